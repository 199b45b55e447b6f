package com.mitanix.privacypolicy;

public final class R {
    private R() {
    }

    public static final class id {
        public static int privacy_policy_agree = 2131230863;
        public static int privacy_policy_disagree = 2131230864;
        public static int privacy_policy_guide_content = 2131230865;
        public static int privacy_policy_title = 2131230866;

        private id() {
        }
    }

    public static final class layout {
        public static int privacy_policy_dialog = 2131427364;

        private layout() {
        }
    }

    public static final class drawable {
        public static int privacy_policy_btn_back = 2131165291;
        public static int privacy_policy_btn_close = 2131165292;
        public static int privacy_policy_btn_disable = 2131165293;
        public static int privacy_policy_btn_enable = 2131165294;
        public static int privacy_policy_webview_bg = 2131165295;

        private drawable() {
        }
    }

    public static final class string {
        public static int privacy_policy_btn_agree = 2131624009;
        public static int privacy_policy_btn_disagree = 2131624010;
        public static int privacy_policy_content = 2131624011;
        public static int privacy_policy_title = 2131624012;

        private string() {
        }
    }
}
