// Stand-in for com.guoxiaoxing.phoenix.core.model.MimeType (Phoenix media picker): the kinds of file shown.
package com.guoxiaoxing.phoenix.core.model;

public class MimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
