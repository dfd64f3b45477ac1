package com.tellenor;

public final class R {
    public static final class color {
        public static final int light_blue=0x7f050091;
        public static final int quick_bar_bg=0x7f050104;
    }
}
