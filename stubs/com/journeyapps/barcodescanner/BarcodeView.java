package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.camera.CameraSettings;

/**
 * Part of the stand-in for the scanner library, and a plain stand-in for the camera: whoever plays
 * the camera hands it preview frames through previewFrame. zxing core decodes them for real.
 */
public class BarcodeView extends View {

    private final CameraSettings cameraSettings = new CameraSettings();
    private boolean previewing;
    private boolean torchOn;
    private CaptureManager decoder;

    public BarcodeView(Context context) {
        super(context);
    }

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public void setTorch(boolean on) {
        torchOn = on;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void resume() {
        previewing = true;
    }

    public void pause() {
        previewing = false;
    }

    /** The next frame that holds a code goes to capture, once. */
    void decodeSingle(CaptureManager capture) {
        decoder = capture;
    }

    /** One camera preview frame. A frame with no code is dropped. */
    public void previewFrame(Bitmap frame) {
        if (!previewing || decoder == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return;
        }
        CaptureManager capture = decoder;
        decoder = null;
        capture.returnResult(result);
    }
}
