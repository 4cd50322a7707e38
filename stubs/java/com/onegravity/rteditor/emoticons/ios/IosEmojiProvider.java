// Stand-in for library com.onegravity.rteditor.emoticons: the iOS emoji set, handed on to
// com.vanniktech:emoji-ios (whose IosEmojiProvider is final, so this delegates to it).
package com.onegravity.rteditor.emoticons.ios;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;

public class IosEmojiProvider implements EmojiProvider {

    private final EmojiProvider delegate = new com.vanniktech.emoji.ios.IosEmojiProvider();

    @Override
    public EmojiCategory[] getCategories() {
        return delegate.getCategories();
    }
}
