/*
 * Covers the gallery screen inside Menu, DetailsActivity's actions and the background setting. The
 * first test checks that cards list DCIM/MPK files in descending name order and that the
 * "deletedItem" result from details moves the active card. The second checks the info dialog,
 * sharing, the result returned on Back and deleting pages one by one. The third picks a background
 * through the pick dialog, checks where it is copied and stored, and then resets it.
 */
package com.mivera.mpkstudio;

import static com.mivera.mpkstudio.TestSupport.clickText;
import static com.mivera.mpkstudio.TestSupport.idle;
import static com.mivera.mpkstudio.TestSupport.imageDir;
import static com.mivera.mpkstudio.TestSupport.waitFor;
import static com.mivera.mpkstudio.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ramotion.cardslider.CardSliderLayoutManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The file Glide loaded into the card: the model of the request it tags the view with. */
    private static Object cardFile(RecyclerView cards, int position) throws Exception {
        ImageView image = cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
        // A drawable in the view shows the Glide request has run, so the tag holds that request.
        waitFor(() -> image.getDrawable() != null);
        // Reads the private "model" field of Glide's request object by reflection; if that field
        // is not declared on the tag's class, this throws NoSuchFieldException.
        Field model = image.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(image.getTag());
    }

    /**
     * Returns the activity the tap started, or null when it started none. idle lets the click
     * handler and any scroll it begins run first.
     */
    private static Intent tapCard(Menu menu, RecyclerView cards, int position) {
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Opens DetailsActivity on the page with this index.
     */
    private static DetailsActivity details(int id) {
        Intent intent = new Intent().putExtra(DetailsActivity.BUNDLE_IMAGE_ID, id);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static void confirm(Dialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idling lets whatever the confirm button triggers run before the test checks it.
        idle();
    }

    @Test
    public void galleryCardsOpenDetailsAndFollowItsResult() throws Exception {
        Menu menu = MenuTest.startMenu();
        // DCIM/MPK as a plain file: it exists, but listFiles gives null.
        imageDir().getParentFile().mkdirs();
        // The existing file makes listFiles return null, which is the empty case the error dialog
        // covers.
        assertTrue(imageDir().createNewFile());
        clickText(menu.getMenu(), "Gallery");
        idle();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No edited photos found!!", dialog.getContentText());
        // Choosing Gallery closes the side menu before the error shows, and confirming the dialog
        // opens it again.
        assertFalse(menu.getMenu().isOpened());
        confirm(dialog);
        assertTrue(menu.getMenu().isOpened());
        // The placeholder file must go before writePng can create DCIM/MPK as a directory.
        assertTrue(imageDir().delete());

        for (String name : new String[]{"a", "b", "c"}) {
            writePng(new File(imageDir(), name + ".png"), 40, 30);
        }
        clickText(menu.getMenu(), "Gallery");
        idle();
        View gallery = menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
        RecyclerView cards = gallery.findViewById(R.id.recycler_view);
        TextSwitcher counter = gallery.findViewById(R.id.imgPosition);
        for (int i = 0; i < 3; i++) {
            // The files are written as a, b and c but shown newest name first, so card 0 holds
            // c.png, card 1 b.png and card 2 a.png.
            assertEquals(new File(imageDir(), "cba".charAt(i) + ".png"), cardFile(cards, i));
        }
        // The counter shows the one-based active position over the card count.
        assertEquals("1 / 3", text(counter.getCurrentView()));

        Intent opened = tapCard(menu, cards, 0);
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra(DetailsActivity.BUNDLE_IMAGE_ID, -1));
        // Tapping a card that is not active opens nothing. It only slides that card into the
        // active slot, and the counter follows.
        assertNull(tapCard(menu, cards, 1));
        waitFor(() -> ((CardSliderLayoutManager) cards.getLayoutManager()).getActiveCardPosition() == 1);
        assertEquals("2 / 3", text(counter.getCurrentView()));

        // The extra is read as the page that details ended on. All three files are still present,
        // so card 2 becomes active.
        shadowOf(menu).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("deletedItem", 2));
        idle();
        assertEquals("3 / 3", text(counter.getCurrentView()));
        assertEquals(2, tapCard(menu, cards, 2).getIntExtra(DetailsActivity.BUNDLE_IMAGE_ID, -1));
        // The page details was on is gone from disk: the last card left becomes current.
        assertTrue(new File(imageDir(), "a.png").delete());
        shadowOf(menu).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("deletedItem", 2));
        idle();
        // Only two cards are left, so index 2 is out of range and the last card, index 1, becomes
        // active.
        assertEquals("2 / 2", text(counter.getCurrentView()));
        assertEquals(1, tapCard(menu, cards, 1).getIntExtra(DetailsActivity.BUNDLE_IMAGE_ID, -1));
    }

    @Test
    public void detailsInfoShareBackAndDelete() throws Exception {
        File a = writePng(new File(imageDir(), "a.png"), 40, 30);
        File b = writePng(new File(imageDir(), "b.png"), 10, 10);
        // With a.png and b.png the order is b then a, so page 1 is a.png.
        DetailsActivity shown = details(1);
        shown.findViewById(R.id.ic_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("a", text(info.findViewById(R.id.tvName)));
        assertEquals(imageDir().getPath() + "/", text(info.findViewById(R.id.tvLocation)));
        // The size is the byte length divided by 1024 with integer division, so a 1500-byte file
        // shows "1 KiB".
        assertEquals(a.length() / 1024 + " KiB", text(info.findViewById(R.id.tvSize)));
        assertEquals("40 * 30", text(info.findViewById(R.id.tvResolution)));

        // Sharing goes through a chooser that wraps an ACTION_SEND carrying the file's uri as its
        // stream.
        shown.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

        shown.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        // Back reports the current page index as "deletedItem", even though nothing was deleted.
        assertEquals(1, shadowOf(shown).getResultIntent().getIntExtra("deletedItem", -1));

        // Page 0 is b.png, so the loop deletes b and then a.
        DetailsActivity activity = details(0);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (File file : new File[]{b, a}) {
            activity.findViewById(R.id.ic_delete).performClick();
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            confirm(dialog);
            // The same dialog object is confirmed twice: once to approve the deletion and once to
            // dismiss what it shows afterwards.
            confirm(dialog);
            assertFalse(file.exists());
            assertEquals(file == b ? 1 : 0, pager.getAdapter().getCount());
            assertEquals(file == a, activity.isFinishing());
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After the last page is deleted, the result carries -2 instead of a page index.
        assertEquals(-2, shadowOf(activity).getResultIntent().getIntExtra("deletedItem", -1));
    }

    /**
     * Chooses the settings entry and the pick dialog's Gallery option, then answers the resulting
     * ACTION_GET_CONTENT with the given file's uri.
     */
    private static void pickBackground(Menu menu, View settings, File answer) {
        clickText(settings, "Change background");
        idle();
        clickText(menu.getSupportFragmentManager().findFragmentByTag("PickImageDialog").getView(), "Gallery");
        Intent get = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        shadowOf(menu).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(answer)));
        idle();
    }

    @Test
    public void settingsChangeAndResetBackground() throws Exception {
        File picked = writePng(new File(imageDir().getParentFile(), "picked.png"), 40, 30);
        Menu menu = MenuTest.startMenu();
        clickText(menu.getMenu(), "Settings");
        idle();
        View settings = menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
        // A file that doesn't exist gives the load error and leaves "img" unset in "prefs".
        pickBackground(menu, settings, new File(imageDir(), "missing.png"));
        assertEquals("Image couldn't load. Try again!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(menu.getSharedPreferences("prefs", 0).getString("img", null));
        pickBackground(menu, settings, picked);

        // The picked image is copied into a hidden folder under DCIM, and its path is what "img"
        // holds.
        File saved = new File(imageDir().getParentFile(), ".MPK_Studio_Wallpaper/image.png");
        assertTrue(saved.exists());
        assertEquals(saved.getPath(), menu.getSharedPreferences("prefs", 0).getString("img", null));
        // 40 wide: the picked image, not the default, now and in a new Menu.
        assertEquals(40, menu.getIvBackground().getDrawable().getIntrinsicWidth());
        // A Menu created afresh reads the stored path, so the custom background survives a
        // restart.
        assertEquals(40, MenuTest.startMenu().getIvBackground().getDrawable().getIntrinsicWidth());

        clickText(settings, "Reset background");
        // Resetting puts back the built-in drawable and removes the stored path.
        assertEquals(R.drawable.menu_background, shadowOf(menu.getIvBackground().getDrawable()).getCreatedFromResId());
        assertNull(menu.getSharedPreferences("prefs", 0).getString("img", null));
    }
}
