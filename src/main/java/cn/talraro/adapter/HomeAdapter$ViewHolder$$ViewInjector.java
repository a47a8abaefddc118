/*
 * Binds the fifteen views of a home row onto a HomeAdapter.ViewHolder, and nulls them in reset.
 * The holder's constructor runs inject and then reads layoutItem, so layoutItem must be bound by
 * the time inject returns.
 */
package cn.talraro.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.MarqueeTextView;
import cn.talraro.widget.RoundedImageView;

public class HomeAdapter$ViewHolder$$ViewInjector {
  /**
   * Looks up each id in source through finder. A missing id is an error that names the field.
   * Every cast has to match the view type in the layout, including the custom MarqueeTextView and
   * RoundedImageView.
   */
  public static void inject(ButterKnife.Finder finder, final HomeAdapter.ViewHolder target, Object source) {
    View view = finder.findRequiredView(source, R.id.txtCommentNum, "field 'txtCommentNum'");
    target.txtCommentNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtLikeNum, "field 'txtLikeNum'");
    target.txtLikeNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtClassify, "field 'txtClassify'");
    target.txtClassify = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtDislikeNum, "field 'txtDislikeNum'");
    target.txtDislikeNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtHearNum, "field 'txtHearNum'");
    target.txtHearNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgDel, "field 'imgDel'");
    target.imgDel = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layoutHint, "field 'layoutHint'");
    target.layoutHint = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
    target.layoutLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutItem, "field 'layoutItem'");
    target.layoutItem = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    // The title must be a MarqueeTextView, because the adapter calls init, startScroll and
    // stopScroll on it.
    target.txtTitle = (MarqueeTextView) view;
    view = finder.findRequiredView(source, R.id.txtOk, "field 'txtOk'");
    target.txtOk = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtCancel, "field 'txtCancel'");
    target.txtCancel = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPlay, "field 'imgPlay'");
    target.imgPlay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    target.imgHead = (RoundedImageView) view;
  }

  /**
   * Releases all fifteen references. After this the holder cannot be bound again without another
   * inject.
   */
  public static void reset(HomeAdapter.ViewHolder target) {
    target.txtCommentNum = null;
    target.txtLikeNum = null;
    target.txtClassify = null;
    target.txtDislikeNum = null;
    target.txtHearNum = null;
    target.imgDel = null;
    target.layoutHint = null;
    target.txtTime = null;
    target.layoutLoading = null;
    target.layoutItem = null;
    target.txtTitle = null;
    target.txtOk = null;
    target.txtCancel = null;
    target.imgPlay = null;
    target.imgHead = null;
  }
}
