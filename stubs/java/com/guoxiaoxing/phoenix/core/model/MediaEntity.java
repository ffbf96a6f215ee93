// Stand-in for com.guoxiaoxing.phoenix.core.model.MediaEntity (Phoenix media picker): one picked file.
package com.guoxiaoxing.phoenix.core.model;

public class MediaEntity {

    private final String finalPath;

    public MediaEntity(String finalPath) {
        this.finalPath = finalPath;
    }

    /** The picked file's local path. */
    public String getFinalPath() {
        return finalPath;
    }
}
