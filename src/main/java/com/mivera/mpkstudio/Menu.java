/*
 * Hosts the app's main screen: a ResideMenu side menu whose New, Gallery and Settings items swap
 * fragments into R.id.main_fragment, and whose Exit item finishes the activity. On launch it
 * either forwards to AppIntro or builds the layout, attaches the menu, restores a saved background
 * image and opens the menu. Every fragment swap goes through changeFragment, which hides
 * mainLayout and closes the menu, so the close listener opens Template only while mainLayout is
 * still visible. The nested Settings fragment shares state with the activity through the "img" key
 * of the "prefs" file and the background ImageView: saveImage writes both and onCreate reads the
 * key back.
 */
package com.mivera.mpkstudio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Menu extends AppCompatActivity implements View.OnClickListener {


    private ResideMenu resideMenu;
    private ResideMenuItem itemNew;
    private ResideMenuItem itemGallery;
    private ResideMenuItem itemSettings;
    private ResideMenuItem itemExit;

    private Menu mContext;
    /**
     * Root view of the ResideMenu; the background ImageView is looked up here rather than in the
     * activity layout.
     */
    private View menuView;
    /**
     * Shared with the Settings fragment through getIvBackground, which changes or resets the image
     * at runtime.
     */
    private ImageView ivBackground;
    private ImageView ivLogo;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Getting preferences to check if app running for first time
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Opening introSliders if running for first time
        if (prefs.getBoolean("isFirstRun", true)) {
            Intent intent = new Intent(this, AppIntro.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_menu);
            // init must follow setContentView because it looks up ivLogo, and setUpMenu must come
            // before getRootView because resideMenu is created there.
            init();
            setUpMenu();
            menuView = resideMenu.getRootView();
            ivBackground = menuView.findViewById(R.id.iv_background);
            SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
            // "Empty" is the default that marks no saved image; any other value is taken as a file
            // path written by Settings.saveImage and shown through a file URI.
            String imgPath = sharedPreferences.getString("img", "Empty");
            if (!imgPath.equals("Empty")) {
                File imgFile = new File(imgPath);
                Uri imgURI = Uri.fromFile(imgFile);
                ivBackground.setImageURI(imgURI);
            }
            Glide.with(this).load(R.drawable.mpk_studio_new).into(ivLogo);
            resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
                @Override
                public void openMenu() {
                }

                @Override
                public void closeMenu() {
                    // changeFragment hides mainLayout before closing the menu, so a close caused
                    // by a fragment swap does not open Template a second time; only a close while
                    // the start layout is still shown leads to Template.
                    if (findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE) {
                        changeFragment(new Template());
                    }
                }
            });

        }
    }

    public void setView() {
        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }

    private void init() {
        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ivLogo = findViewById(R.id.ivLogo);

    }

    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        // The content shrinks to 0.6 of its size while the menu is open, and right-side swiping is
        // turned off below, so only the left menu is ever reachable.
        resideMenu.setScaleValue(0.6f);
        itemNew = new ResideMenuItem(this, R.drawable.photo_camera, "New");
        itemGallery = new ResideMenuItem(this, R.drawable.picture, "Gallery");
        itemSettings = new ResideMenuItem(this, R.drawable.settings, "Settings");
        itemExit = new ResideMenuItem(this, R.drawable.exit, "Exit");
        itemNew.setOnClickListener(this);
        itemGallery.setOnClickListener(this);
        itemSettings.setOnClickListener(this);
        itemExit.setOnClickListener(this);
        resideMenu.addMenuItem(itemNew, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemGallery, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemSettings, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemExit, ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        // The activity starts with the menu already open.
        resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }


    private void changeFragment(Fragment targetFragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
        // Hiding mainLayout before closeMenu() matters: closeMenu triggers the listener set in
        // onCreate, which checks this visibility to decide whether to open Template.
        findViewById(R.id.mainLayout).setVisibility(View.GONE);
        resideMenu.closeMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch to the activity is handed to the ResideMenu, and its result is returned as
        // the activity's own.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

        if (v == itemNew) {
            changeFragment(new Template());
        } else if (v == itemGallery) {
            resideMenu.closeMenu();
            changeFragment(new EditedImages());

        } else if (v == itemSettings) {
            resideMenu.closeMenu();
            changeFragment(new Settings());

        } else if (v == itemExit) {
            finish();
        } else if (v.getId() == R.id.mainLayout) {
            changeFragment(new Template());
        }
    }

    public ResideMenu getMenu() {
        return resideMenu;
    }

    public ImageView getIvBackground() {
        return ivBackground;
    }


    @Override
    public void onBackPressed() {
        // Back never leaves the activity: with the menu open it only shows a hint, otherwise it
        // reopens the menu, so Exit is the way out.
        if (resideMenu.isOpened()) {
            Toast.makeText(this, "Use menu option to exit!!", Toast.LENGTH_LONG).show();
        } else {
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
        }
    }

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Preference screen from R.xml.pref_main; it must be hosted by Menu, because init casts
     * getActivity() to Menu and both the reset branch and saveImage use that reference.
     */
    public static class Settings extends PreferenceFragmentCompat {

        private Menu menu;

        private void init(){
            menu= (Menu) getActivity();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_main);
            // init runs only after the preferences are added, and before any click can reach
            // onPreferenceTreeClick.
            init();
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Preferences are told apart by exact title text, so renaming a title in the XML
            // silently disables its branch.
            if (preference.getTitle().toString().equals("Change background")) {
                imageDialog();
            } else if (preference.getTitle().toString().equals("Reset background")) {
                // The reset restores the default drawable and clears the whole "prefs" file, not
                // just "img", so the next onCreate sees "Empty" and keeps the layout's background.
                menu.getIvBackground().setImageResource(R.drawable.menu_background);
                SharedPreferences preferences = menu.getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.apply();
            }
            // Returns true for every preference, including ones with neither title, marking the
            // click as handled.
            return true;
        }

        /**
         * Camera and gallery, as Home sets them up too.
         */
        static PickSetup pickSetup() {
            // Builds an in-app dialog rather than the system chooser, with camera and gallery
            // buttons side by side and icons above their labels.
            PickSetup pickSetup = new PickSetup();
            pickSetup.setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setSystemDialog(false)
                    .setTitle("Select Photo")
                    .setProgressText("Progress")
                    .setCancelText("Cancel")
                    .setGalleryIcon(R.mipmap.gallery_colored)
                    .setCameraIcon(R.mipmap.camera_colored)
                    .setPickTypes(EPickType.CAMERA, EPickType.GALLERY)
                    .setCameraButtonText("Camera")
                    .setGalleryButtonText("Gallery")
                    .setIconGravity(Gravity.TOP);
            return pickSetup;
        }

        private void imageDialog() {
            PickImageDialog.build(pickSetup(), new IPickResult() {
                @Override
                public void onPickResult(PickResult r) {
                    // Only a pick without an error reaches saveImage; on error the user sees an
                    // alert and the message is logged under the "settings" tag.
                    if (r.getError() == null) {
                        saveImage(r.getBitmap());
                    } else {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Image couldn't load. Try again!")
                                .show();
                        Log.e("settings", r.getError().getMessage());

                    }
                }
            }).show(getFragmentManager());
        }

        private void saveImage(Bitmap bitmap) {
            // The folder name starts with a dot, which marks it hidden on Unix-like file systems;
            // mkdirs creates it and any missing parents on first use.
            File externalStorage = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "/.MPK_Studio_Wallpaper");

            if (!externalStorage.exists()) {
                externalStorage.mkdirs();
            }

            // The file name never changes, so each new pick overwrites the previous wallpaper
            // instead of adding another file.
            File file = new File(externalStorage.getPath() + File.separator + "/image.png");

            try {
                OutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                menu.getIvBackground().setImageBitmap(bitmap);

                SharedPreferences sharedPreferences = menu.getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the same path that onCreate reads back under "img", so the chosen image
                // is shown again on the next launch.
                editor.putString("img", file.getPath());
                editor.apply();
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Image couldn't load. Try again!")
                        .show();
            }
        }
    }
}
