/*
 * Binds ModifPasswordActivity's six view fields: inject finds each required view by resource id in
 * the source, casts it to the field's type and assigns it, and reset sets the same six fields back
 * to null. A missing id makes findRequiredView fail with the quoted field description rather than
 * leave a field null.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class ModifPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionFunction, "field 'actionFunction'");
    target.actionFunction = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.editConfirmPassword, "field 'editConfirmPassword'");
    target.editConfirmPassword = (EditText) view;
    // actionBack is kept as a plain View, so no cast is applied.
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.editNewPassword, "field 'editNewPassword'");
    target.editNewPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.editOldPassword, "field 'editOldPassword'");
    target.editOldPassword = (EditText) view;
  }

  public static void reset(ModifPasswordActivity target) {
    target.actionFunction = null;
    target.actionTitle = null;
    target.editConfirmPassword = null;
    target.actionBack = null;
    target.editNewPassword = null;
    target.editOldPassword = null;
  }
}
