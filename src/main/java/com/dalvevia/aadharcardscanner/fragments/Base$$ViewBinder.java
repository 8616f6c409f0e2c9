/*
 * Binds Base's toolbar and tvTitle fields by view id, and clears them again on unbind.
 */
package com.dalvevia.aadharcardscanner.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvevia.aadharcardscanner.R;

public class Base$$ViewBinder<T extends com.dalvevia.aadharcardscanner.fragments.Base> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findOptionalView lets a layout lack either id and leaves the field null in that case,
        // which is why both fields are @Nullable in Base.
        view = finder.findOptionalView(source, R.id.toolbar, null);
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findOptionalView(source, R.id.toolbar_tv_title, null);
        target.tvTitle = finder.castView(view, R.id.toolbar_tv_title, "field 'tvTitle'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tvTitle = null;
    }
}
