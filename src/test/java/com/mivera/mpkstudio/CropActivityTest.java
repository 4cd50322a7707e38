/*
 * Drives CropActivity under Robolectric, passing a file uri as a string in its "uri" extra. One
 * test crops a rotated image to a square and checks the file handed back in the result. The other
 * points at a missing file and expects an error dialog that closes the activity once confirmed.
 */
package com.mivera.mpkstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * setup() runs create, start and resume, so the views exist when this returns.
     */
    private static CropActivity start(Uri uri) {
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("uri", uri.toString())).setup().get();
    }

    @Test
    public void rotatedSquareCropIsReturned() throws Exception {
        File source = TestSupport.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png"), 40, 20);
        CropActivity crop = start(Uri.fromFile(source));
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // The image loads in the background, so the test waits until the view holds a drawable.
        TestSupport.waitFor(() -> view.getDrawable() != null);

        crop.findViewById(R.id.buttonRotateRight).performClick();
        // Rotating a 40×20 image right makes it 20 wide and 40 high.
        assertEquals(40, view.getDrawable().getIntrinsicHeight());
        crop.findViewById(R.id.ic_square).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        TestSupport.waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri saved = Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("uri"));
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // The rotated 20×40 image cropped square is limited by its 20-pixel side, which gives
        // 20×20.
        assertEquals(20, result.getWidth());
        assertEquals(20, result.getHeight());
    }

    @Test
    public void unreadableImageShowsErrorThenCloses() throws Exception {
        CropActivity crop = start(Uri.fromFile(new File("/missing/photo.png")));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image not loaded!", dialog.getContentText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the load error is expected to finish the activity.
        assertTrue(crop.isFinishing());
    }
}
