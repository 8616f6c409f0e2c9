/*
 * Common fragment base: onAttach stores the context, the host activity as a MainActivity, and a
 * SessionManager built on that context, which subclasses use for preferences and navigation.
 */
package com.dalvevia.aadharcardscanner.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvevia.aadharcardscanner.MainActivity;
import com.dalvevia.aadharcardscanner.R;

public class Base extends Fragment {

    public Context mContext;
    public MainActivity mActivity;
    public SessionManager session;

    public View mainView;

    @Nullable
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Nullable
    @Bind(R.id.toolbar_tv_title)
    protected TextView tvTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is an Activity but not a MainActivity makes this cast throw
        // ClassCastException; a context that is not an Activity leaves mActivity null.
        if (context instanceof Activity) {
            mActivity = (MainActivity) context;
        }
        mContext = context;
        session = new SessionManager(mContext);
    }

    /**
     * Always returns false; AadharDetail and CodeScanFragment do not override it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
