/*
 * Runs at process start, before any activity, so that AppCompat picks night mode automatically and
 * the iOS emoji set is installed for the emoji library.
 */
package com.mivera.mpkstudio;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_AUTO);
        EmojiManager.install(new IosEmojiProvider());

    }
}
