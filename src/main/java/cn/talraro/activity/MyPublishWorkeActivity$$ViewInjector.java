/*
 * Binds the views of the published-works screen into the activity's fields, and clears them again.
 * inject looks up each view by resource id through the ButterKnife finder, casts it to the field's
 * type and stores it. reset sets the same five fields back to null.
 */
package cn.talraro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.AutoLoadListView;

public class MyPublishWorkeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyPublishWorkeActivity target, Object source) {
        View view;
        // findRequiredView fails when source has no view with that id, and the quoted field name
        // goes into its message, so every id in this list must exist in the layout.
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = (AutoLoadListView) view;
        view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
        target.actionBack = view;
        view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
        target.actionTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.layoutSwipeRefresh, "field 'swipeLayout'");
        target.swipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.actionFunction, "field 'actionFunction'");
        target.actionFunction = (TextView) view;
    }

    public static void reset(MyPublishWorkeActivity target) {
        target.listView = null;
        target.actionBack = null;
        target.actionTitle = null;
        target.swipeLayout = null;
        target.actionFunction = null;
    }
}
