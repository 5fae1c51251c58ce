package com.lorravex.customerclient.util;

/**
 * Makes the images of an HTML fragment fit the width of the web view.
 */
public class HtmlImageScaler {
    public static String scaleImages(String html) {
        return "<style>img{max-width:100%;height:auto;}</style>" + html;
    }
}
