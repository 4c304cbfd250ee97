/*
 * Binds the forgot-password screen. inject stores the send-code button and three text fields in
 * the activity, and wires debounced clicks on send-code, back and finish to the matching handlers.
 * reset nulls the four stored fields.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ForgetPasswordActivity$$ViewInjector<T extends ForgetPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is both a field and a click target, so a single lookup stores it and gives it a
    // listener.
    view = finder.findRequiredView(source, R.id.send_validate, "field 'buttonSendValidate' and method 'onSendValidateClick'");
    target.buttonSendValidate = finder.castView(view, R.id.send_validate, "field 'buttonSendValidate'");
    // DebouncingOnClickListener ignores clicks that arrive too soon after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view) {
        target.onSendValidateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_phone, "field 'editTextPhone'");
    target.editTextPhone = finder.castView(view, R.id.forget_phone, "field 'editTextPhone'");
    view = finder.findRequiredView(source, R.id.forget_validate, "field 'editTextValidate'");
    target.editTextValidate = finder.castView(view, R.id.forget_validate, "field 'editTextValidate'");
    view = finder.findRequiredView(source, R.id.forget_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.forget_password, "field 'editTextPassword'");
    // Back and finish are method-only bindings, so no field is stored for them.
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
   * Click listeners set in inject are not removed here.
   */
  @Override public void reset(T target) {
    target.buttonSendValidate = null;
    target.editTextPhone = null;
    target.editTextValidate = null;
    target.editTextPassword = null;
  }
}
