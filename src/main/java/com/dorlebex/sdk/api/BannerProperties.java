package com.dorlebex.sdk.api;

/** The keys of the Bundle that a widget hands to DorlebexAboutDialogActivity. */
public class BannerProperties {

    public static final String BANNER_DATA_ID = "BANNER_DATA_ID";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String PROPERTIES = "PROPERTIES";
    public static final String ID_KEY = "ID_KEY";
    public static final String STYLE_ID = "STYLE_ID";
    public static final String IS_MANUAL = "IS_MANUAL";
    public static final String ABOUT_URL = "ABOUT_URL";
}
