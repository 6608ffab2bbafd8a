package com.peldeno.totalstationLibrary;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorAccent = 2130968597;
        public static final int colorPrimary = 2130968598;
        public static final int colorPrimaryDark = 2130968599;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131034114;
        public static final int activity_vertical_margin = 2131034115;
    }

    public static final class id {
        private id() {}

        public static final int ArgCommd = 2131165184;
        public static final int DisCommd = 2131165185;
        public static final int showArg = 2131165584;
        public static final int showDis = 2131165585;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131230720;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131361792;
    }

    public static final class raw {
        private raw() {}

        public static final int savedone = 2131427328;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131558418;
    }
}
