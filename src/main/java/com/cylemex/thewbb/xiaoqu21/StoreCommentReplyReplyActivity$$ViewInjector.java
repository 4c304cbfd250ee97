/*
 * Binds the reply screen's views once its layout is set: inject looks up the nickname, comment and
 * creation-time text views and the reply edit text, storing each in the activity's field, and
 * hooks the back and send controls to onBackClick and onSendClick through debouncing click
 * listeners. reset clears the four stored views but leaves the listeners in place.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StoreCommentReplyReplyActivity$$ViewInjector<T extends StoreCommentReplyReplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'textViewNickname'");
    target.textViewNickname = finder.castView(view, R.id.username, "field 'textViewNickname'");
    view = finder.findRequiredView(source, R.id.comment, "field 'textViewComment'");
    target.textViewComment = finder.castView(view, R.id.comment, "field 'textViewComment'");
    view = finder.findRequiredView(source, R.id.created_at, "field 'textViewCreatedAt'");
    target.textViewCreatedAt = finder.castView(view, R.id.created_at, "field 'textViewCreatedAt'");
    view = finder.findRequiredView(source, R.id.reply, "field 'editTextReply'");
    target.editTextReply = finder.castView(view, R.id.reply, "field 'editTextReply'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onBackClick();
        }
      });
    // The same local view is reused for each lookup; every required lookup fails if the layout
    // lacks that id, so the layout must contain each id bound here.
    view = finder.findRequiredView(source, R.id.send, "method 'onSendClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onSendClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.textViewNickname = null;
    target.textViewComment = null;
    target.textViewCreatedAt = null;
    target.editTextReply = null;
  }
}
