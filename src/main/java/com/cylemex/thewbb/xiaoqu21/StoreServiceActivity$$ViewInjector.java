/*
 * Binds StoreServiceActivity's views and clicks. It finds the recycler view and the add image,
 * stores them in the activity's fields, and sends clicks on add and back to onAddClick and
 * onBackClick. reset clears the two fields.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class StoreServiceActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.StoreServiceActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required view makes injection fail with an error naming the quoted field or
    // method.
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.add, "field 'imageViewAdd' and method 'onAddClick'");
    target.imageViewAdd = finder.castView(view, R.id.add, "field 'imageViewAdd'");
    // The debouncing listener ignores clicks that come before it is re-enabled after the previous
    // one, so a fast double tap calls onAddClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view  ) {
          target.onAddClick(
    );
        }
      });
    // The back view is not stored in a field; only its click is wired.
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view  ) {
          target.onBackClick(
    );
        }
      });
  }

  @Override
  public void reset(T target) {
    // Only the fields are cleared; the listeners set in inject stay on their views.
    target.ultimateRecyclerView = null;
    target.imageViewAdd = null;
  }
}
