package com.dalvevia.aadharcardscanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dalvevia.aadharcardscanner.fragments.Base;
import com.dalvevia.aadharcardscanner.fragments.CodeScanFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's only activity: its toolbar is the action bar and its container shows one fragment at
 * a time, starting with the scan screen.
 */
public class MainActivity extends AppCompatActivity {

    private static InterstitialAd interstitialAd;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new CodeScanFragment()).commit();
        }
    }

    /**
     * Shows fragment in the container with bundle as its arguments, on the back stack.
     */
    public void loadFragmentsWithBundle(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * The shown fragment may consume the back press. Going back to an earlier fragment gives this
     * activity's toolbar back the action bar, which a detail screen takes over.
     */
    @Override
    public void onBackPressed() {
        Object shown = getFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof Base && ((Base) shown).onBackPressed()) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            setSupportActionBar(toolbar);
        } else {
            super.onBackPressed();
        }
    }

    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
