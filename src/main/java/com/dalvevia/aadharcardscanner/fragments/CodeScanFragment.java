/*
 * Runs the camera scanner. onCreateView inflates the scan layout once, and camerapermission then
 * either starts the scanner or asks for the camera permission and starts it from
 * onRequestPermissionsResult. initScanner sets up a CaptureManager using the beep, vibrate and
 * autofocus preferences from the session. Its listener turns each scan into a User, opens
 * AadharDetail with it, and parses the same XML again to insert the card's attributes into the
 * database. The lifecycle callbacks forward to the CaptureManager and the banner ad, and the
 * options menu toggles the torch, keeping its state in the session.
 */
package com.dalvevia.aadharcardscanner.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvevia.aadharcardscanner.Database;
import com.dalvevia.aadharcardscanner.R;
import com.dalvevia.aadharcardscanner.User;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.camera.CustomScanListener;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CodeScanFragment extends Base implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 229;
    CompoundBarcodeView barcodeScannerView;
    CaptureManager capture;
    Database databaseHelper;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is kept in mainView, so inflation, binding and view lookups happen only on the
        // first call for this instance, and later calls reuse the same view.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.scan, container, false);
            ButterKnife.bind(this, mainView);
            databaseHelper = new Database(mActivity);
            barcodeScannerView = mainView.findViewById(R.id.zxing_barcode_scanner);

        }
        // Any exception here is only logged and leaves capture null; the lifecycle methods check
        // for that before forwarding.
        try {
            camerapermission();
        } catch (Exception e) {

            e.printStackTrace();
        }

        // A fresh ad request is made on every onCreateView call, even when mainView is reused.
        mAdView = mainView.findViewById(R.id.adViewscan);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);


        return mainView;
    }

    /**
     * Called only once the camera permission is held or not needed. The CaptureManager is created
     * after the view settings, set up from the activity's intent and told to decode before the
     * session preferences are applied; each preference defaults to true when unset.
     */
    private void initScanner() {
        barcodeScannerView.getBarcodeView().getCameraSettings().setAutoFocusEnabled(false);
        barcodeScannerView.getBarcodeView().setDrawingCacheEnabled(true);
        barcodeScannerView.setStatusText("");
        capture = new CaptureManager(mActivity, barcodeScannerView);
        capture.initializeFromIntent(mActivity.getIntent());
        capture.decode();
        // Equivalent to passing the stored boolean straight through; the same holds for the beep
        // and vibrate blocks below.
        if (session.getBooleanUserDetailsByKey("isautofocus", true))
            capture.setAutoFocus(true);
        else
            capture.setAutoFocus(false);


        if (session.getBooleanUserDetailsByKey("isbeep", true))
            capture.setIsBeep(true);
        else
            capture.setIsBeep(false);


        if (session.getBooleanUserDetailsByKey("isvibrate", true))
            capture.setIsVibrateOnScanned(true);
        else
            capture.setIsVibrateOnScanned(false);

        capture.setOnScannedListner(new CustomScanListener() {
            @Override
            public void OnGetScanned(Intent resultIntent) {
                // The result is rebuilt from the intent's extras by GetIntentResultFromIntent, and
                // its timestamp is then replaced with the current time.
                IntentResult result = GetIntentResultFromIntent(resultIntent);
                result.setTimestamp(System.currentTimeMillis());
                Log.e("Result", "" + result.toString());
                User qr = new User();
                qr.setQr_content(result.getContents());
                Log.e("Content", "" + result.getContents());
                qr.setQr_format(result.getFormatName());
                qr.setQr_date(result.getTimestamp());
                qr.setQr_image(result.getBarcodeImagePath());
                Bundle bundle = new Bundle();
                bundle.putSerializable(AadharDetail.QR_EXTRA, qr);
                // AadharDetail is opened before the database insert below and parses the same
                // content on its own for display.
                mActivity.loadFragmentsWithBundle(new AadharDetail(), bundle);

                // A new Database is made for every scan, replacing the one created in
                // onCreateView.
                databaseHelper = new Database(getActivity());
                String data = qr.getQr_content();
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                    xpp.setInput(new StringReader(data));
                    int eventType = xpp.getEventType();
                    // Store the scanned card's attributes in the database
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_DOCUMENT) {
                            Log.d("Aadhar code", "Start document");
                            Log.d("Aadhar code", "Text " + xpp.getText());
                        } else if (eventType == XmlPullParser.START_TAG && "PrintLetterBarcodeData".equals(xpp.getName())) {
                            // Inserts one row per PrintLetterBarcodeData element, with the element
                            // name and the current time as the last two values; the co and po
                            // attributes are not stored. A parse error after the element leaves
                            // its row in place.
                            databaseHelper.insertQRScanResult(xpp.getAttributeValue(null, "uid"),
                                    xpp.getAttributeValue(null, "name"),
                                    xpp.getAttributeValue(null, "gender"),
                                    xpp.getAttributeValue(null, "dob"),
                                    xpp.getAttributeValue(null, "street"),
                                    xpp.getAttributeValue(null, "lm"),
                                    xpp.getAttributeValue(null, "vtc"),
                                    xpp.getAttributeValue(null, "dist"),
                                    xpp.getAttributeValue(null, "state"),
                                    xpp.getAttributeValue(null, "pc"),
                                    xpp.getAttributeValue(null, "subdist"),
                                    xpp.getName(),
                                    System.currentTimeMillis());
                        } else if (eventType == XmlPullParser.END_TAG) {
                            Log.d("Aadhar code", "End tag " + xpp.getName());
                        } else if (eventType == XmlPullParser.TEXT) {
                            Log.d("Aadhar code", "Text " + xpp.getText());
                        }
                        eventType = xpp.next();
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Bitmap getScreen(View v) {
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // capture is null until initScanner runs, for example while the permission request is
        // pending or after it was denied.
        if (capture != null) {
            capture.onResume();
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (capture != null) {
            capture.onPause();
        }
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (capture != null) {
            capture.onDestroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (capture != null) {
            capture.onSaveInstanceState(outState);
        }

    }

    private void camerapermission() {
        // Before Android 6.0 the camera permission is granted at install time, so the scanner
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Asynchronous: the scanner starts later from onRequestPermissionsResult if the
                // user grants the permission.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                initScanner();
            }
        } else {
            initScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // The result arrays are empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Index 0 is the only result because one permission was requested; a denial
                    // leaves the scanner uninitialised.
                    initScanner();

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scan:
                // Example: with no stored value the flag reads false, so the first tap turns the
                // torch on, stores true and shows the flash-off icon; the next tap reverses all
                // three. The icon therefore shows what the next tap will do.
                boolean flash_state_on = session.getBooleanUserDetailsByKey("flashstate", false);

                if (!flash_state_on) {
                    item.setIcon(R.drawable.ic_camera_flash_off);
                    session.UpdateBooleanDetailsByKey("flashstate", true);
                    barcodeScannerView.setTorchOn();

                } else {

                    item.setIcon(R.drawable.ic_camera_flash_on);
                    session.UpdateBooleanDetailsByKey("flashstate", false);
                    barcodeScannerView.setTorchOff();

                }

                break;
        }
        // The superclass result is returned even for the torch item handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds an IntentResult from the extras the scanner puts in the result intent; a missing
     * string or byte array extra reads as null.
     */
    public IntentResult GetIntentResultFromIntent(Intent intent) {
        String contents = intent
                .getStringExtra("SCAN_RESULT");
        String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
        byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
        // Integer.MIN_VALUE marks a missing orientation extra and becomes null; any other value,
        // such as 90, is boxed as it is.
        int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION",
                Integer.MIN_VALUE);
        Integer orientation = (intentOrientation == Integer.MIN_VALUE ? null
                : intentOrientation);
        String errorCorrectionLevel = intent
                .getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
        String barcode_img_path = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
        return new IntentResult(contents, formatName, rawBytes,
                orientation, errorCorrectionLevel, barcode_img_path);
    }
}
