/*
 * Builds its two children in code, with no viewfinder view, unlike the library, which inflates
 * them from its layout.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the stand-in for the scanner library: the camera view with a status line.
 */
public class CompoundBarcodeView extends FrameLayout {

    private final BarcodeView barcodeView;
    private final TextView statusView;

    public CompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new BarcodeView(context);
        statusView = new TextView(context);
        addView(barcodeView);
        addView(statusView);
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    public void setTorchOn() {
        barcodeView.setTorch(true);
    }

    public void setTorchOff() {
        barcodeView.setTorch(false);
    }
}
