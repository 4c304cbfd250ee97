/*
 * Binds the add-activity screen's views to the activity's fields and routes five clicks (send,
 * back, add picture, begin date, finish date) to its handler methods. Each view is looked up with
 * findRequiredView, which fails at bind time with the given description if the id is absent.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StoreActivityAddActivity$$ViewInjector<T extends StoreActivityAddActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // The send view is bound twice: once as the textViewSend field and once as the trigger for
    // onSendClick, so the description names both.
    view = finder.findRequiredView(source, R.id.send, "field 'textViewSend' and method 'onSendClick'");
    target.textViewSend = finder.castView(view, R.id.send, "field 'textViewSend'");
    // DebouncingOnClickListener ignores a second tap that comes before the first is handled, so a
    // quick double tap cannot send the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSendClick();
      }
    });
    // The back, add-picture and date-picker views get listeners only, so there is no field to
    // store or to clear in reset.
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_picture, "method 'onAddPictureClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAddPictureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.begin_datepicker, "method 'onBeginDateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBeginDateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.finish_datepicker, "method 'onFinishDateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFinishDateClick();
      }
    });
  }

  /**
   * Clears only the six field references; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.editTextTitle = null;
    target.editTextContent = null;
    target.textViewBeginAt = null;
    target.textViewFinishAt = null;
    target.gridLayoutImages = null;
    target.textViewSend = null;
  }
}
