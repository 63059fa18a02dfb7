package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968685;
        public static int keylines = 2130968745;
        public static int layout_anchor = 2130968749;
        public static int layout_anchorGravity = 2130968750;
        public static int layout_behavior = 2130968751;
        public static int layout_dodgeInsetEdges = 2130968793;
        public static int layout_insetEdge = 2130968802;
        public static int layout_keyline = 2130968803;
        public static int statusBarBackground = 2130968875;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131296325;
        public static int end = 2131296356;
        public static int left = 2131296382;
        public static int none = 2131296392;
        public static int right = 2131296408;
        public static int start = 2131296440;
        public static int top = 2131296466;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131755371;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {2130968745, 2130968875};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130968749, 2130968750, 2130968751, 2130968793,
                2130968802, 2130968803};

        private styleable() {
        }
    }
}
