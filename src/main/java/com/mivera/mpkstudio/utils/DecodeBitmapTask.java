package com.mivera.mpkstudio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes an image file in the background, sampled down to about the given size, and hands the
 * Bitmap to onPostExecute.
 */
public class DecodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private final File file;
    private final int width;
    private final int height;

    public DecodeBitmapTask(File file, int position, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // The decoder rounds the sample size down to a power of two, so both sides stay at least
        // as large as requested.
        if (width > 0 && height > 0) {
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
