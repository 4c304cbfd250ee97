/*
 * Binds the news screen's views. It looks up the recycler view by id into its field and attaches a
 * debounced click listener on the back view that calls onBackClick. On reset it clears the field
 * so the destroyed activity's view is no longer held.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NewsActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.NewsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_ultimate_recycler_view, "field 'ultimateRecyclerViewNews'");
    target.ultimateRecyclerViewNews = finder.castView(view, R.id.news_ultimate_recycler_view, "field 'ultimateRecyclerViewNews'");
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
    target.ultimateRecyclerViewNews = null;
  }
}
