package com.journeyapps.barcodescanner.camera;

/**
 * Part of the stand-in for the scanner library: the camera's settings.
 */
public class CameraSettings {

    private boolean autoFocusEnabled = true;

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }
}
