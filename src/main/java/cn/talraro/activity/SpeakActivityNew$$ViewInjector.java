/*
 * Binds sixteen view fields of a SpeakActivityNew to views looked up by id in a source object, and
 * clears the same fields again. inject runs one required lookup per field through the finder, with
 * a text naming the field for its error report, then casts the result to the field's type. reset
 * sets each of those fields back to null, so the target no longer holds the views after teardown.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class SpeakActivityNew$$ViewInjector {
  /**
   * Each lookup is required, so a layout lacking any of these ids fails here rather than leaving a
   * null field. A view of a different class than its field fails at the cast.
   */
  public static void inject(final ButterKnife.Finder finder, final SpeakActivityNew target, Object source) {
    View view;
      view = finder.findRequiredView(source, R.id.txtSpeakTime, "field 'txtSpeakTime'");
          target.txtSpeakTime = (TextView) view;
            view = finder.findRequiredView(source, R.id.imgPlay, "field 'imgPlay'");
          target.imgPlay = (ImageView) view;
            view = finder.findRequiredView(source, R.id.layoutTop, "field 'layoutTop'");
          target.layoutTop = (RelativeLayout) view;
            view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
          target.button1 = (Button) view;
            view = finder.findRequiredView(source, R.id.imgCancel, "field 'imgCancel'");
          target.imgCancel = (ImageView) view;
            view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
          target.txtTime = (TextView) view;
            view = finder.findRequiredView(source, R.id.layoutSpeak, "field 'layoutSpeak'");
          target.layoutSpeak = (RelativeLayout) view;
            view = finder.findRequiredView(source, R.id.layoutPlay, "field 'layoutPlay'");
          target.layoutPlay = (RelativeLayout) view;
            view = finder.findRequiredView(source, R.id.txtStartSpeak, "field 'txtStartSpeak'");
          target.txtStartSpeak = (TextView) view;
            view = finder.findRequiredView(source, R.id.actionBar, "field 'actionBar'");
          // actionBar is declared as a plain View, so this is the only assignment without a cast.
          target.actionBar = view;
            view = finder.findRequiredView(source, R.id.imgSpeakAnimation, "field 'imgSpeakAnimation'");
          target.imgSpeakAnimation = (ImageView) view;
            view = finder.findRequiredView(source, R.id.imgOk, "field 'imgOk'");
          target.imgOk = (ImageView) view;
            view = finder.findRequiredView(source, R.id.seekBar1, "field 'seekBar1'");
          target.seekBar1 = (SeekBar) view;
            view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
          target.actionTitle = (TextView) view;
            view = finder.findRequiredView(source, R.id.txtPlayingTime, "field 'txtPlayingTime'");
          target.txtPlayingTime = (TextView) view;
            view = finder.findRequiredView(source, R.id.imgBg, "field 'imgBg'");
          target.imgBg = (ImageView) view;
      }

  /**
   * Must name the same fields as inject; a field left out here would keep its view referenced
   * after reset.
   */
  public static void reset(SpeakActivityNew target) {
          target.txtSpeakTime = null;
            target.imgPlay = null;
            target.layoutTop = null;
            target.button1 = null;
            target.imgCancel = null;
            target.txtTime = null;
            target.layoutSpeak = null;
            target.layoutPlay = null;
            target.txtStartSpeak = null;
            target.actionBar = null;
            target.imgSpeakAnimation = null;
            target.imgOk = null;
            target.seekBar1 = null;
            target.actionTitle = null;
            target.txtPlayingTime = null;
            target.imgBg = null;
        }
}
