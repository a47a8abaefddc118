/*
 * Binds the content, time and avatar views of a comment row onto a CommentAdapter.ViewHolder, and
 * nulls them in reset.
 */
package cn.talraro.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.RoundedImageView;

public class CommentAdapter$ViewHolder$$ViewInjector {
  /**
   * A missing id is an error for findRequiredView, which reports the quoted field name. The casts
   * rely on the layout's view types.
   */
  public static void inject(ButterKnife.Finder finder, final CommentAdapter.ViewHolder target, Object source) {
    View view = finder.findRequiredView(source, R.id.txtContent, "field 'txtContent'");
    target.txtContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    target.imgHead = (RoundedImageView) view;
  }

  public static void reset(CommentAdapter.ViewHolder target) {
    target.txtContent = null;
    target.txtTime = null;
    target.imgHead = null;
  }
}
