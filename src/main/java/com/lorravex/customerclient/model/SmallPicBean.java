/*
 * Serializable pair of image URL and title strings, used through getters and setters; both are
 * null until set.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class SmallPicBean implements Serializable {

    private String imageUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
