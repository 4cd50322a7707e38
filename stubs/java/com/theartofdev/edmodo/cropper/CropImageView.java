// Stand-in for the Android-Image-Cropper library's CropImageView: an ImageView that loads an
// image from a URI, rotates/flips it, and crops it (whole, or the largest centred window of a
// fixed aspect ratio), optionally saving the crop as PNG. No drag handles.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Carries only a URI, unlike the real result, which also gives the cropped bitmap, crop
     * rectangle and error.
     */
    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private OnSetImageUriCompleteListener loadListener;
    private OnCropImageCompleteListener cropListener;
    private Bitmap bitmap;
    private boolean fixedRatio;
    private int ratioX = 1;
    private int ratioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        loadListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Decodes the whole image at full size, with no downsampling and no EXIF
                    // orientation handling, both of which the real view applies when loading a
                    // URI.
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    Bitmap b;
                    try {
                        b = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    return b != null ? b : new IOException("cannot decode " + uri);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                Exception error = null;
                if (result instanceof Bitmap) {
                    show((Bitmap) result);
                } else {
                    error = (Exception) result;
                }
                if (loadListener != null) {
                    loadListener.onSetImageUriComplete(CropImageView.this, uri, error);
                }
            }
        }.execute();
    }

    public void rotateImage(int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        transform(m);
    }

    public void flipImageVertically() {
        Matrix m = new Matrix();
        m.postScale(1, -1);
        transform(m);
    }

    public void flipImageHorizontally() {
        Matrix m = new Matrix();
        m.postScale(-1, 1);
        transform(m);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedRatio = fixed;
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        fixedRatio = true;
    }

    /**
     * Does no cropping: it only posts a result whose URI is null, whereas the real view crops in
     * the background and returns the bitmap in the result.
     */
    public void getCroppedImageAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(null);
            }
        });
    }

    // Reports on the main thread; getUri() is null when the crop could not be saved.
    public void saveCroppedImageAsync(final Uri uri) {
        final Bitmap src = bitmap;
        final boolean fixed = fixedRatio;
        final int rx = ratioX;
        final int ry = ratioY;
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                if (src == null) {
                    return null;
                }
                try {
                    Bitmap crop = crop(src, fixed, rx, ry);
                    OutputStream out = getContext().getContentResolver().openOutputStream(uri);
                    try {
                        return crop.compress(Bitmap.CompressFormat.PNG, 100, out) ? uri : null;
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Uri saved) {
                report(saved);
            }
        }.execute();
    }

    private void report(Uri uri) {
        if (cropListener != null) {
            cropListener.onCropImageComplete(this, new CropResult(uri));
        }
    }

    private static Bitmap crop(Bitmap src, boolean fixed, int rx, int ry) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (!fixed) {
            return src;
        }
        int cw = w;
        int ch = h;
        if ((long) w * ry > (long) h * rx) {
            cw = (int) Math.max(1, (long) h * rx / ry);
        } else {
            ch = (int) Math.max(1, (long) w * ry / rx);
        }
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private void transform(Matrix m) {
        if (bitmap != null) {
            show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
        }
    }

    private void show(Bitmap b) {
        bitmap = b;
        setImageBitmap(b);
    }
}
