/*
 * Binds MyFavoriteActivity's back view, title, swipe-refresh container and list by id with
 * findRequiredView. It casts each view to its field type, and reset sets all four fields back to
 * null. The id layoutSwipeRefresh fills the field named swipeLayout.
 */
package cn.talraro.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.talraro.R;

public class MyFavoriteActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.MyFavoriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layoutSwipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (cn.talraro.widget.AutoLoadListView) view;
  }

  public static void reset(cn.talraro.activity.MyFavoriteActivity target) {
    target.actionBack = null;
    target.actionTitle = null;
    target.swipeLayout = null;
    target.listView = null;
  }
}
