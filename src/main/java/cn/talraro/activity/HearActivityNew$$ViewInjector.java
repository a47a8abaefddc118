/*
 * Binds the twenty view fields of HearActivityNew to views found by resource id, and clears them
 * again. inject fills each field from the source through the ButterKnife finder, and reset sets
 * the same fields back to null. Both are static, so no instance state is kept here. Any field
 * added to the activity must be added to both methods.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.RoundedImageView;

public class HearActivityNew$$ViewInjector
{
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description when the id
   * is absent from the source. A layout missing any of these ids therefore stops the whole
   * injection. The result is cast to the declared field type, so a view of another class with the
   * same id fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, final HearActivityNew target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = ((ProgressBar)view);
    view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
    target.imgHead = ((RoundedImageView)view);
    view = finder.findRequiredView(source, R.id.txtLike, "field 'txtLike'");
    target.txtLike = ((TextView)view);
    view = finder.findRequiredView(source, R.id.txtHearNumber, "field 'txtHearNumber'");
    target.txtHearNumber = ((TextView)view);
    // actionBack is declared as a plain View, so no cast is needed and any view class in the
    // layout fits.
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.actionFunction, "field 'actionFunction'");
    target.actionFunction = ((TextView)view);
    view = finder.findRequiredView(source, R.id.imgFavorite, "field 'imgFavorite'");
    target.imgFavorite = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.imgPlay, "field 'imgPlay'");
    target.imgPlay = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.txtPublishTime, "field 'txtPublishTime'");
    target.txtPublishTime = ((TextView)view);
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = ((TextView)view);
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.txtPlayingTime, "field 'txtPlayingTime'");
    target.txtPlayingTime = ((TextView)view);
    view = finder.findRequiredView(source, R.id.txtUserName, "field 'txtUserName'");
    target.txtUserName = ((TextView)view);
    view = finder.findRequiredView(source, R.id.imgShare, "field 'imgShare'");
    target.imgShare = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.txtClassify, "field 'txtClassify'");
    target.txtClassify = ((TextView)view);
    view = finder.findRequiredView(source, R.id.txtDislike, "field 'txtDislike'");
    target.txtDislike = ((TextView)view);
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.seekBar1, "field 'seekBar1'");
    target.seekBar1 = ((SeekBar)view);
    view = finder.findRequiredView(source, R.id.layoutHearUser, "field 'layoutHearUser'");
    target.layoutHearUser = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.imgBg, "field 'imgBg'");
    target.imgBg = ((ImageView)view);
  }

  /**
   * Nulls every field set by inject and no others, so the views are no longer referenced through
   * the activity. Reading a field after this call gives null.
   */
  public static void reset(HearActivityNew target)
  {
    target.progressBar = null;
    target.imgHead = null;
    target.txtLike = null;
    target.txtHearNumber = null;
    target.actionBack = null;
    target.actionFunction = null;
    target.imgFavorite = null;
    target.imgPlay = null;
    target.txtPublishTime = null;
    target.txtTime = null;
    target.actionTitle = null;
    target.txtPlayingTime = null;
    target.txtUserName = null;
    target.imgShare = null;
    target.txtClassify = null;
    target.txtDislike = null;
    target.txtTitle = null;
    target.seekBar1 = null;
    target.layoutHearUser = null;
    target.imgBg = null;
  }
}
