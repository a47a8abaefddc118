/*
 * Binds only the list and the swipe-refresh container of the other-user profile screen. The
 * header's views are bound separately through HeadView's injector. reset nulls both fields.
 */
package cn.talraro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.AutoLoadListView;

public class OtherProfileActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final OtherProfileActivity target, Object source) {
        View view;
        // Both lookups are required, so a layout lacking either id fails during inject.
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = (AutoLoadListView) view;
        view = finder.findRequiredView(source, R.id.layoutSwipeRefresh, "field 'swipeLayout'");
        target.swipeLayout = (SwipeRefreshLayout) view;
    }

    public static void reset(OtherProfileActivity target) {
        target.listView = null;
        target.swipeLayout = null;
    }
}
