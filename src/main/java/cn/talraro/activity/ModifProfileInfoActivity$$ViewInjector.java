/*
 * Binds the fourteen view fields of ModifProfileInfoActivity to the views found by resource id in
 * a given source, and later clears those same fields, so the activity can use its views without
 * looking each one up by hand.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.RoundedImageView;

public class ModifProfileInfoActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails when the id is absent; the quoted text
   * names the field for that failure. The result is then cast to the field's declared type, so a
   * layout whose view has a different class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.ModifProfileInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtNickName, "field 'txtNickName'");
    target.txtNickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtSign, "field 'txtSign'");
    target.txtSign = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    target.imgHead = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.layoutSign, "field 'layoutSign'");
    target.layoutSign = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutSex, "field 'layoutSex'");
    target.layoutSex = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtBirthday, "field 'txtBirthday'");
    target.txtBirthday = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutHead, "field 'layoutHead'");
    target.layoutHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtDistrict, "field 'txtDistrict'");
    target.txtDistrict = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    // No cast is needed here because actionBack is declared as a plain View.
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.layoutNickName, "field 'layoutNickName'");
    target.layoutNickName = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtSex, "field 'txtSex'");
    target.txtSex = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutDistrict, "field 'layoutDistrict'");
    target.layoutDistrict = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutBirthday, "field 'layoutBirthday'");
    target.layoutBirthday = (RelativeLayout) view;
  }

  /**
   * Nulls every field that inject assigns, in the same set of fourteen, so the activity stops
   * holding references to its views once they are released.
   */
  public static void reset(cn.talraro.activity.ModifProfileInfoActivity target) {
    target.txtNickName = null;
    target.actionTitle = null;
    target.txtSign = null;
    target.imgHead = null;
    target.layoutSign = null;
    target.layoutSex = null;
    target.txtBirthday = null;
    target.layoutHead = null;
    target.txtDistrict = null;
    target.actionBack = null;
    target.layoutNickName = null;
    target.txtSex = null;
    target.layoutDistrict = null;
    target.layoutBirthday = null;
  }
}
