/*
 * Binds each view field of ModifProfileChildActivity to the view with the matching resource id
 * inside the given source, and clears those fields again. inject has to run after the activity's
 * layout is in place, because every lookup uses ButterKnife's required-view call, which fails when
 * an id is missing. reset nulls the same ten fields, so the activity no longer holds references to
 * its views.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;

public class ModifProfileChildActivity$$ViewInjector {
  /**
   * Each lookup passes a field description for the finder's error message. Each cast throws
   * ClassCastException if the layout puts a different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final ModifProfileChildActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.man, "field 'man'");
    target.man = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.layoutSex, "field 'layoutSex'");
    target.layoutSex = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.editContent, "field 'editContent'");
    target.editContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.lvCity, "field 'lvCity'");
    target.lvCity = (ListView) view;
    view = finder.findRequiredView(source, R.id.woman, "field 'woman'");
    target.woman = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.lvProvince, "field 'lvProvince'");
    target.lvProvince = (ListView) view;
    view = finder.findRequiredView(source, R.id.secrecy, "field 'secrecy'");
    target.secrecy = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.actionFunction, "field 'actionFunction'");
    target.actionFunction = (TextView) view;
  }

  /**
   * Clears exactly the fields inject sets and does nothing else to the views.
   */
  public static void reset(ModifProfileChildActivity target) {
    target.man = null;
    target.layoutSex = null;
    target.actionBack = null;
    target.editContent = null;
    target.lvCity = null;
    target.woman = null;
    target.actionTitle = null;
    target.lvProvince = null;
    target.secrecy = null;
    target.actionFunction = null;
  }
}
