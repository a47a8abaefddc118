/*
 * Binds the seven views of a SharePopupWindow from an inflated menu layout into its
 * package-visible fields, and clears them again.
 */
package cn.talraro.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class SharePopupWindow$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description when the id
   * is missing instead of leaving a null field. Each result is then cast to the field's declared
   * type, so a layout view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final SharePopupWindow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtWeChat, "field 'txtWeChat'");
    target.txtWeChat = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtQQ, "field 'txtQQ'");
    target.txtQQ = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtShareDouBan, "field 'txtShareDouBan'");
    target.txtShareDouBan = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtWXCircle, "field 'txtWXCircle'");
    target.txtWXCircle = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtShareSina, "field 'txtShareSina'");
    target.txtShareSina = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtQQZone, "field 'txtQQZone'");
    target.txtQQZone = (TextView) view;
    view = finder.findRequiredView(source, R.id.popLayout, "field 'popLayout'");
    target.popLayout = (LinearLayout) view;
  }

  /**
   * Drops all seven view references and nothing else on the target.
   */
  public static void reset(SharePopupWindow target) {
    target.txtWeChat = null;
    target.txtQQ = null;
    target.txtShareDouBan = null;
    target.txtWXCircle = null;
    target.txtShareSina = null;
    target.txtQQZone = null;
    target.popLayout = null;
  }
}
