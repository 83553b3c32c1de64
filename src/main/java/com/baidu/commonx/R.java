package com.baidu.commonx;

public final class R {
    public static final class id {
        public static final int reader_root_view = 0x7f08015f;
        public static final int reader_text_view = 0x7f080160;
        public static final int webViewLayout = 0x7f08032f;
        public static final int btn1 = 0x7f08032a;
        public static final int btn2 = 0x7f08032b;
        public static final int btn3 = 0x7f08032c;
        public static final int btn4 = 0x7f08032d;
        public static final int btn5 = 0x7f08032e;
    }

    public static final class layout {

        public static final int test_http = 0x7f0300af;
        public static final int test_hybrid = 0x7f0300b0;
        public static final int bdreader_view = 0x7f030041;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
