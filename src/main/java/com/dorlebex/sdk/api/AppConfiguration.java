package com.dorlebex.sdk.api;

public class AppConfiguration {

    /** The privacy page: the system property dorlebex.privacy.url, or a placeholder. */
    public static final String DEFAULT_PRIVACY_POLICY_URL =
            System.getProperty("dorlebex.privacy.url", "http://acme.example/v3policy/");
}
