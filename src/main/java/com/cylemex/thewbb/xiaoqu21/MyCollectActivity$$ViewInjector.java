/*
 * Binds MyCollectActivity's views when ButterKnife.inject runs in onCreate. The recycler view goes
 * into the activity's field, and the back view gets a debouncing listener that calls onBackClick.
 * Both ids must exist in the layout, or findRequiredView fails. reset nulls only the field.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyCollectActivity$$ViewInjector<T extends MyCollectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
  }
}
