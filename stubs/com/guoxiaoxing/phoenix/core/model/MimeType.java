// Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix, not served by any registry): the kinds
// of media the picker lists.
package com.guoxiaoxing.phoenix.core.model;

public class MimeType {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }
}
