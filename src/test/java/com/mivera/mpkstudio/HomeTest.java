/*
 * Runs Home with different templates. The test answers the gallery pick and the crop by hand
 * through Robolectric's receiveResult, then checks what saving writes and that the gallery lists
 * it. Templates with a photo refuse to save without one, while text only saves straight away.
 */
package com.mivera.mpkstudio;

import static com.mivera.mpkstudio.TestSupport.clickText;
import static com.mivera.mpkstudio.TestSupport.idle;
import static com.mivera.mpkstudio.TestSupport.imageDir;
import static com.mivera.mpkstudio.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * idle lets work posted during startup finish before the test clicks anything.
     */
    private static Home start(String template) {
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra("template", template)).setup().get();
        idle();
        return home;
    }

    @Test
    public void photoIsPickedCroppedAndSavedForTheGallery() throws Exception {
        Home home = start("both");
        home.findViewById(R.id.btnPhoto).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        clickText(dialog.getView(), "Gallery");
        // The pick dialog's Gallery option starts an ACTION_GET_CONTENT for a result.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = writePng(new File(home.getCacheDir(), "picked.png"), 40, 30);
        // The answer goes through Home.onActivityResult, whose super call gives it to the dialog,
        // and that leads to crop and the CropActivity start checked next.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertNotNull(Uri.parse(crop.getStringExtra("uri")).getPath());
        // A 30×30 PNG plays the cropped result; Home loads its uri into the photo view.
        File cropped = writePng(new File(home.getCacheDir(), "cropped.png"), 30, 30);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(cropped).toString()));
        assertNotNull(((ImageView) home.findViewById(R.id.photo)).getDrawable());

        home.findViewById(R.id.btnSave).performClick();
        // One save writes exactly one PNG into DCIM/MPK.
        assertEquals(1, imageDir().list().length);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());

        Menu menu = MenuTest.startMenu();
        clickText(menu.getMenu(), "Gallery");
        idle();
        // The gallery lists the saved file as its only card.
        assertEquals(1, ((RecyclerView) menu.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void saveNeedsAPhotoUnlessTextOnly() {
        Home above = start("above");
        above.findViewById(R.id.btnSave).performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // The refused save returns before save() runs, and only save() creates the directory, so
        // DCIM/MPK does not exist yet.
        assertFalse(imageDir().exists());

        Home text = start("text");
        assertEquals(View.GONE, text.findViewById(R.id.btnPhoto).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.bottomText).getVisibility());
        text.findViewById(R.id.btnSave).performClick();
        // Text only hides the photo view, so the missing photo does not block saving.
        assertEquals(1, imageDir().list().length);
    }
}
