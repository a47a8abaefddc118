/*
 * Binds the eight views of the screen shown after publishing: six share labels and the title as
 * TextViews, and the back control as a plain View. inject finds each by id in the source and
 * stores it on the activity. reset sets all eight fields to null, so the activity stops holding
 * the views.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class SpeakSubmitActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final cn.talraro.activity.SpeakSubmitActivity target, Object source) {
    View view;
    // Each field is assigned on its own, so the order of these lookup pairs does not matter for
    // the result.
    view = finder.findRequiredView(source, R.id.txtShareDouBan, "field 'txtShareDouBan'");
    target.txtShareDouBan = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtShareSina, "field 'txtShareSina'");
    target.txtShareSina = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtWeChat, "field 'txtWeChat'");
    target.txtWeChat = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtQQZone, "field 'txtQQZone'");
    target.txtQQZone = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtWXCircle, "field 'txtWXCircle'");
    target.txtWXCircle = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.txtQQ, "field 'txtQQ'");
    target.txtQQ = (TextView) view;
  }

  public static void reset(cn.talraro.activity.SpeakSubmitActivity target) {
    target.txtShareDouBan = null;
    target.txtShareSina = null;
    target.actionTitle = null;
    target.txtWeChat = null;
    target.txtQQZone = null;
    target.txtWXCircle = null;
    target.actionBack = null;
    target.txtQQ = null;
  }
}
