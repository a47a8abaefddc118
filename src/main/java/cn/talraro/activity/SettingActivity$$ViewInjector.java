/*
 * Binds the settings screen's nine views. inject finds each view by id in the source, casts the
 * five row layouts to RelativeLayout and the three labels to TextView, and keeps the back control
 * as a plain View. It stores each one on the activity, and reset sets all nine fields back to
 * null.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class SettingActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final cn.talraro.activity.SettingActivity target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids makes the whole injection
    // fail. The quoted field name says which view was not found.
    view = finder.findRequiredView(source, R.id.layoutClearCache, "field 'layoutClearCache'");
    target.layoutClearCache = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutAboutMe, "field 'layoutAboutMe'");
    target.layoutAboutMe = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.layoutVersionUpdate, "field 'layoutVersionUpdate'");
    target.layoutVersionUpdate = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtVersionName, "field 'txtVersionName'");
    target.txtVersionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtCache, "field 'txtCache'");
    target.txtCache = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutBinding, "field 'layoutBinding'");
    target.layoutBinding = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutFeedback, "field 'layoutFeedback'");
    target.layoutFeedback = (RelativeLayout) view;
  }

  public static void reset(cn.talraro.activity.SettingActivity target) {
    target.layoutClearCache = null;
    target.layoutAboutMe = null;
    target.actionBack = null;
    target.layoutVersionUpdate = null;
    target.txtVersionName = null;
    target.actionTitle = null;
    target.txtCache = null;
    target.layoutBinding = null;
    target.layoutFeedback = null;
  }
}
