package com.fennolor.art.studio.crypto;

import android.content.Context;

/**
 * Stand-in: the app keeps its keys encoded, and this build has no decoder for them. decode hands
 * the text back as given.
 */
public class StringDecoder {
    private static final StringDecoder instance = new StringDecoder();

    public static StringDecoder getInstance() {
        return instance;
    }

    public String decode(Context context, String text) {
        return text;
    }
}
