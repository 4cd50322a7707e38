/*
 * Builds the saved picture from the on-screen layout itself. onCreate hides views according to the
 * template. The photo button runs a pick dialog, whose bitmap is written to a cache PNG and handed
 * to CropActivity as a uri string. The cropped file comes back through onActivityResult into the
 * photo view. Save renders the composed layout into a bitmap, writes it under DCIM/MPK and asks
 * the media scanner to index it. Failures at any step end in a SweetAlert error dialog rather than
 * an exception.
 */
package com.mivera.mpkstudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The editor that Template opens: text above, below or on both sides of a photo, or text only
 * ("template" extra). Save draws the composed area into DCIM/MPK.
 */
public class Home extends AppCompatActivity {
    /**
     * Everything inside this layout ends up in the saved image, drawn at whatever size it
     * currently has on screen.
     */
    private LinearLayout composed;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        composed = findViewById(R.id.composed);
        photo = findViewById(R.id.photo);
        String template = getIntent().getStringExtra("template");
        // The four templates map to these views. "text" hides the photo, its button and the bottom
        // text, so only the top text is left. "above" hides the bottom text, and "below" hides the
        // top text. Any other value, such as "both" or a missing extra (null), keeps every view.
        if ("text".equals(template)) {
            photo.setVisibility(View.GONE);
            findViewById(R.id.btnPhoto).setVisibility(View.GONE);
        }
        if ("above".equals(template) || "text".equals(template)) {
            findViewById(R.id.bottomText).setVisibility(View.GONE);
        } else if ("below".equals(template)) {
            findViewById(R.id.topText).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id; ids other than the photo and save buttons do nothing.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btnPhoto:
                PickImageDialog.build(Menu.Settings.pickSetup(), new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        // A non-null error means no bitmap came back, so nothing is cropped.
                        if (r.getError() == null) {
                            crop(r.getBitmap());
                        } else {
                            showError("Image couldn't load. Try again!");
                        }
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.btnSave:
                // A visible photo view with no drawable means no photo has been picked yet. In the
                // text-only template the view is GONE, so saving goes ahead without a photo.
                if (photo.getVisibility() == View.VISIBLE && photo.getDrawable() == null) {
                    showError("Add a photo first!");
                } else {
                    save();
                }
                break;
        }
    }

    private void crop(Bitmap bitmap) {
        try {
            // createTempFile gives a fresh name in the cache directory, so a second pick does not
            // overwrite the first. The quality of 100 does not matter for PNG, which is lossless.
            File file = File.createTempFile("picked", ".png", getCacheDir());
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("uri", Uri.fromFile(file).toString());
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            showError("Image couldn't load. Try again!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the pick dialog its own results.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or any other request leaves the current photo as it is. The crop result
        // carries the file as a uri string in "uri", the same form crop sends.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            photo.setImageURI(Uri.parse(data.getStringExtra("uri")));
        }
    }

    private void save() {
        // createBitmap throws when either side is zero, so this relies on composed having been
        // laid out already.
        Bitmap bitmap = Bitmap.createBitmap(composed.getWidth(), composed.getHeight(), Bitmap.Config.ARGB_8888);
        composed.draw(new Canvas(bitmap));
        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MPK");
        // The result is ignored. If the directory can't be made, the FileOutputStream below throws
        // FileNotFoundException, which is an IOException, and the error dialog shows.
        imageDir.mkdirs();
        // Named from the time down to milliseconds, so the gallery's descending-name order shows the
        // newest first.
        File file = new File(imageDir, new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".png");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            showError("Image couldn't be saved!");
            return;
        }
        // This point is only reached after a successful write, because of the return above; the
        // scan makes the new file visible to gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Saved!")
                .setContentText("Image saved in DCIM/MPK")
                .show();
    }

    private void showError(String text) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(text)
                .show();
    }
}
