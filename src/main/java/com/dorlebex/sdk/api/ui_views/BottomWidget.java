package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/** The bottom bar's picture: the style's cached bottomBarBackground file, when there is one. */
public class BottomWidget extends ImageView {

    public BottomWidget(Context context, File configFile) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        Bitmap bitmap = configFile != null && configFile.exists() ? BitmapFactory.decodeFile(configFile.getPath()) : null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}
