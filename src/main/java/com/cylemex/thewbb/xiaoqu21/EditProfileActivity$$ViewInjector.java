/*
 * Binds the edit-profile screen's views to the activity. inject looks up five required views,
 * stores them in the activity's fields, and attaches debounced click listeners that forward the
 * back and finish buttons to the activity's handlers. reset clears the stored fields so the
 * activity no longer holds those views.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, using the quoted description in
    // its message, so a layout missing any of these ids fails at injection time.
    view = finder.findRequiredView(source, R.id.nickname, "field 'editTextNickname'");
    target.editTextNickname = finder.castView(view, R.id.nickname, "field 'editTextNickname'");
    view = finder.findRequiredView(source, R.id.radioButton1, "field 'radioButtonMan'");
    target.radioButtonMan = finder.castView(view, R.id.radioButton1, "field 'radioButtonMan'");
    view = finder.findRequiredView(source, R.id.radioButton2, "field 'radioButtonWoman'");
    target.radioButtonWoman = finder.castView(view, R.id.radioButton2, "field 'radioButtonWoman'");
    view = finder.findRequiredView(source, R.id.profession, "field 'editTextProfession'");
    target.editTextProfession = finder.castView(view, R.id.profession, "field 'editTextProfession'");
    view = finder.findRequiredView(source, R.id.email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.email, "field 'editTextEmail'");
    // The back button is bound only to a method, so no field is set for it and reset has nothing
    // to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.finish_button, "method 'onFinishClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view) {
        target.onFinishClick();
      }
    });
  }

  /**
   * Listeners set by inject stay on their views; only the five field references are nulled.
   */
  @Override public void reset(T target) {
    target.editTextNickname = null;
    target.radioButtonMan = null;
    target.radioButtonWoman = null;
    target.editTextProfession = null;
    target.editTextEmail = null;
  }
}
