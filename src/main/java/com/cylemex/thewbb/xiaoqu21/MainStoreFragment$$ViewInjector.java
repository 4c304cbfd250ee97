/*
 * Binds MainStoreFragment's views once its layout is inflated. inject finds the recycler view by
 * id and stores it in the fragment's field, then gives three views debouncing click listeners that
 * call the fragment's handlers. findRequiredView fails when an id is absent, so the layout must
 * contain all four ids.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainStoreFragment$$ViewInjector<T extends MainStoreFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_store_ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.main_store_ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.main_store_category, "method 'onImageViewMainStoreCategory'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onImageViewMainStoreCategory();
        }
      });
    view = finder.findRequiredView(source, R.id.add, "method 'onAddClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddClick();
        }
      });
    view = finder.findRequiredView(source, R.id.main_search_button, "method 'onMainSearchButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMainSearchButtonClick();
        }
      });
  }

  /**
   * Runs from ButterKnife.reset in onDestroyView; it nulls only the field and leaves the click
   * listeners on their views.
   */
  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
  }
}
