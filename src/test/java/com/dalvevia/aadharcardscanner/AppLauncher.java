/*
 * Drives the whole app in Robolectric as a manual run, not a check. It builds MainActivity through
 * setup and lets the main looper settle. It then grants the camera and replays the permission
 * result to the scan fragment between pause and resume. Finally it can push one image file through
 * BarcodeView.previewFrame, and it prints every non-empty text in the window. It asserts nothing;
 * the printed lines are what the screen shows.
 */
package com.dalvevia.aadharcardscanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevia.aadharcardscanner.fragments.CodeScanFragment;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as Android would, grants the camera as a user would, hands the
 * PNG named by -Dframe to the camera and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Runs posted work, such as the fragment transaction committed in onCreate, so the
        // container holds the scan fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment scan = activity.getFragmentManager().findFragmentById(R.id.container);
        // Pausing before the grant and resuming after it lets the fragment's resume path run again
        // with the permission in place. Without the resume the view is not previewing, and
        // previewFrame drops every frame.
        controller.pause();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(CodeScanFragment.REQUEST_CAMERA_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Set with -Dframe on the test JVM. Without it, the run only prints the start screen's
        // texts.
        String path = System.getProperty("frame");
        if (path != null) {
            BufferedImage image = ImageIO.read(new File(path));
            int width = image.getWidth();
            int height = image.getHeight();
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Copies the PNG's ARGB ints row by row with a stride of width; a 400 by 300 image
            // gives 120000 ints.
            frame.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
            ((CompoundBarcodeView) activity.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView().previewFrame(frame);
            // Lets whatever the decoded result posts, such as a fragment switch, finish before the
            // texts are read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first in child order and prints each TextView whose text is not
     * empty.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
