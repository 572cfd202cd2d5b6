package in.ubee.android;

public final class R {

    public static final class attr {
        public static final int ubStoreColor = 2130771971;
        public static final int ubHighlightColor = 2130771972;
        public static final int ubTextColor = 2130771973;
        public static final int ubRouteColor = 2130771974;
        public static final int ubHallColor = 2130771975;
        public static final int ubBalloonLayout = 2130771976;
        public static final int ubCloseButton = 2130771977;
        public static final int ubLoadOnAttach = 2130771993;
        public static final int ubAutoRefreshInterval = 2130771994;
        public static final int ubTimeout = 2130771995;
        public static final int ubAdType = 2130771996;
        public static final int ubCloseEnabled = 2130771997;
        public static final int ubCloseButtonGravity = 2130771998;
        public static final int ubCloseButtonPadding = 2130771999;
        public static final int ubTitleTextStyle = 2130772000;
        public static final int ubDescriptionTextStyle = 2130772001;
        public static final int ubHighlightTextStyle = 2130772002;
        public static final int ubButtonTextStyle = 2130772003;
        public static final int ubOfferTextStyle = 2130772004;
        public static final int ubExpirationTextStyle = 2130772005;
        public static final int ubBackgroundButton = 2130772006;
    }

    public static final class drawable {
        public static final int ub_background_button = 2130837552;
        public static final int ub_background_ad = 2130837551;
        public static final int ub_balloon = 2130837553;
        public static final int ub_button_close_route = 2130837558;
        public static final int ub_button_close_box = 2130837554;
        public static final int ub_native_ad_large_icon_placeholder = 2130837574;
        public static final int ub_discount_percentage = 2130837569;
        public static final int ub_navigation_icon = 2130837578;
        public static final int ub_button_native_focused = 2130837560;
        public static final int ub_button_route_normal = 2130837567;
        public static final int ub_button_close_route_pressed = 2130837559;
        public static final int ub_button_native_normal = 2130837561;
        public static final int ub_button_route_pressed = 2130837568;
        public static final int ub_interstitial_ad_close_button_normal = 2130837571;
        public static final int ub_smart_banner_texture = 2130837579;
        public static final int ub_native_ad_large_placeholder = 2130837575;
        public static final int ub_navigation_arrow_icon = 2130837577;
        public static final int ub_button_close_normal = 2130837557;
        public static final int ub_interstitial_ad_close_button = 2130837570;
        public static final int ub_button_reached_goal_pressed = 2130837565;
        public static final int ub_interstitial_ad_close_button_pressed = 2130837572;
        public static final int ub_smart_banner_texture_tile = 2130837580;
        public static final int ub_button_native_pressed = 2130837562;
        public static final int ub_native_ad_small_icon_placeholder = 2130837576;
        public static final int ub_button_reached_goal_normal = 2130837564;
        public static final int ub_logo_webview_actionbar = 2130837573;
        public static final int ub_button_reached_goal = 2130837563;
        public static final int ub_button_close_box_pressed = 2130837556;
        public static final int ub_button_route = 2130837566;
        public static final int ub_button_close_box_normal = 2130837555;
    }

    public static final class id {
        public static final int ub_button = 2131230721;
        public static final int display_banner_small_landscape = 2131230748;
        public static final int ub_description = 2131230722;
        public static final int min_timeout = 2131230743;
        public static final int native_large = 2131230756;
        public static final int display_banner_small = 2131230747;
        public static final int min_interval = 2131230741;
        public static final int ub_highlight = 2131230724;
        public static final int left = 2131230761;
        public static final int max_interval = 2131230740;
        public static final int ub_title = 2131230728;
        public static final int default_interval = 2131230738;
        public static final int display_fullscreen = 2131230750;
        public static final int native_small = 2131230758;
        public static final int ub_expiration = 2131230723;
        public static final int default_timeout = 2131230742;
        public static final int center = 2131230760;
        public static final int bottom = 2131230759;
        public static final int display_fullscreen_tablet = 2131230752;
        public static final int display_fullscreen_landscape = 2131230751;
        public static final int display_banner_medium_rectangle = 2131230746;
        public static final int display_banner_large = 2131230745;
        public static final int display_fullscreen_tablet_landscape = 2131230753;
        public static final int right = 2131230762;
        public static final int display_tile = 2131230755;
        public static final int native_offer = 2131230757;
        public static final int ub_icon = 2131230725;
        public static final int display_banner_tablet = 2131230749;
        public static final int ub_offer = 2131230727;
        public static final int top = 2131230763;
        public static final int display_smart_banner = 2131230754;
        public static final int display_banner_full_iab = 2131230744;
        public static final int ub_image = 2131230726;
        public static final int disabled = 2131230739;
    }

    public static final class style {
        public static final int UBNativeAd = 2131034120;
        public static final int UBNativeAd_Offer = 2131034125;
        public static final int TextAppearance_ActionBar_Title = 2131034112;
        public static final int UBNativeAd_Highlight = 2131034124;
        public static final int UBNativeAd_Title = 2131034126;
        public static final int Theme_UBAdActivity = 2131034113;
        public static final int UBNativeAd_ButtonText = 2131034121;
        public static final int UBNativeAd_Expiration = 2131034123;
        public static final int UBNativeAd_Description = 2131034122;
        public static final int UBActionBar_ActionBar = 2131034116;
        public static final int Theme_UBAdActivity_ActionBar = 2131034114;
        public static final int Theme_UBAdActivity_NoActionBar = 2131034115;
    }

    public static final class string {
        public static final int ub_store_image_toast_successful = 2130968615;
        public static final int ub_error_different_floors = 2130968605;
        public static final int ub_title = 2130968646;
        public static final int ub_store_image_notification_summary = 2130968611;
        public static final int ub_store_image_toast_downloading = 2130968613;
        public static final int ub_text_button = 2130968645;
        public static final int hello_blank_fragment = 2130968623;
        public static final int ub_store_image_notification_title = 2130968612;
        public static final int ub_goal_reached = 2130968607;
        public static final int ub_description = 2130968640;
        public static final int ub_offer = 2130968644;
        public static final int ub_store_image_dialog_title = 2130968609;
        public static final int ub_error_graph_not_found = 2130968606;
        public static final int ub_expiration = 2130968641;
        public static final int ub_store_image_dialog_message = 2130968608;
        public static final int ub_highlight = 2130968642;
        public static final int ub_store_image_notification_action = 2130968610;
        public static final int ub_icon = 2130968643;
        public static final int ub_store_image_toast_failure = 2130968614;
    }

    public static final class layout {
        public static final int ub_close_route = 2130903044;
        public static final int ub_balloon = 2130903043;
    }

    public static final class dimen {
        public static final int ub_icon_small = 2131099653;
        public static final int ub_button_height = 2131099651;
        public static final int ub_margin_small = 2131099656;
        public static final int ub_icon_big = 2131099652;
        public static final int ub_margin = 2131099654;
        public static final int ub_margin_large = 2131099655;
    }

    public static final class color {
        public static final int ub_native_button_pressed = 2131165209;
        public static final int ub_green_highlight = 2131165206;
        public static final int ub_native_button_focused = 2131165207;
        public static final int ub_black_translucent = 2131165201;
        public static final int ub_gray_dark = 2131165204;
        public static final int ub_gray_balloon = 2131165203;
        public static final int ub_gray_foreground = 2131165205;
        public static final int ub_native_button = 2131165214;
        public static final int ub_native_button_normal = 2131165208;
        public static final int ub_gray_background = 2131165202;
    }

    public static final class styleable {
        public static final int[] ubAdView = new int[]{2130771993, 2130771994, 2130771995};
        public static final int ubAdView_ubAutoRefreshInterval = 1;
        public static final int ubAdView_ubLoadOnAttach = 0;
        public static final int ubAdView_ubTimeout = 2;
        public static final int[] ubBaseAdView = new int[]{2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006};
        public static final int ubBaseAdView_ubBackgroundButton = 10;
        public static final int ubBaseAdView_ubAdType = 0;
        public static final int ubBaseAdView_ubExpirationTextStyle = 9;
        public static final int ubBaseAdView_ubCloseEnabled = 1;
        public static final int ubBaseAdView_ubOfferTextStyle = 8;
        public static final int ubBaseAdView_ubDescriptionTextStyle = 5;
        public static final int ubBaseAdView_ubButtonTextStyle = 7;
        public static final int ubBaseAdView_ubHighlightTextStyle = 6;
        public static final int ubBaseAdView_ubCloseButtonPadding = 3;
        public static final int ubBaseAdView_ubTitleTextStyle = 4;
        public static final int ubBaseAdView_ubCloseButtonGravity = 2;
        public static final int[] IndoorMapView = new int[]{2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
        public static final int IndoorMapView_ubHallColor = 4;
        public static final int IndoorMapView_ubTextColor = 2;
        public static final int IndoorMapView_ubHighlightColor = 1;
        public static final int IndoorMapView_ubBalloonLayout = 5;
        public static final int IndoorMapView_ubStoreColor = 0;
        public static final int IndoorMapView_ubCloseButton = 6;
        public static final int IndoorMapView_ubRouteColor = 3;
    }

}
