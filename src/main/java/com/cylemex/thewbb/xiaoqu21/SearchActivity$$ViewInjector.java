/*
 * Binds SearchActivity's views and click handlers. inject finds the search text and recent-list
 * views by id, casts them into the activity's fields, and attaches debounced click listeners on
 * the back and search ids that call onBackClick and onSearchClick. reset nulls the two view fields
 * again.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.SearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout. The quoted
    // description names the field or method in that error.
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
   * Only the fields are cleared here; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.editTextSearch = null;
    target.linearLayoutRecent = null;
  }
}
