/*
 * Holds integer resource IDs for the cascade screens, grouped by kind. Each field is a static
 * final int with a constant initializer, so the compiler copies the value into every class that
 * reads it, and a changed value reaches those classes only after they are recompiled.
 */
package com.bellara.cascade;

public final class CascadeResources {
    /**
     * Drawable IDs. Nesting by kind means equal names in two groups cannot clash, because each is
     * reached through its own class.
     */
    public static final class Drawable {
        public static final int blue=0x7f0700a6;
        public static final int ic_launcher=0x7f070146;
        public static final int wheel_bg=0x7f0703a2;
        public static final int red=0x7f0702f5;
        public static final int green=0x7f070135;
        public static final int yellow=0x7f0703a8;
        public static final int app_sample_code=0x7f07006e;
        public static final int toast_background=0x7f07035c;
        public static final int alert_dialog_icon=0x7f070069;
        public static final int hint_bg=0x7f07013a;
        public static final int wheel_val=0x7f0703a3;
    }
    /**
     * Layout IDs. hint and toast_layout are separate constants from the hint_bg and
     * toast_background drawables above.
     */
    public static final class Layout {
        public static final int activity_main=0x7f0a009c;
        public static final int year_month_selector=0x7f0a032c;
        public static final int areas_selector=0x7f0a0131;
        public static final int hint=0x7f0a01b4;
        public static final int base_selector=0x7f0a0135;
        public static final int toast_layout=0x7f0a02ff;
        public static final int cvv_selector=0x7f0a015c;
    }
    /**
     * View IDs. id_province, id_city and id_district name three separate views, as do id_one,
     * id_two and id_three.
     */
    public static final class Id {
        public static final int id_hour=0x7f0802be;
        public static final int action_settings=0x7f080035;
        public static final int id_one=0x7f0802c1;
        public static final int id_province=0x7f0802c2;
        public static final int btn_confirm=0x7f0800e2;
        public static final int id_three=0x7f0802c3;
        public static final int id_city=0x7f0802bb;
        public static final int msgtxt=0x7f0803bd;
        public static final int id_district=0x7f0802bd;
        public static final int id_two=0x7f0802c4;
        public static final int edittext=0x7f08020c;
        public static final int title=0x7f0806ba;
        public static final int tv_text=0x7f08074a;
        public static final int id_min=0x7f0802c0;
    }
    /**
     * The only dimension ID here.
     */
    public static final class Dimen {
        public static final int province_line_border=0x7f050103;
    }
}
