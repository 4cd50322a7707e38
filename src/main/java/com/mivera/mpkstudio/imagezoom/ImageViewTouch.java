package com.mivera.mpkstudio.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DetailsActivity's page image: pinch and double-tap zoom come from the imagezoom library.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
