/*
 * Looks up the comment screen's three views by id in the source and stores them on the activity,
 * casting the send label and the input field to their widget types. reset sets the same three
 * fields back to null.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class SendCommentActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final cn.talraro.activity.SendCommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.txtSend, "field 'txtSend'");
    target.txtSend = (TextView) view;
    view = finder.findRequiredView(source, R.id.editComment, "field 'editComment'");
    target.editComment = (EditText) view;
  }

  public static void reset(cn.talraro.activity.SendCommentActivity target) {
    target.view = null;
    target.txtSend = null;
    target.editComment = null;
  }
}
