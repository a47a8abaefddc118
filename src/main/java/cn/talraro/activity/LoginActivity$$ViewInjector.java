/*
 * Binds LoginActivity's eleven view fields: inject looks up each view by resource id in the source
 * through the ButterKnife finder, casts it to the field's declared type and stores it on the
 * target, and reset sets the same eleven fields back to null. ButterKnife.inject(this) in
 * LoginActivity.onCreate reaches inject, so every field is set before the activity touches it.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so a layout missing any of these ids stops injection instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.txtForgetPassword, "field 'txtForgetPassword'");
    target.txtForgetPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtSwitch, "field 'txtSwitch'");
    target.txtSwitch = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnOk, "field 'btnOk'");
    target.btnOk = (Button) view;
    view = finder.findRequiredView(source, R.id.editUserName, "field 'editUserName'");
    target.editUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.txtSina, "field 'txtSina'");
    target.txtSina = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtDouban, "field 'txtDouban'");
    target.txtDouban = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutOtherLogin, "field 'layoutOtherLogin'");
    target.layoutOtherLogin = (LinearLayout) view;
    // actionBack is stored as a plain View, so no cast is applied and any view type with that id
    // fits.
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.editPassword, "field 'editPassword'");
    target.editPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.txtQQ, "field 'txtQQ'");
    target.txtQQ = (TextView) view;
  }

  public static void reset(LoginActivity target) {
    target.txtForgetPassword = null;
    target.txtSwitch = null;
    target.actionTitle = null;
    target.btnOk = null;
    target.editUserName = null;
    target.txtSina = null;
    target.txtDouban = null;
    target.layoutOtherLogin = null;
    target.actionBack = null;
    target.editPassword = null;
    target.txtQQ = null;
  }
}
