/*
 * Covers Menu's first-run redirect to AppIntro, the side menu's handling of Back and taps, and the
 * template buttons that open Home. startMenu is the entry the other test classes also use: it
 * marks the first run as done so Menu stays open, and it waits for the logo before returning.
 */
package com.mivera.mpkstudio;

import static com.mivera.mpkstudio.TestSupport.clickText;
import static com.mivera.mpkstudio.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start as the launcher does: README's way to run the app here (mvn -B test -Dtest=MenuTest). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Waits for Glide's logo load too: a load still running when a test ends never answers the next. */
    static Menu startMenu() throws Exception {
        // commit writes before it returns, so the Menu created next already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isFirstRun", false).commit();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        idle();
        TestSupport.waitFor(() -> ((ImageView) menu.findViewById(R.id.ivLogo)).getDrawable() != null);
        return menu;
    }

    @Test
    public void firstRunGoesThroughIntroOnce() throws Exception {
        // Robolectric builds the manifest's application class, which sets automatic night mode at
        // startup.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO, AppCompatDelegate.getDefaultNightMode());
        // No flag is stored yet, so Menu finishes itself at once and starts AppIntro.
        Menu first = Robolectric.buildActivity(Menu.class).setup().get();
        assertTrue(first.isFinishing());
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(AppIntro.class.getName(), intro.getComponent().getClassName());

        AppIntro appIntro = Robolectric.buildActivity(AppIntro.class, intro).setup().get();
        appIntro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(appIntro).getBoolean("isFirstRun", true));
        assertEquals(Menu.class.getName(), shadowOf(appIntro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(appIntro.isFinishing());
        // With the flag now false, a new Menu stays open.
        assertFalse(startMenu().isFinishing());
    }

    @Test
    public void menuOpensTemplateAndExits() throws Exception {
        Menu menu = startMenu();
        // Menu opens with its side menu shown and the built-in background.
        assertTrue(menu.getMenu().isOpened());
        assertEquals(R.drawable.menu_background, shadowOf(menu.getIvBackground().getDrawable()).getCreatedFromResId());

        // Back while the side menu is open does not leave; it only shows a toast.
        menu.onBackPressed();
        assertEquals("Use menu option to exit!!", ShadowToast.getTextOfLatestToast());

        // A tap on the shrunken content closes the menu, and the closed menu hands on to Template.
        View content = menu.findViewById(R.id.mainLayout);
        int[] at = new int[2];
        content.getLocationOnScreen(at);
        // The point is the centre of the scaled content in screen coordinates. For example, a view
        // at x 300 that is 1000 wide and scaled by 0.5 gives 300 + 250 = 550.
        float x = at[0] + content.getWidth() * content.getScaleX() / 2;
        float y = at[1] + content.getHeight() * content.getScaleY() / 2;
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down followed by an up 50 ms later at the same point makes a tap.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertFalse(menu.getMenu().isOpened());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof Template);
        assertEquals(View.GONE, content.getVisibility());

        // Back with the side menu closed opens it again instead of leaving.
        menu.onBackPressed();
        assertTrue(menu.getMenu().isOpened());
        clickText(menu.getMenu(), "Exit");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void templateChoicesOpenHome() throws Exception {
        Menu menu = startMenu();
        clickText(menu.getMenu(), "New");
        idle();
        // Pairs each button label with the "template" extra it should send.
        String[][] choices = {{"Text above", "above"}, {"Text below", "below"}, {"Text at both", "both"}, {"Text only", "text"}};
        for (String[] choice : choices) {
            clickText(menu.findViewById(R.id.main_fragment), choice[0]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click.
            Intent home = shadowOf(menu).getNextStartedActivity();
            assertEquals(Home.class.getName(), home.getComponent().getClassName());
            assertEquals(choice[1], home.getStringExtra("template"));
        }
    }
}
