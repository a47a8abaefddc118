/*
 * Binds the four views of an attention row onto an AttentionAdapter.ViewHolder, and clears them
 * again; inject has to run before any holder field is read.
 */
package cn.talraro.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.RoundedImageView;

public class AttentionAdapter$ViewHolder$$ViewInjector {
  /**
   * Each id is looked up in source through finder. findRequiredView treats a missing id as an
   * error and names the field in its message. Each cast relies on the layout declaring that view
   * type.
   */
  public static void inject(ButterKnife.Finder finder, final AttentionAdapter.ViewHolder target, Object source) {
    View view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    target.imgHead = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.btnUnattention, "field 'btnUnattention'");
    target.btnUnattention = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtDesc, "field 'txtDesc'");
    target.txtDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = (TextView) view;
  }

  /**
   * Nulls every reference so the holder stops pointing at the row's views.
   */
  public static void reset(AttentionAdapter.ViewHolder target) {
    target.imgHead = null;
    target.btnUnattention = null;
    target.txtDesc = null;
    target.txtName = null;
  }
}
