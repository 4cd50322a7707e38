// Stand-in for the PickImage library (com.vansuita.pickimage): a picked Bitmap or the error.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {
    private final Bitmap bitmap;
    private final Exception error;

    public PickResult(Bitmap bitmap, Exception error) {
        this.bitmap = bitmap;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Exception getError() {
        return error;
    }
}
