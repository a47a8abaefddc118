/*
 * Binds the four views the retrieve-password screen uses. inject finds each view by id in the
 * source, casts it to its widget type and stores it on the activity. reset sets the same fields to
 * null, so the activity stops holding those views.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class RetrievePasswordActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final cn.talraro.activity.RetrievePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnOk, "field 'btnOk'");
    target.btnOk = (Button) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.editUserName, "field 'editUserName'");
    target.editUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    // The back control stays a plain View, so it needs no cast.
    target.actionBack = view;
  }

  public static void reset(cn.talraro.activity.RetrievePasswordActivity target) {
    target.btnOk = null;
    target.actionTitle = null;
    target.editUserName = null;
    target.actionBack = null;
  }
}
