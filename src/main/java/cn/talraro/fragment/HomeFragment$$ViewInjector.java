/*
 * Copies six views out of an inflated layout into the matching HomeFragment fields by resource id,
 * and clears those fields again. ButterKnife.inject on the fragment drives inject, so the fields
 * are set before the fragment's setup code uses them. reset nulls each field so the fragment holds
 * no views after they are released.
 */
package cn.talraro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.AutoLoadListView;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source;
    // each result is cast to the field's declared widget type.
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.actionImgFunction, "field 'actionImgFunction'");
    target.actionImgFunction = (ImageView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    // The layout id and the field name differ here: layoutSwipeRefresh is bound to swipeLayout.
    view = finder.findRequiredView(source, R.id.layoutSwipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.actionNumber, "field 'actionNumber'");
    target.actionNumber = (TextView) view;
  }

  public static void reset(HomeFragment target) {
    target.actionBack = null;
    target.listView = null;
    target.actionImgFunction = null;
    target.actionTitle = null;
    target.swipeLayout = null;
    target.actionNumber = null;
  }
}
