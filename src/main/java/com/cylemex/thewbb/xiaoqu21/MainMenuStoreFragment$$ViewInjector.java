/*
 * Binds MainMenuStoreFragment's single recycler view field in inject and nulls it in reset;
 * injection throws if the layout lacks that id.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;

public class MainMenuStoreFragment$$ViewInjector<T extends MainMenuStoreFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_store_ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.main_store_ultimate_recycler_view, "field 'ultimateRecyclerView'");
  }

  @Override public void reset(T target) {
    target.ultimateRecyclerView = null;
  }
}
