/*
 * Shows three first-run slides through the appintro library's activity, each with a title, a
 * description, an image and a background colour. Skip and Done both let the library do its own
 * handling first and then end in openMenu, which writes the flag, starts Menu and finishes this
 * activity so that Back from Menu does not come back to the slides.
 */
package com.mivera.mpkstudio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;

import com.github.paolorotolo.appintro.AppIntroFragment;

/**
 * First-run slides. Done and Skip both store isFirstRun=false, which Menu reads, and open Menu.
 */
public class AppIntro extends com.github.paolorotolo.appintro.AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(AppIntroFragment.newInstance("Choose a template", "Text above, below, on both sides of a photo, or text only.",
                R.drawable.mpk_studio_new, Color.parseColor("#263238")));
        addSlide(AppIntroFragment.newInstance("Add a photo and text", "Pick a photo, crop it, write your text and save.",
                R.drawable.photo_camera, Color.parseColor("#1B5E20")));
        addSlide(AppIntroFragment.newInstance("Find them in Gallery", "Your images are kept in DCIM/MPK.",
                R.drawable.picture, Color.parseColor("#0D47A1")));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        openMenu();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        openMenu();
    }

    private void openMenu() {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the Menu started on the next line already reads false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFirstRun", false).apply();
        startActivity(new Intent(this, Menu.class));
        finish();
    }
}
