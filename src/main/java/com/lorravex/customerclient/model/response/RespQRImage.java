/*
 * Response whose data holds one qr_image_url text value.
 */
package com.lorravex.customerclient.model.response;

public class RespQRImage {

    public String code;
    public String message;
    public RespQRImageData data;

    public class RespQRImageData {
        public String qr_image_url;

    }
}
