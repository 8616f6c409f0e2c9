/*
 * Holds one scan's fields exactly as passed in. timestamp stays 0 until setTimestamp is called.
 */
package com.google.zxing.integration.android;

/**
 * Part of the stand-in for the scanner library: one scan's result as read from its Intent.
 */
public final class IntentResult {

    private final String contents;
    private final String formatName;
    private final byte[] rawBytes;
    private final Integer orientation;
    private final String errorCorrectionLevel;
    private final String barcodeImagePath;
    private long timestamp;

    public IntentResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                        String errorCorrectionLevel, String barcodeImagePath) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.barcodeImagePath = barcodeImagePath;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }

    public String getBarcodeImagePath() {
        return barcodeImagePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return formatName + " (" + (rawBytes == null ? 0 : rawBytes.length) + " bytes, orientation "
                + orientation + ", EC level " + errorCorrectionLevel + ", at " + timestamp + "): " + contents;
    }
}
