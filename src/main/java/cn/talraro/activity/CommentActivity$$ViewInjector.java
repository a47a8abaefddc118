/*
 * Binds CommentActivity's package-private view fields (the list, send button, title, comment
 * input, back button and swipe layout) to views looked up by id in the given source. inject
 * requests each view as required, passing a field description for the finder's error message, and
 * casts it to the field's type; actionBack stays a plain View. reset nulls the same six fields, so
 * the two methods must name identical fields.
 */
package cn.talraro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.AutoLoadListView;

public class CommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.CommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.txtSend, "field 'txtSend'");
    target.txtSend = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.editComment, "field 'editComment'");
    target.editComment = (EditText) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    // The id layoutSwipeRefresh maps to the field swipeLayout; the description uses the field
    // name.
    view = finder.findRequiredView(source, R.id.layoutSwipeRefresh, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulling the fields releases the view references; every field set in inject is cleared here.
   */
  public static void reset(cn.talraro.activity.CommentActivity target) {
    target.listView = null;
    target.txtSend = null;
    target.actionTitle = null;
    target.editComment = null;
    target.actionBack = null;
    target.swipeLayout = null;
  }
}
