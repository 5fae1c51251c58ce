// Stand-in for the Umeng share SDK (a cloud service; its targets are apps not installed here): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle;
    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.url = "res://" + resId;
    }

    public String asUrlImage() {
        return url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
