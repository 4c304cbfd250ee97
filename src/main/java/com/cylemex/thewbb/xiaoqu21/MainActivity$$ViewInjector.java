/*
 * Binds the main screen's seven views from the given source. Each id is looked up with
 * findRequiredView, cast to the field's type and stored on the target; no click listeners are set.
 * reset sets all seven fields back to null, and MainActivity.onDestroy triggers it through
 * ButterKnife.reset.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.MainActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here with a message naming the field. castView fails in the same way if
    // the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.slidingpanellayout, "field 'slidingPaneLayout'");
    target.slidingPaneLayout = finder.castView(view, R.id.slidingpanellayout, "field 'slidingPaneLayout'");
    view = finder.findRequiredView(source, R.id.linearlayout_bottom, "field 'linearLayoutBottom'");
    target.linearLayoutBottom = finder.castView(view, R.id.linearlayout_bottom, "field 'linearLayoutBottom'");
    view = finder.findRequiredView(source, R.id.main_radio_home, "field 'radioHome'");
    target.radioHome = finder.castView(view, R.id.main_radio_home, "field 'radioHome'");
    view = finder.findRequiredView(source, R.id.main_radio_store, "field 'radioStore'");
    target.radioStore = finder.castView(view, R.id.main_radio_store, "field 'radioStore'");
    view = finder.findRequiredView(source, R.id.main_radio_chat, "field 'radioChat'");
    target.radioChat = finder.castView(view, R.id.main_radio_chat, "field 'radioChat'");
    view = finder.findRequiredView(source, R.id.main_radio_forum, "field 'radioForum'");
    target.radioForum = finder.castView(view, R.id.main_radio_forum, "field 'radioForum'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radiogroup, "field 'radioGroup'");
  }

  @Override
  public void reset(T target) {
    // Clears every reference set in inject, so the activity stops holding its views after reset.
    target.slidingPaneLayout = null;
    target.linearLayoutBottom = null;
    target.radioHome = null;
    target.radioStore = null;
    target.radioChat = null;
    target.radioForum = null;
    target.radioGroup = null;
  }
}
