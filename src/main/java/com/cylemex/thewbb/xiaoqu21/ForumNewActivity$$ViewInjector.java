/*
 * Binds the four view fields of ForumNewActivity and wires three click handlers when
 * ButterKnife.inject runs, then clears those fields again in reset. Each lookup goes through
 * Finder.findRequiredView, which fails with the quoted description if the view is absent. Clicks
 * go through DebouncingOnClickListener, which ignores further clicks until it re-enables itself
 * after the current one, before the matching activity method runs.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ForumNewActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.ForumNewActivity> implements ButterKnife.Injector<T> {
    /**
     * Looks up each view in source, casts it to the field's declared type and assigns it to
     * target; the string argument only labels the view in the error raised when it is missing.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edittext_title, "field 'editTextTitle'");
        target.editTextTitle = finder.castView(view, R.id.edittext_title, "field 'editTextTitle'");
        view = finder.findRequiredView(source, R.id.edittext_content, "field 'editTextContent'");
        target.editTextContent = finder.castView(view, R.id.edittext_content, "field 'editTextContent'");
        view = finder.findRequiredView(source, R.id.images, "field 'gridLayoutImages'");
        target.gridLayoutImages = finder.castView(view, R.id.images, "field 'gridLayoutImages'");
        view = finder.findRequiredView(source, R.id.tag, "field 'spinnerTag'");
        target.spinnerTag = finder.castView(view, R.id.tag, "field 'spinnerTag'");
        // The single view local is reused for each click target, because once the listener is
        // attached the reference is no longer needed.
        view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.add_picture, "method 'onAddPictureClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onAddPictureClick();
            }
        });
        view = finder.findRequiredView(source, R.id.send, "method 'onSendClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onSendClick();
            }
        });
    }

    /**
     * Only the four injected fields are cleared; the click listeners set in inject stay attached
     * to their views.
     */
    @Override public void reset(T target) {
        target.editTextTitle = null;
        target.editTextContent = null;
        target.gridLayoutImages = null;
        target.spinnerTag = null;
    }
}
