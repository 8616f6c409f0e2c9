package com.journeyapps.barcodescanner.camera;

import android.content.Intent;

/**
 * Part of the stand-in for the scanner library: told of each scan with the result's Intent.
 */
public interface CustomScanListener {
    void OnGetScanned(Intent resultIntent);
}
