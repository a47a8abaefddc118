/*
 * Binds AttentionActivity's package-private view fields to views looked up by id in the given
 * source, and clears them again. inject asks the finder for each required view, passing a
 * description of the field for the finder's error message, then casts it to the field's type.
 * reset nulls the same four fields, so the two methods must be kept in step when a field is added.
 */
package cn.talraro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.AutoLoadListView;

public class AttentionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.AttentionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (AutoLoadListView) view;
    // The layout id is layoutSwipeRefresh but the field is swipeLayout, so the description names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.layoutSwipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(cn.talraro.activity.AttentionActivity target) {
    target.actionBack = null;
    target.actionTitle = null;
    target.listView = null;
    target.swipeLayout = null;
  }
}
