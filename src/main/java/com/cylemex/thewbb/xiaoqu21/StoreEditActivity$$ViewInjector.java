/*
 * Binds StoreEditActivity's views and click handlers from a view source in one pass, and clears
 * the bound view fields again. inject looks up twelve views by id and casts each into its target
 * field, and attaches six click listeners: three on views it also stores (send, online, offline)
 * and three on views it only listens to (back, add picture, location). reset nulls the twelve
 * fields but leaves the listeners attached to the views.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The generic bound lets one injector serve StoreEditActivity and any subclass, with inject
 * writing straight into its package-visible fields.
 */
public class StoreEditActivity$$ViewInjector<T extends StoreEditActivity> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // source, so every id listed here must exist in the layout. The description names the
        // field or method that needed it.
        view = finder.findRequiredView(source, R.id.edittext_title, "field 'editTextTitle'");
        // castView converts the found view to the target field's declared type, here EditText, and
        // uses the same description when the cast fails.
        target.editTextTitle = finder.castView(view, R.id.edittext_title, "field 'editTextTitle'");
        view = finder.findRequiredView(source, R.id.edittext_content, "field 'editTextContent'");
        target.editTextContent = finder.castView(view, R.id.edittext_content, "field 'editTextContent'");
        view = finder.findRequiredView(source, R.id.edittext_address, "field 'editTextAddress'");
        target.editTextAddress = finder.castView(view, R.id.edittext_address, "field 'editTextAddress'");
        view = finder.findRequiredView(source, R.id.edittext_phone1, "field 'editTextPhone1'");
        target.editTextPhone1 = finder.castView(view, R.id.edittext_phone1, "field 'editTextPhone1'");
        view = finder.findRequiredView(source, R.id.edittext_phone2, "field 'editTextPhone2'");
        target.editTextPhone2 = finder.castView(view, R.id.edittext_phone2, "field 'editTextPhone2'");
        view = finder.findRequiredView(source, R.id.d2d, "field 'switchD2d'");
        target.switchD2d = finder.castView(view, R.id.d2d, "field 'switchD2d'");
        view = finder.findRequiredView(source, R.id.fullday, "field 'switchFullday'");
        target.switchFullday = finder.castView(view, R.id.fullday, "field 'switchFullday'");
        view = finder.findRequiredView(source, R.id.images, "field 'gridLayoutImages'");
        target.gridLayoutImages = finder.castView(view, R.id.images, "field 'gridLayoutImages'");
        // One lookup serves both the field and the click handler, so its description names both.
        view = finder.findRequiredView(source, R.id.send, "field 'textViewSend' and method 'onSendClick'");
        target.textViewSend = finder.castView(view, R.id.send, "field 'textViewSend'");
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap on send posts the edit once.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0) {
                target.onSendClick();
            }
        });
        view = finder.findRequiredView(source, R.id.online, "field 'textViewOnline' and method 'onOnlineClick'");
        target.textViewOnline = finder.castView(view, R.id.online, "field 'textViewOnline'");
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0) {
                target.onOnlineClick();
            }
        });
        view = finder.findRequiredView(source, R.id.offline, "field 'textViewOffline' and method 'onOfflineClick'");
        target.textViewOffline = finder.castView(view, R.id.offline, "field 'textViewOffline'");
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0) {
                target.onOfflineClick();
            }
        });
        view = finder.findRequiredView(source, R.id.textview_location, "field 'textViewLocation'");
        target.textViewLocation = finder.castView(view, R.id.textview_location, "field 'textViewLocation'");
        // These last three views are found only to attach listeners, so reset has no field to
        // clear for them.
        view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.add_picture, "method 'onAddPictureClick'");
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0) {
                target.onAddPictureClick();
            }
        });
        view = finder.findRequiredView(source, R.id.location, "method 'onLocationClick'");
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
    }

    /**
     * Only the view fields are nulled here; the listeners set in inject stay on the views and
     * still call into the target.
     */
    @Override public void reset(T target) {
        target.editTextTitle = null;
        target.editTextContent = null;
        target.editTextAddress = null;
        target.editTextPhone1 = null;
        target.editTextPhone2 = null;
        target.switchD2d = null;
        target.switchFullday = null;
        target.gridLayoutImages = null;
        target.textViewSend = null;
        target.textViewOnline = null;
        target.textViewOffline = null;
        target.textViewLocation = null;
    }
}
