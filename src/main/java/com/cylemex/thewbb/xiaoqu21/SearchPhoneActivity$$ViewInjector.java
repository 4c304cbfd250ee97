/*
 * Binds SearchPhoneActivity's views and clicks. inject looks up the search field and the
 * recent-keyword container by id and stores them in the activity's fields. It wires the back and
 * search ids to debounced listeners that call onBackClick and onSearchClick, and reset nulls both
 * fields.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchPhoneActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.SearchPhoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id. The quoted text names the binding in
    // that failure.
    view = finder.findRequiredView(source, R.id.search_text, "field 'editTextSearch'");
    target.editTextSearch = finder.castView(view, R.id.search_text, "field 'editTextSearch'");
    view = finder.findRequiredView(source, R.id.recent, "field 'linearLayoutRecent'");
    target.linearLayoutRecent = finder.castView(view, R.id.recent, "field 'linearLayoutRecent'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.search, "method 'onSearchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSearchClick();
        }
      });
  }

  /**
   * Clears the field references only; the listeners set in inject remain on their views.
   */
  @Override public void reset(T target) {
    target.editTextSearch = null;
    target.linearLayoutRecent = null;
  }
}
