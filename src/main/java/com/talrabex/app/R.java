package com.talrabex.app;

public final class R {

    // ── layout ─────────────────────────────────────────────────────────────────
    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
    }

    // ── id ─────────────────────────────────────────────────────────────────────
    public static final class id {
        private id() {}
        public static int webView       = 0x7f0801d4;
        public static int swipeRefresh  = 0x7f080196;
        public static int progressBar   = 0x7f080151;
        public static int offlineLayout = 0x7f08012f;
        public static int offlineIcon   = 0x7f08012e;
        public static int btnRetry      = 0x7f08005b;
    }

    // ── drawable ───────────────────────────────────────────────────────────────
    public static final class drawable {
        private drawable() {}
        public static int app_logo                  = 0x7f070078;
        public static int auth_bg                   = 0x7f070079;
        public static int ic_offline                = 0x7f0700b1;
        public static int progress_bar_gradient     = 0x7f0700fc;
        public static int ic_launcher_background    = 0x7f0700a8;
        public static int ic_launcher_foreground    = 0x7f0700a9;
    }

    // ── mipmap ─────────────────────────────────────────────────────────────────
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher       = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    // ── color ──────────────────────────────────────────────────────────────────
    public static final class color {
        private color() {}
        public static int primary      = 0x7f0502fd;
        public static int primary_dark = 0x7f0502fe;
        public static int accent       = 0x7f050019;
        public static int background   = 0x7f05001e;
        public static int text_primary = 0x7f050313;
        public static int white        = 0x7f050319;
        public static int card_bg      = 0x7f05002d;
        public static int text_secondary = 0x7f050314;
    }

    // ── string ─────────────────────────────────────────────────────────────────
    public static final class string {
        private string() {}
        public static int app_name           = 0x7f10001c;
        public static int chat_offline       = 0x7f10002e;
        public static int chat_online        = 0x7f10002f;
        public static int chat_placeholder   = 0x7f100030;
        public static int chat_typing        = 0x7f100031;
        public static int exit_prompt        = 0x7f10004e;
        public static int no_more_profiles   = 0x7f1000f5;
        public static int no_more_profiles_desc = 0x7f1000f6;
        public static int offline_title      = 0x7f1000fa;
        public static int offline_subtitle   = 0x7f1000f9;
        public static int offline_retry      = 0x7f1000f8;
        public static int slogan             = 0x7f100110;
        public static int choose_city_title  = 0x7f100033;
        public static int choose_city_subtitle = 0x7f100032;
        public static int onboarding_welcome_sub = 0x7f100101;
        public static int onboarding_gender_title = 0x7f1000fb;
        public static int onboarding_goals_title  = 0x7f1000fc;
        public static int onboarding_photos_title = 0x7f1000ff;
        public static int onboarding_photos_desc  = 0x7f1000fe;
        public static int onboarding_next    = 0x7f1000fd;
        public static int onboarding_start   = 0x7f100100;
        public static int swipe_dislike      = 0x7f100115;
        public static int swipe_like         = 0x7f100116;
        public static int verified_badge     = 0x7f10011c;
        public static int vip_activate_btn   = 0x7f10011d;
        public static int vip_header         = 0x7f10011e;
        public static int vip_subtitle       = 0x7f10011f;
        public static int vip_title          = 0x7f100120;
    }

    // ── style ──────────────────────────────────────────────────────────────────
    public static final class style {
        private style() {}
        public static int Theme_TalraBex = 0x7f11022c;
    }

    // ── xml ────────────────────────────────────────────────────────────────────
    public static final class xml {
        private xml() {}
        public static int file_paths             = 0x7f130002;
        public static int data_extraction_rules  = 0x7f130001;
        public static int backup_rules           = 0x7f130000;
        public static int network_security_config = 0x7f130003;
    }

    // ── raw ────────────────────────────────────────────────────────────────────
    public static final class raw {
        private raw() {}
        public static int sound_message = 0x7f0f0002;
        public static int sound_like    = 0x7f0f0001;
        public static int sound_gift    = 0x7f0f0000;
    }

    private R() { }
}
