package com.mirero.xxgjsjar;

public final class R {
	public static final class drawable {
		public static final int icon = 0x7f020001;
	}
	public static final class string {
		public static final int app_name = 0x7f040000;
		public static final int hello = 0x7f040001;

	}
}
