/*
 * Keeps the beep, vibrate and listener settings and arms one decode on the view per decode call.
 * On a decoded frame it beeps, vibrates and passes the result Intent to the listener.
 */
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.camera.CustomScanListener;

import java.util.Map;

/**
 * Part of the stand-in for the scanner library: runs one decode at a time on the view's frames and
 * hands each result, as the library's result Intent, to the CustomScanListener.
 */
public class CaptureManager {

    private final Activity activity;
    private final BarcodeView barcodeView;
    private boolean beep;
    private boolean vibrate;
    private CustomScanListener listener;
    private ToneGenerator toneGenerator;

    public CaptureManager(Activity activity, CompoundBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView.getBarcodeView();
    }

    /** The app starts no scan with options in its Intent, so there is nothing to take from it. */
    public void initializeFromIntent(Intent intent) {
    }

    public void decode() {
        barcodeView.decodeSingle(this);
    }

    public void setAutoFocus(boolean autoFocus) {
        barcodeView.getCameraSettings().setAutoFocusEnabled(autoFocus);
    }

    public void setIsBeep(boolean beep) {
        this.beep = beep;
    }

    public void setIsVibrateOnScanned(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setOnScannedListner(CustomScanListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        barcodeView.resume();
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        barcodeView.pause();
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }

    /** The stand-in locks no orientation, so it has no state to keep. */
    public void onSaveInstanceState(Bundle outState) {
    }

    void returnResult(Result result) {
        if (beep) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
            // Beeps with a generated ToneGenerator tone, where the library's BeepManager plays a
            // bundled sound file.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result.getText());
        intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
        intent.putExtra("SCAN_RESULT_BYTES", result.getRawBytes());
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        if (metadata != null) {
            if (metadata.get(ResultMetadataType.ORIENTATION) != null) {
                intent.putExtra("SCAN_RESULT_ORIENTATION", (Integer) metadata.get(ResultMetadataType.ORIENTATION));
            }
            if (metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL) != null) {
                intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
            }
        }
        listener.OnGetScanned(intent);
    }
}
