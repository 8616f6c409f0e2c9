package com.dalvevia.aadharcardscanner;

import java.io.Serializable;

/**
 * One scan: the QR code's content and format, when it was scanned and the path of its image.
 */
public class User implements Serializable {

    private String qr_content;
    private String qr_format;
    private long qr_date;
    private String qr_image;

    public String getQr_content() {
        return qr_content;
    }

    public void setQr_content(String qr_content) {
        this.qr_content = qr_content;
    }

    public void setQr_format(String qr_format) {
        this.qr_format = qr_format;
    }

    public void setQr_date(long qr_date) {
        this.qr_date = qr_date;
    }

    public void setQr_image(String qr_image) {
        this.qr_image = qr_image;
    }
}
