/*
 * Binds MainHomeFragment's views from an inflated layout, wires their clicks to the fragment's
 * handlers, and later drops those references. inject looks up each id through the ButterKnife
 * finder and casts it into the matching field. For clickable ids it also attaches a
 * DebouncingOnClickListener that calls the fragment's handler. reset nulls the same twelve fields.
 * inject must run before the fragment touches any bound field, and reset once its view is torn
 * down.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound on T lets one injector serve MainHomeFragment or any subclass, with the handlers
 * called on the concrete target.
 */
public class MainHomeFragment$$ViewInjector<T extends MainHomeFragment> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous listeners capture it, and source is the root view given
   * to ButterKnife.inject. findRequiredView throws, naming the description string, when an id is
   * absent from the layout, so a layout lacking any of these ids stops injection partway.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_home_news, "field 'mainHomeNews' and method 'onMainHomeNewsClick'");
    target.mainHomeNews = finder.castView(view, R.id.main_home_news, "field 'mainHomeNews'");
    // The debouncing listener ignores clicks that arrive before it is re-enabled on the main
    // looper after a handled click, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onMainHomeNewsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.main_home_tel, "field 'mainHomeTel' and method 'onMainHomePhoneClick'");
    target.mainHomeTel = finder.castView(view, R.id.main_home_tel, "field 'mainHomeTel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onMainHomePhoneClick();
      }
    });
    view = finder.findRequiredView(source, R.id.main_profile, "field 'imageButtonProfile' and method 'onMainProfileClick'");
    target.imageButtonProfile = finder.castView(view, R.id.main_profile, "field 'imageButtonProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        // The profile, scan and search handlers take the clicked view, so p0 is passed through;
        // the other handlers take no arguments.
        target.onMainProfileClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_scan, "field 'imageButtonScan' and method 'onMainScanClick'");
    target.imageButtonScan = finder.castView(view, R.id.main_scan, "field 'imageButtonScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onMainScanClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_search_button, "field 'mainSearchButton' and method 'onMainSearchClick'");
    target.mainSearchButton = finder.castView(view, R.id.main_search_button, "field 'mainSearchButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onMainSearchClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "field 'textViewMore' and method 'onTextviewMoreClick'");
    target.textViewMore = finder.castView(view, R.id.more, "field 'textViewMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onTextviewMoreClick();
      }
    });
    // The next six views are bound with no listener, because the fragment only reads or updates
    // them.
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.lastnews, "field 'textViewLastnews'");
    target.textViewLastnews = finder.castView(view, R.id.lastnews, "field 'textViewLastnews'");
    view = finder.findRequiredView(source, R.id.main_store_ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.main_store_ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.main_collect_ultimate_recycler_view, "field 'ultimateRecyclerViewCollect'");
    target.ultimateRecyclerViewCollect = finder.castView(view, R.id.main_collect_ultimate_recycler_view, "field 'ultimateRecyclerViewCollect'");
    view = finder.findRequiredView(source, R.id.my_collect, "field 'frameLayoutMyCollect'");
    target.frameLayoutMyCollect = finder.castView(view, R.id.my_collect, "field 'frameLayoutMyCollect'");
    view = finder.findRequiredView(source, R.id.my_collect_container, "field 'linearLayoutMyCollectContainer'");
    target.linearLayoutMyCollectContainer = finder.castView(view, R.id.my_collect_container, "field 'linearLayoutMyCollectContainer'");
    // moreNews, collect_more and main_home_manage are looked up only to attach a click handler; no
    // field keeps them, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.moreNews, "method 'onTextviewMoreNewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onTextviewMoreNewsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.collect_more, "method 'onCollectMoreClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onCollectMoreClick();
      }
    });
    view = finder.findRequiredView(source, R.id.main_home_manage, "method 'onManageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          android.view.View p0
      ) {
        target.onManageClick();
      }
    });
  }

  /**
   * Clears exactly the fields inject assigned; listeners stay on the old views, and only the
   * fragment's references are dropped.
   */
  @Override public void reset(T target) {
    target.mainHomeNews = null;
    target.mainHomeTel = null;
    target.imageButtonProfile = null;
    target.imageButtonScan = null;
    target.mainSearchButton = null;
    target.textViewMore = null;
    target.scrollView = null;
    target.textViewLastnews = null;
    target.ultimateRecyclerView = null;
    target.ultimateRecyclerViewCollect = null;
    target.frameLayoutMyCollect = null;
    target.linearLayoutMyCollectContainer = null;
  }
}
