/*
 * Binds WelcomeActivity's three views from a source by resource id and casts each one to its
 * field's type. reset nulls the same fields so the activity stops holding the views.
 */
package cn.talraro.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.talraro.R;

public class WelcomeActivity$$ViewInjector {
  /**
   * Each lookup passes a field description, which names the field in any error the finder raises
   * when that id is not found under the source.
   */
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.WelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutDian, "field 'layoutDian'");
    target.layoutDian = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtStart, "field 'txtStart'");
    target.txtStart = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (android.support.v4.view.ViewPager) view;
  }

  public static void reset(cn.talraro.activity.WelcomeActivity target) {
    target.layoutDian = null;
    target.txtStart = null;
    target.viewPager = null;
  }
}
