/*
 * Holds one image URL, which can be set but not read back.
 */
package com.lorravex.customerclient.common;

/**
 * One home banner picture.
 */
public class BannerItem {
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
