/*
 * Binds SearchPhoneResultActivity's title view and its back and close buttons. inject stores the
 * title TextView in the activity's field and attaches debounced listeners that call onBackClick
 * and onCloseClick. reset nulls the title field.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchPhoneResultActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.SearchPhoneResultActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick();
        }
      });
    // The close id gets its own debounced listener, separate from back.
    view = finder.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCloseClick();
        }
      });
  }

  /**
   * textViewTitle is the only injected field, so it is the only one cleared.
   */
  @Override public void reset(T target) {
    target.textViewTitle = null;
  }
}
