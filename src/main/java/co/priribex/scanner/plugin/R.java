package co.priribex.scanner.plugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int close = 2131230808;
        public static int close_active = 2131230809;
        public static int flashlight = 2131230833;
        public static int torch_active = 2131230862;
        public static int torch_inactive = 2131230863;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom_mask = 2131296326;
        public static int close_button = 2131296342;
        public static int error_message = 2131296357;
        public static int message = 2131296388;
        public static int relativeLayout = 2131296406;
        public static int textureView = 2131296461;
        public static int torch_button = 2131296468;
        public static int upper_mask = 2131296472;

        private id() {
        }
    }

    public static final class raw {
        public static int beep = 2131623936;

        private raw() {
        }
    }

    public static final class layout {
        public static int activity_camera = 2131492892;

        private layout() {
        }
    }
}
