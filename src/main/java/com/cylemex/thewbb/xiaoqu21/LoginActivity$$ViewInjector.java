/*
 * Binds the login screen's views from the given source. The phone and password fields are looked
 * up, cast and stored on the target, and four buttons (back, login, register, forget) get click
 * listeners that call the activity's handler methods. ButterKnife calls inject with a Finder that
 * knows how to search the source, and reset clears the two stored fields.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends com.cylemex.thewbb.xiaoqu21.LoginActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused for every lookup. The description string names the field or method in
    // the error raised when the id is not found in the source.
    view = finder.findRequiredView(source, R.id.login_phone, "field 'editTextPhone'");
    target.editTextPhone = finder.castView(view, R.id.login_phone, "field 'editTextPhone'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.login_password, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick, so a
    // quick double tap reaches onBackClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          
          target.onBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.login_login, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.login_register, "method 'onRegisterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          
          target.onRegisterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.login_forget, "method 'onForgetClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          
          target.onForgetClick();
        }
      });
  }

  @Override
  public void reset(T target) {
    // Only the two fields are cleared; the click listeners set in inject are not removed here.
    target.editTextPhone = null;
    target.editTextPassword = null;
  }
}
