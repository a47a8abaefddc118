/*
 * Binds the views that HearActivity's fields need, then clears them again. inject looks up each id
 * through the ButterKnife finder on the given source, casts the view to the field's declared type
 * and stores it on the target. reset sets the same twenty-one fields back to null. inject needs
 * the layout already set on the source, and reset is the point after which none of these fields
 * may be read.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.RoundedImageView;

public class HearActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout that lacks any of these ids stops binding at that lookup
   * instead of leaving a null field; the quoted text names the field for that error. Each cast
   * must match the view class actually declared in the layout, or it throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.HearActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtLike, "field 'txtLike'");
    target.txtLike = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPlay, "field 'imgPlay'");
    target.imgPlay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txtUserName, "field 'txtUserName'");
    target.txtUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtHearNumber, "field 'txtHearNumber'");
    target.txtHearNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutComment, "field 'layoutComment'");
    target.layoutComment = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    // actionBack stays a plain View, so any view type in the layout may carry this id.
    target.actionBack = (View) view;
    view = finder.findRequiredView(source, R.id.imgComment, "field 'imgComment'");
    target.imgComment = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imgBg, "field 'imgBg'");
    target.imgBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txtDislike, "field 'txtDislike'");
    target.txtDislike = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtPublishTime, "field 'txtPublishTime'");
    target.txtPublishTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btnAttention, "field 'btnAttention'");
    target.btnAttention = (Button) view;
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgShare, "field 'imgShare'");
    target.imgShare = (ImageView) view;
    view = finder.findRequiredView(source, R.id.seekBar1, "field 'seekBar1'");
    target.seekBar1 = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.txtPlayingTime, "field 'txtPlayingTime'");
    target.txtPlayingTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    // imgHead must be the app's own RoundedImageView in the layout; a plain ImageView would fail
    // this cast.
    target.imgHead = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.txtCommentLabel, "field 'txtCommentLabel'");
    target.txtCommentLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionImgFunction, "field 'actionImgFunction'");
    target.actionImgFunction = (ImageView) view;
  }

  /**
   * Nulls exactly the fields inject set, so the target holds no references to the old view tree;
   * anything touching them afterwards gets a NullPointerException.
   */
  public static void reset(cn.talraro.activity.HearActivity target) {
    target.txtLike = null;
    target.txtTitle = null;
    target.imgPlay = null;
    target.txtUserName = null;
    target.txtHearNumber = null;
    target.actionTitle = null;
    target.layoutComment = null;
    target.actionBack = null;
    target.imgComment = null;
    target.imgBg = null;
    target.txtDislike = null;
    target.txtPublishTime = null;
    target.progressBar = null;
    target.btnAttention = null;
    target.txtTime = null;
    target.imgShare = null;
    target.seekBar1 = null;
    target.txtPlayingTime = null;
    target.imgHead = null;
    target.txtCommentLabel = null;
    target.actionImgFunction = null;
  }
}
