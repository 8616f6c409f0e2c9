/*
 * Checks the app end to end in Robolectric. Each test starts MainActivity through start and feeds
 * the camera view frames drawn from QR codes made with zxing's QRCodeWriter. It then reads back
 * the shown fragment, views, the SQLite table, preferences, clipboard, tones and vibration through
 * Robolectric shadows. showDetail opens the detail screen directly from a User argument, without
 * the camera.
 */
package com.dalvevia.aadharcardscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.dalvevia.aadharcardscanner.fragments.AadharDetail;
import com.dalvevia.aadharcardscanner.fragments.CodeScanFragment;
import com.dalvevia.aadharcardscanner.fragments.SessionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class ScannerAppTest {

    /**
     * One card's XML with eleven attributes. The storing test expects its root element name,
     * PrintLetterBarcodeData, to be stored as type.
     */
    private static final String CARD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData"
            + " uid=\"123456789012\" name=\"Asha Rao\" gender=\"F\" dob=\"01/02/1990\" street=\"MG Road\""
            + " lm=\"Near Park\" vtc=\"Kothur\" dist=\"Rangareddy\" state=\"Telangana\" pc=\"509228\""
            + " subdist=\"Shadnagar\"/>";
    /**
     * Index i of VALUES matches index i of FIELDS and column i of the storing test's query, so all
     * three must keep the same order.
     */
    private static final String[] VALUES = {"123456789012", "Asha Rao", "F", "01/02/1990", "MG Road", "Near Park",
            "Kothur", "Rangareddy", "Telangana", "509228", "Shadnagar"};
    private static final int[] FIELDS = {R.id.txtUiD, R.id.txtName, R.id.txtGender, R.id.txtDob, R.id.txtStreet,
            R.id.txtAddress, R.id.txtVillage, R.id.txtDistrict, R.id.txtState, R.id.txtPinCode, R.id.txtCity};

    /**
     * Database and SessionManager opened on this application read the same files the activity
     * writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    /**
     * The grant must come before setup, because the scan fragment checks the permission while the
     * activity is created. With cameraGranted false, the fragment asks for the permission instead,
     * as the permission test expects.
     */
    private MainActivity start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the fragment transaction that onCreate commits, so shown() finds the scan fragment.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static BarcodeView camera(MainActivity activity) {
        return ((CompoundBarcodeView) activity.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
    }

    /** A camera frame that shows text as a QR code, or nothing when text is null. */
    private static void showCamera(MainActivity activity, String text) throws Exception {
        int size = 400;
        int[] pixels = new int[size * size];
        // new BitMatrix(size) has no bits set, so a null text gives an all-white frame with no
        // code in it.
        BitMatrix code = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i sits at column i % size and row i / size; for i = 401 that is column 1, row
            // 1.
            pixels[i] = code.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
        }
        Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        frame.setPixels(pixels, 0, size, 0, 0, size, size);
        // The view decodes only while previewing and with a decode armed. A frame that holds a
        // code then is decoded once, and its result goes to the scan listener.
        camera(activity).previewFrame(frame);
        // Lets the follow-up work the result posts, such as the switch to the detail fragment, run
        // before the caller asserts.
        idle();
    }

    /**
     * Opens the detail screen straight from a User holding content, without going through the
     * camera.
     */
    private MainActivity showDetail(String content) {
        MainActivity activity = start(true);
        User card = new User();
        card.setQr_content(content);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AadharDetail.QR_EXTRA, card);
        activity.loadFragmentsWithBundle(new AadharDetail(), bundle);
        idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fires the toolbar's flash item by its id through the menu, not by clicking a view.
     */
    private static void tapFlash(MainActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.scan, 0);
    }

    /**
     * false is the default, so a setting never written reads as flash off.
     */
    private boolean flashState() {
        return new SessionManager(app).getBooleanUserDetailsByKey("flashstate", false);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void startsWithScanScreenAndFlashItemInToolbar() {
        MainActivity activity = start(true);
        assertTrue(shown(activity) instanceof CodeScanFragment);
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.scan));
    }

    @Test
    public void cameraPermissionIsAskedAndOnlyAGrantStartsTheScanner() throws Exception {
        MainActivity activity = start(false);
        // Without the grant, the fragment requests it. Robolectric records the request as an
        // activity started for result, carrying the permission action and the fragment's request
        // code.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        assertEquals(CodeScanFragment.REQUEST_CAMERA_PERMISSION, ask.requestCode);
        Fragment scan = shown(activity);
        String[] camera = {Manifest.permission.CAMERA};

        // A denial must leave the scanner off, so a CARD frame right after still shows the scan
        // screen.
        scan.onRequestPermissionsResult(CodeScanFragment.REQUEST_CAMERA_PERMISSION, camera, new int[]{PackageManager.PERMISSION_DENIED});
        showCamera(activity, CARD);
        assertTrue(shown(activity) instanceof CodeScanFragment);

        // The grant and replayed result sit between pause and resume, so the resume starts the
        // camera and the next CARD frame opens the detail screen.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(CodeScanFragment.REQUEST_CAMERA_PERMISSION, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        showCamera(activity, CARD);
        assertTrue(shown(activity) instanceof AadharDetail);
    }

    @Test
    public void scanOpensTheCardStoresItBeepsAndVibrates() throws Exception {
        MainActivity activity = start(true);
        // A frame with no code must not change screens; only the CARD frame that follows does.
        showCamera(activity, null);
        assertTrue(shown(activity) instanceof CodeScanFragment);

        showCamera(activity, CARD);
        assertTrue(shown(activity) instanceof AadharDetail);
        assertEquals("Asha Rao", text(activity, R.id.txtName));
        assertEquals("123456789012", text(activity, R.id.txtUiD));
        assertTrue(vibrating());
        // With no settings stored, one scan gives exactly one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // The columns are listed in VALUES order, with type twelfth, so row index i compares with
        // VALUES[i].
        try (Cursor row = new Database(app).getReadableDatabase().rawQuery("SELECT uid, name, gender, dob, street, lm,"
                + " vtc, dist, state, pc, subdist, type FROM " + Database.TABLE_SCANS, null)) {
            // Exactly one row: a single scan must store the card once.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            for (int i = 0; i < VALUES.length; i++) {
                assertEquals(VALUES[i], row.getString(i));
            }
            // Index 11 is the twelfth column, type, which holds the XML root element's name.
            assertEquals("PrintLetterBarcodeData", row.getString(11));
        }
    }

    @Test
    public void storedSettingsTurnVibrationOff() throws Exception {
        // Written before start so the scan screen reads it when it sets up the scanner. Vibration
        // stays off while the beep still plays.
        new SessionManager(app).UpdateBooleanDetailsByKey("isvibrate", false);
        MainActivity activity = start(true);
        showCamera(activity, CARD);
        assertTrue(shown(activity) instanceof AadharDetail);
        assertFalse(vibrating());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void flashItemFlipsStateIconAndTorch() {
        MainActivity activity = start(true);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.scan);

        // Each tap flips flashstate and the torch. The icon shows the action the next tap takes,
        // so with the torch on it shows flash off.
        tapFlash(activity);
        assertTrue(flashState());
        assertEquals(R.drawable.ic_camera_flash_off, shadowOf(item.getIcon()).getCreatedFromResId());
        assertTrue(camera(activity).isTorchOn());

        tapFlash(activity);
        assertFalse(flashState());
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(item.getIcon()).getCreatedFromResId());
        assertFalse(camera(activity).isTorchOn());
    }

    @Test
    public void detailShowsTheCardAndCopiesItsUid() {
        MainActivity activity = showDetail(CARD);
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(VALUES[i], text(activity, FIELDS[i]));
        }
        // No tap happens in this test, so opening the detail screen alone must put the UID on the
        // clipboard and show the copied toast.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789012", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copiedtoclipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailOfBrokenXmlStaysOpenWithEmptyFields() {
        // Cutting CARD at 80 characters ends it right after uid="123456789012", inside an unclosed
        // element. Parsing must fail, yet the screen stays open with every field empty, the UID
        // included.
        MainActivity activity = showDetail(CARD.substring(0, 80));
        assertTrue(shown(activity) instanceof AadharDetail);
        for (int field : FIELDS) {
            assertEquals("", text(activity, field));
        }
    }

    @Test
    public void shareSendsTheCardAsPlainText() {
        MainActivity activity = showDetail(CARD);
        // The shared text must carry labelled lines such as Name : and UID : followed by the
        // card's values.
        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("Name : Asha Rao") && sent.contains("UID : 123456789012"));
    }

    @Test
    public void arrowAndBackKeyReturnToAWorkingScanScreen() throws Exception {
        MainActivity activity = start(true);
        showCamera(activity, CARD);
        // The detail screen's own toolbar. Its navigation arrow is an ImageButton child, so
        // clicking each ImageButton child presses the arrow.
        Toolbar detailBar = activity.findViewById(R.id.dtoolbar);
        for (int i = 0; i < detailBar.getChildCount(); i++) {
            if (detailBar.getChildAt(i) instanceof ImageButton) {
                detailBar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(shown(activity) instanceof CodeScanFragment);
        // A flash tap that reaches the menu after going back shows the scan screen's toolbar menu
        // is live again.
        tapFlash(activity);
        assertTrue(flashState());

        showCamera(activity, CARD);
        assertTrue(shown(activity) instanceof AadharDetail);
        // The back key must pop the detail off the back stack rather than finish the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof CodeScanFragment);
        assertFalse(activity.isFinishing());
    }
}
