/*
 * Binds MyStoreActivity's views when ButterKnife.inject runs in onCreate. The recycler view goes
 * into the activity's field, the back view's debouncing listener calls onBackClick, and the send
 * view's calls onAddClick. All three ids must be in the layout, since findRequiredView fails on a
 * missing one. reset nulls only the field and leaves the listeners in place.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyStoreActivity$$ViewInjector<T extends MyStoreActivity> implements ButterKnife.Injector<T> {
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
    // The view with id send is wired to onAddClick, so the add action lives on that view.
    view = finder.findRequiredView(source, R.id.send, "method 'onAddClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
  }
}
