/*
 * Binds the phonebook screen. It finds the tag list, the entry list and the sliding pane by id
 * into the activity's fields, and gives the category toggle and both search views debounced click
 * listeners that call the matching activity methods. Each lookup is required, so a layout without
 * one of these ids fails at inject time. reset nulls the three view fields but leaves the
 * listeners on the views.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PhonebookActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.PhonebookActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phonebook_tag_ultimate_recycler_view, "field 'ultimateRecyclerViewPhoneBookTag'");
    target.ultimateRecyclerViewPhoneBookTag = finder.castView(view, R.id.phonebook_tag_ultimate_recycler_view, "field 'ultimateRecyclerViewPhoneBookTag'");
    view = finder.findRequiredView(source, R.id.phonebook_ultimate_recycler_view, "field 'ultimateRecyclerViewPhonebook'");
    target.ultimateRecyclerViewPhonebook = finder.castView(view, R.id.phonebook_ultimate_recycler_view, "field 'ultimateRecyclerViewPhonebook'");
    view = finder.findRequiredView(source, R.id.slidingPaneLayout, "field 'slidingPaneLayout'");
    target.slidingPaneLayout = finder.castView(view, R.id.slidingPaneLayout, "field 'slidingPaneLayout'");
    // The view variable is reused for click-only views, which have no field to store them in.
    view = finder.findRequiredView(source, R.id.phonebook_category, "method 'onPhonebookCategoryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPhonebookCategoryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.phonebook_search_button, "method 'onPhonebookSearchButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPhonebookSearchButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.phonebook_search, "method 'onPhonebookSearchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPhonebookSearchClick();
        }
      });
  }

  /**
   * Called from the activity's onDestroy so the fields stop referencing the layout.
   */
  @Override public void reset(T target) {
    target.ultimateRecyclerViewPhoneBookTag = null;
    target.ultimateRecyclerViewPhonebook = null;
    target.slidingPaneLayout = null;
  }
}
