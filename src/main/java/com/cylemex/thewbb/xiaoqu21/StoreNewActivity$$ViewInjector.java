/*
 * Binds StoreNewActivity's form widgets and tap handlers to views found in the source through the
 * ButterKnife Finder. inject looks up each required view by resource id and casts it into the
 * matching target field. It also wraps the back, add-picture, send and location views in
 * DebouncingOnClickListener instances that forward a tap to the target's handler method. reset
 * nulls the same eight fields so the activity no longer holds its views, and leaves the click
 * listeners as they are. The description string passed with each lookup names the field or method
 * that needed that view.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StoreNewActivity$$ViewInjector<T extends StoreNewActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One View local serves every lookup, and each result is used by the following cast or
        // setOnClickListener before the next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.edittext_title, "field 'editTextTitle'");
        target.editTextTitle = finder.castView(view, R.id.edittext_title, "field 'editTextTitle'");
        view = finder.findRequiredView(source, R.id.edittext_content, "field 'editTextContent'");
        target.editTextContent = finder.castView(view, R.id.edittext_content, "field 'editTextContent'");
        view = finder.findRequiredView(source, R.id.edittext_address, "field 'editTextAddress'");
        target.editTextAddress= finder.castView(view, R.id.edittext_address, "field 'editTextAddress'");
        view = finder.findRequiredView(source, R.id.edittext_phone1, "field 'editTextPhone1'");
        target.editTextPhone1= finder.castView(view, R.id.edittext_phone1, "field 'editTextPhone1'");
        view = finder.findRequiredView(source, R.id.edittext_phone2, "field 'editTextPhone2'");
        target.editTextPhone2= finder.castView(view, R.id.edittext_phone2, "field 'editTextPhone2'");

        view = finder.findRequiredView(source, R.id.images, "field 'gridLayoutImages'");
        target.gridLayoutImages = finder.castView(view, R.id.images, "field 'gridLayoutImages'");
        view = finder.findRequiredView(source, R.id.tag, "field 'spinnerTag'");
        target.spinnerTag = finder.castView(view, R.id.tag, "field 'spinnerTag'");

        view = finder.findRequiredView(source, R.id.textview_location, "field 'textViewLocation'");
        target.textViewLocation = finder.castView(view, R.id.textview_location, "field 'textViewLocation'");

        // Tap targets are only looked up and given listeners, with no field to keep them. The
        // debouncing wrapper drops rapid repeat taps before it calls doClick, so one tap on send
        // queues a single request.
        view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });

        view = finder.findRequiredView(source, R.id.add_picture, "method 'onAddPictureClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddPictureClick();
            }
        });
        view = finder.findRequiredView(source, R.id.send, "method 'onSendClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSendClick();
            }
        });
        view = finder.findRequiredView(source, R.id.location, "method 'onLocationClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLocationClick();
            }
        });
    }

    /**
     * Clears exactly the eight fields that inject assigned, and no others.
     */
    @Override
    public void reset(T target) {
        target.editTextTitle = null;
        target.editTextContent = null;
        target.editTextAddress = null;
        target.editTextPhone1 = null;
        target.editTextPhone2 = null;

        target.gridLayoutImages = null;
        target.spinnerTag = null;
        target.textViewLocation = null;
    }
}
