/*
 * Binds the edit screen's views to fields of the target activity and attaches click handlers that
 * call its methods. ButterKnife calls inject once the layout is set, and reset when the screen is
 * torn down. Every lookup uses findRequiredView, so a missing id fails during inject with the
 * quoted field or method name in the error text.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bound to the edit activity so its package-visible fields and handler methods can be written
 * and called directly.
 */
public class StoreActivityEditActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.StoreActivityEditActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast to the field's declared type; the id and description are
    // passed so that a missing or mistyped view is reported by name.
    view = finder.findRequiredView(source, R.id.edittext_title, "field 'editTextTitle'");
    target.editTextTitle = finder.castView(view, R.id.edittext_title, "field 'editTextTitle'");
    view = finder.findRequiredView(source, R.id.edittext_content, "field 'editTextContent'");
    target.editTextContent = finder.castView(view, R.id.edittext_content, "field 'editTextContent'");
    view = finder.findRequiredView(source, R.id.begin_at, "field 'textViewBeginAt'");
    target.textViewBeginAt = finder.castView(view, R.id.begin_at, "field 'textViewBeginAt'");
    view = finder.findRequiredView(source, R.id.finish_at, "field 'textViewFinishAt'");
    target.textViewFinishAt = finder.castView(view, R.id.finish_at, "field 'textViewFinishAt'");
    view = finder.findRequiredView(source, R.id.images, "field 'gridLayoutImages'");
    target.gridLayoutImages = finder.castView(view, R.id.images, "field 'gridLayoutImages'");
    // The send view is stored in a field and also given a listener, so one lookup serves both and
    // the description names both.
    view = finder.findRequiredView(source, R.id.send, "field 'textViewSend' and method 'onSendClick'");
    target.textViewSend = finder.castView(view, R.id.send, "field 'textViewSend'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onSendClick();
      }
    });
    // The back, add_picture, date picker and remove views are only click targets, and no field
    // keeps them.
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_picture, "method 'onAddPictureClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onAddPictureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.begin_datepicker, "method 'onBeginDateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBeginDateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.finish_datepicker, "method 'onFinishDateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onFinishDateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.remove, "method 'onRemoveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onRemoveClick();
      }
    });
  }

  /**
   * Only the six stored views are nulled; the listeners stay on the views themselves.
   */
  @Override
  public void reset(T target) {
    target.editTextTitle = null;
    target.editTextContent = null;
    target.textViewBeginAt = null;
    target.textViewFinishAt = null;
    target.gridLayoutImages = null;
    target.textViewSend = null;
  }
}
