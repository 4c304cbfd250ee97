/*
 * Binds the comment list screen's views after its layout is set: inject finds the required
 * recycler view and stores it in the activity's field, and hooks the back control to onBackClick
 * through a debouncing click listener. reset only clears the stored recycler view.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StoreCommentReplyActivity$$ViewInjector<T extends StoreCommentReplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onBackClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
  }
}
