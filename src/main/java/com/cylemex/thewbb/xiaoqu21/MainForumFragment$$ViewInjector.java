/*
 * Binds the fragment's list, title and add-icon fields from the inflated layout, and sends clicks
 * on the add icon to onAddClick through a debouncing listener that swallows rapid repeat clicks.
 * findRequiredView throws if any of the three ids is absent, so the layout must contain all of
 * them.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class MainForumFragment$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.MainForumFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.add, "field 'imageViewAdd' and method 'onAddClick'");
    target.imageViewAdd = finder.castView(view, R.id.add, "field 'imageViewAdd'");
    // The listener closes over target, so clicks keep calling onAddClick for as long as this view
    // exists.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          final android.view.View p0
        ) {
          target.onAddClick();
        }
      });
  }

  /**
   * Clears the same three fields that inject set; the click listener stays attached to the view.
   */
  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
    target.textViewTitle = null;
    target.imageViewAdd = null;
  }
}
