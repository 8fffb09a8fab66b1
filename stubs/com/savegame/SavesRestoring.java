// Stand-in for the save restorer that runs before the player starts: when the app's files
// directory is empty, it copies back the copy that
// DeviceUtilities.copy_internal_files_to_external_storage makes with its defaults (the whole app
// data directory, in the app-specific external folder "internal_copy").
package com.savegame;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SavesRestoring {
    private static final String TAG = "SavesRestoring";
    private static final String COPY_FOLDER = "internal_copy";

    public static void DoSmth(Activity activity) {
        String[] files = activity.getFilesDir().list();
        File copy = new File(activity.getExternalFilesDir(null), COPY_FOLDER);
        if ((files != null && files.length > 0) || !copy.isDirectory()) {
            return;
        }
        try {
            copy(copy, activity.getFilesDir().getParentFile());
            Log.i(TAG, "Restored saves from " + copy);
        } catch (IOException e) {
            Log.e(TAG, "Could not restore saves: " + e);
        }
    }

    private static void copy(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            destination.mkdirs();
            for (String name : source.list()) {
                copy(new File(source, name), new File(destination, name));
            }
        } else {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
