/*
 * Looks up each annotated view in the StoreDetailActivity layout by id, stores it in the matching
 * field and attaches click listeners that forward to the activity's handler methods. inject must
 * run after the activity's content view is set, because every lookup here is required and fails
 * when the id is absent. reset undoes the field bindings so the activity no longer holds the
 * views.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StoreDetailActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.StoreDetailActivity> implements ButterKnife.Injector<T> {

  /**
   * source is where views are searched; each description string only feeds the error raised when a
   * required view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.store_detail_back, "field 'imageViewBack' and method 'onStoreDetailBack'");
    target.imageViewBack = finder.castView(view, R.id.store_detail_back, "field 'imageViewBack'");
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so one burst of taps runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onStoreDetailBack();
        }
      });
    view = finder.findRequiredView(source, R.id.store_name, "field 'textViewStoreName'");
    target.textViewStoreName = finder.castView(view, R.id.store_name, "field 'textViewStoreName'");
    view = finder.findRequiredView(source, R.id.store_collect, "field 'checkBoxCollect' and method 'onCollectClick'");
    target.checkBoxCollect = finder.castView(view, R.id.store_collect, "field 'checkBoxCollect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is cast to CheckBox so the handler can read the checked state the
          // click just toggled.
          target.onCollectClick(
            finder.<android.widget.CheckBox>castParam(p0, "doClick", 0, "onCollectClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.fix, "field 'textViewfix' and method 'onFixClick'");
    target.textViewfix = finder.castView(view, R.id.fix, "field 'textViewfix'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFixClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edit, "field 'imageViewEdit' and method 'onEditClick'");
    target.imageViewEdit = finder.castView(view, R.id.edit, "field 'imageViewEdit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEditClick();
        }
      });
    view = finder.findRequiredView(source, R.id.comment, "field 'imageViewComment' and method 'onCommentClick'");
    target.imageViewComment = finder.castView(view, R.id.comment, "field 'imageViewComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCommentClick();
        }
      });
    // The share button gets only a click handler and no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.store_share, "method 'onShareButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShareButtonClick();
        }
      });
  }

  /**
   * Nulls each of the seven fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.webView = null;
    target.imageViewBack = null;
    target.textViewStoreName = null;
    target.checkBoxCollect = null;
    target.textViewfix = null;
    target.imageViewEdit = null;
    target.imageViewComment = null;
  }
}
