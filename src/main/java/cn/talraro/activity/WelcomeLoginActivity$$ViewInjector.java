/*
 * Binds the ten views of WelcomeLoginActivity by resource id: text inputs, the confirm button,
 * third-party login icons and container layouts. Each view is cast to its field's widget type.
 * reset sets those same ten fields back to null. Each lookup, cast and assignment stands alone, so
 * the order of the lookups has no effect.
 */
package cn.talraro.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.talraro.R;

public class WelcomeLoginActivity$$ViewInjector {
  /**
   * Each finder call searches the source for the id and passes a field description for the
   * finder's error if the view is absent. A view of the wrong widget type fails at the cast that
   * follows.
   */
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.WelcomeLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgSina, "field 'imgSina'");
    target.imgSina = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.editPassword, "field 'editPassword'");
    target.editPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.layoutStartUse, "field 'layoutStartUse'");
    target.layoutStartUse = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imgQQ, "field 'imgQQ'");
    target.imgQQ = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.editUserName, "field 'editUserName'");
    target.editUserName = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.imgForgetPassword, "field 'imgForgetPassword'");
    target.imgForgetPassword = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.actionFunction, "field 'actionFunction'");
    target.actionFunction = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layoutOtherLogin, "field 'layoutOtherLogin'");
    target.layoutOtherLogin = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imgDouban, "field 'imgDouban'");
    target.imgDouban = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btnOk, "field 'btnOk'");
    target.btnOk = (android.widget.Button) view;
  }

  /**
   * Clears every field that inject assigns, so the two methods must be kept in step whenever a
   * bound view is added or removed.
   */
  public static void reset(cn.talraro.activity.WelcomeLoginActivity target) {
    target.imgSina = null;
    target.editPassword = null;
    target.layoutStartUse = null;
    target.imgQQ = null;
    target.editUserName = null;
    target.imgForgetPassword = null;
    target.actionFunction = null;
    target.layoutOtherLogin = null;
    target.imgDouban = null;
    target.btnOk = null;
  }
}
