/*
 * Two editor modes, each tied to a fixed integer code.
 */
package com.leanplum.editor;

public enum EditorMode {
  LP_EDITOR_MODE_INTERFACE(0),
  LP_EDITOR_MODE_EVENT(1);

  private final int code;

  EditorMode(int code) {
    this.code = code;
  }
}
