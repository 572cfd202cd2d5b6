/*
 * Gives the SDK one shared Picasso instance for loading images, built with an OkHttp downloader
 * and debug indicators turned off.
 */
package com.dorlebex.sdk.api.picasso_related;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.OkHttpClient;

public class ImageLoader {

    private static Picasso instance = null;

    public static Picasso getImageLoader(Context context) {
        // The instance is created on the first call and reused after that, so the Context passed
        // on later calls is ignored.
        if (instance == null) {
            instance = new Picasso.Builder(context)
                    .indicatorsEnabled(false)
                    .downloader(new OkHttpDownloader(new OkHttpClient()))
                    .build();
        }

        return instance;
    }
}
