package com.allenia.playservices;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771990;
        public static final int circleCrop = 2130771980;
        public static final int colorScheme = 2130771991;
        public static final int imageAspectRatio = 2130771979;
        public static final int imageAspectRatioAdjust = 2130771978;
        public static final int scopeUris = 2130771992;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131165184;
        public static final int common_google_signin_btn_text_dark = 2131165210;
        public static final int common_google_signin_btn_text_dark_default = 2131165185;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165186;
        public static final int common_google_signin_btn_text_dark_focused = 2131165187;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165188;
        public static final int common_google_signin_btn_text_light = 2131165211;
        public static final int common_google_signin_btn_text_light_default = 2131165189;
        public static final int common_google_signin_btn_text_light_disabled = 2131165190;
        public static final int common_google_signin_btn_text_light_focused = 2131165191;
        public static final int common_google_signin_btn_text_light_pressed = 2131165192;
        public static final int common_plus_signin_btn_text_dark = 2131165212;
        public static final int common_plus_signin_btn_text_dark_default = 2131165193;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165194;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165195;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165196;
        public static final int common_plus_signin_btn_text_light = 2131165213;
        public static final int common_plus_signin_btn_text_light_default = 2131165197;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165198;
        public static final int common_plus_signin_btn_text_light_focused = 2131165199;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165200;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837505;
        public static final int common_google_signin_btn_icon_dark = 2130837506;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837507;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837508;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837509;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837510;
        public static final int common_google_signin_btn_icon_light = 2130837511;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837512;
        public static final int common_google_signin_btn_icon_light_focused = 2130837513;
        public static final int common_google_signin_btn_icon_light_normal = 2130837514;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837515;
        public static final int common_google_signin_btn_text_dark = 2130837516;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837517;
        public static final int common_google_signin_btn_text_dark_focused = 2130837518;
        public static final int common_google_signin_btn_text_dark_normal = 2130837519;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837520;
        public static final int common_google_signin_btn_text_light = 2130837521;
        public static final int common_google_signin_btn_text_light_disabled = 2130837522;
        public static final int common_google_signin_btn_text_light_focused = 2130837523;
        public static final int common_google_signin_btn_text_light_normal = 2130837524;
        public static final int common_google_signin_btn_text_light_pressed = 2130837525;
        public static final int common_ic_googleplayservices = 2130837526;
        public static final int common_plus_signin_btn_icon_dark = 2130837527;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837528;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837529;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837530;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837531;
        public static final int common_plus_signin_btn_icon_light = 2130837532;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837533;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837534;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837535;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837536;
        public static final int common_plus_signin_btn_text_dark = 2130837537;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837538;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837539;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837540;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837541;
        public static final int common_plus_signin_btn_text_light = 2130837542;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837543;
        public static final int common_plus_signin_btn_text_light_focused = 2130837544;
        public static final int common_plus_signin_btn_text_light_normal = 2130837545;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837546;
    }

    public static final class id {
        public static final int adjust_height = 2131230729;
        public static final int adjust_width = 2131230730;
        public static final int auto = 2131230735;
        public static final int dark = 2131230736;
        public static final int icon_only = 2131230732;
        public static final int light = 2131230737;
        public static final int none = 2131230731;
        public static final int standard = 2131230733;
        public static final int wide = 2131230734;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296256;
    }

    public static final class string {
        public static final int accept = 2130968616;
        public static final int auth_google_play_services_client_facebook_display_name = 2130968618;
        public static final int auth_google_play_services_client_google_display_name = 2130968619;
        public static final int common_google_play_services_api_unavailable_text = 2130968576;
        public static final int common_google_play_services_enable_button = 2130968577;
        public static final int common_google_play_services_enable_text = 2130968578;
        public static final int common_google_play_services_enable_title = 2130968579;
        public static final int common_google_play_services_install_button = 2130968580;
        public static final int common_google_play_services_install_text_phone = 2130968581;
        public static final int common_google_play_services_install_text_tablet = 2130968582;
        public static final int common_google_play_services_install_title = 2130968583;
        public static final int common_google_play_services_invalid_account_text = 2130968584;
        public static final int common_google_play_services_invalid_account_title = 2130968585;
        public static final int common_google_play_services_network_error_text = 2130968586;
        public static final int common_google_play_services_network_error_title = 2130968587;
        public static final int common_google_play_services_notification_ticker = 2130968588;
        public static final int common_google_play_services_restricted_profile_text = 2130968589;
        public static final int common_google_play_services_restricted_profile_title = 2130968590;
        public static final int common_google_play_services_sign_in_failed_text = 2130968591;
        public static final int common_google_play_services_sign_in_failed_title = 2130968592;
        public static final int common_google_play_services_unknown_issue = 2130968593;
        public static final int common_google_play_services_unsupported_text = 2130968594;
        public static final int common_google_play_services_unsupported_title = 2130968595;
        public static final int common_google_play_services_update_button = 2130968596;
        public static final int common_google_play_services_update_text = 2130968597;
        public static final int common_google_play_services_update_title = 2130968598;
        public static final int common_google_play_services_updating_text = 2130968599;
        public static final int common_google_play_services_updating_title = 2130968600;
        public static final int common_google_play_services_wear_update_text = 2130968601;
        public static final int common_open_on_phone = 2130968602;
        public static final int common_signin_button_text = 2130968603;
        public static final int common_signin_button_text_long = 2130968604;
        public static final int create_calendar_message = 2130968620;
        public static final int create_calendar_title = 2130968621;
        public static final int decline = 2130968622;
        public static final int store_picture_message = 2130968625;
        public static final int store_picture_title = 2130968626;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131034119;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] LoadingImageView = new int[]{2130771978, 2130771979, 2130771980};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] SignInButton = new int[]{2130771990, 2130771991, 2130771992};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
