package com.fentavel.yumehanabi;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */

public final class R {
    public static final class array {
        public static final int entries_001=0x7f050000;
        public static final int entries_002=0x7f050002;
        public static final int entries_003=0x7f050004;
        public static final int entries_004=0x7f050006;
        public static final int entries_005=0x7f050008;
        public static final int values_001=0x7f050001;
        public static final int values_002=0x7f050003;
        public static final int values_003=0x7f050005;
        public static final int values_004=0x7f050007;
        public static final int values_005=0x7f050009;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int hikari000=0x7f020000;
        public static final int hikari001=0x7f020001;
        public static final int hikari002=0x7f020002;
        public static final int jizou480960=0x7f020003;
        public static final int jizou480960_color=0x7f020004;
        public static final int kokoku=0x7f020005;
        public static final int ryokan480960=0x7f020006;
        public static final int ryokan480960_color=0x7f020007;
        public static final int thumbnail=0x7f020008;
        public static final int toumei480960=0x7f020009;
    }
    public static final class id {
        public static final int kokoku_click=0x7f070000;
    }
    public static final class layout {
        public static final int pref_layout=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int description=0x7f060001;
        public static final int list_pref_key_001=0x7f060005;
        public static final int list_pref_key_002=0x7f060008;
        public static final int list_pref_key_003=0x7f06000b;
        public static final int list_pref_key_004=0x7f06000e;
        public static final int list_pref_key_005=0x7f060011;
        public static final int pref_settings=0x7f060002;
        public static final int setting_summary_001=0x7f060004;
        public static final int setting_summary_002=0x7f060007;
        public static final int setting_summary_003=0x7f06000a;
        public static final int setting_summary_004=0x7f06000d;
        public static final int setting_summary_005=0x7f060010;
        public static final int setting_title_001=0x7f060003;
        public static final int setting_title_002=0x7f060006;
        public static final int setting_title_003=0x7f060009;
        public static final int setting_title_004=0x7f06000c;
        public static final int setting_title_005=0x7f06000f;
        public static final int url000=0x7f060013;
        public static final int wallpaper_settings=0x7f060012;
    }
    public static final class xml {
        public static final int pref_settings=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
}
