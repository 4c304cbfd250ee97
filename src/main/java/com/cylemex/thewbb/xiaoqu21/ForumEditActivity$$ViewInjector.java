/*
 * Connects ForumEditActivity's layout views to its fields and click methods. inject looks up each
 * view by id in source and casts it to the field's type. The send, back and add-picture views get
 * DebouncingOnClickListener wrappers that call onSendClick, onBackClick and onAddPictureClick.
 * reset sets only the four view fields back to null.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ForumEditActivity$$ViewInjector<T extends ForumEditActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from the layout, so a
   * renamed id surfaces during inject rather than as a later null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_title, "field 'editTextTitle'");
    target.editTextTitle = finder.castView(view, R.id.edittext_title, "field 'editTextTitle'");
    view = finder.findRequiredView(source, R.id.edittext_content, "field 'editTextContent'");
    target.editTextContent = finder.castView(view, R.id.edittext_content, "field 'editTextContent'");
    view = finder.findRequiredView(source, R.id.images, "field 'gridLayoutImages'");
    target.gridLayoutImages = finder.castView(view, R.id.images, "field 'gridLayoutImages'");
    // The send view is looked up once and used for both the field and the click listener; back and
    // add-picture are bound only as listeners, so no field holds them.
    view = finder.findRequiredView(source, R.id.send, "field 'textViewSend' and method 'onSendClick'");
    target.textViewSend = finder.castView(view, R.id.send, "field 'textViewSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      });
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.add_picture, "method 'onAddPictureClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddPictureClick();
        }
      });
  }

  /**
   * Called through ButterKnife.reset in the activity's onDestroy.
   */
  @Override public void reset(T target) {
    target.editTextTitle = null;
    target.editTextContent = null;
    target.gridLayoutImages = null;
    target.textViewSend = null;
  }
}
