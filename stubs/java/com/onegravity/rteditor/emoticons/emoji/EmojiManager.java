// Stand-in for library com.onegravity.rteditor.emoticons: installs an emoji provider
// through com.vanniktech:emoji's EmojiManager.
package com.onegravity.rteditor.emoticons.emoji;

import com.vanniktech.emoji.EmojiProvider;

public final class EmojiManager {

    private EmojiManager() {
    }

    public static void install(EmojiProvider provider) {
        com.vanniktech.emoji.EmojiManager.install(provider);
    }
}
