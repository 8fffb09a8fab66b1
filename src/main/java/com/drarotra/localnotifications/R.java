package com.drarotra.localnotifications;

public final class R {
	public static final class drawable {
		public static final int cdh_status_bar_icon=0x7f020002;
		public static final int default_notification_icon=0x7f02001e;
		public static final int stub_18x18=0x7f020025;
		public static final int stub_24x24=0x7f020026;
		public static final int stub_36x36=0x7f020027;
		public static final int stub_48x48=0x7f020028;
	}
}
