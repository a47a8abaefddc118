/*
 * Binds the views of ModifSpeakActivity. inject looks up each id in source through the finder,
 * casts the view and stores it in the package-visible field of target with the same role. reset
 * sets the same sixteen fields back to null.
 */
package cn.talraro.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.talraro.R;

public class ModifSpeakActivity$$ViewInjector {
  /**
   * findRequiredView raises an error that carries the quoted field description when source has no
   * view with that id, so a layout that lacks any of these ids fails here and leaves no field
   * null. Each view is cast to its field's declared type, so an id placed on a different widget
   * kind throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final cn.talraro.activity.ModifSpeakActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cbType4, "field 'cbType4'");
    target.cbType4 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType2, "field 'cbType2'");
    target.cbType2 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType5, "field 'cbType5'");
    target.cbType5 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType8, "field 'cbType8'");
    target.cbType8 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType3, "field 'cbType3'");
    target.cbType3 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType1, "field 'cbType1'");
    target.cbType1 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.actionTitle, "field 'actionTitle'");
    target.actionTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cbType10, "field 'cbType10'");
    target.cbType10 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType6, "field 'cbType6'");
    target.cbType6 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType12, "field 'cbType12'");
    target.cbType12 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.actionFunction, "field 'actionFunction'");
    target.actionFunction = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cbType11, "field 'cbType11'");
    target.cbType11 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.cbType9, "field 'cbType9'");
    target.cbType9 = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'actionBack'");
    // actionBack is declared as a plain View, so it needs no cast and any widget kind works for
    // that id.
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.editTitle, "field 'editTitle'");
    target.editTitle = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.cbType7, "field 'cbType7'");
    target.cbType7 = (android.widget.CheckBox) view;
  }

  /**
   * Clears every field that inject set, so target keeps no views. Any later use of these fields in
   * the activity sees null until inject runs again.
   */
  public static void reset(cn.talraro.activity.ModifSpeakActivity target) {
    target.cbType4 = null;
    target.cbType2 = null;
    target.cbType5 = null;
    target.cbType8 = null;
    target.cbType3 = null;
    target.cbType1 = null;
    target.actionTitle = null;
    target.cbType10 = null;
    target.cbType6 = null;
    target.cbType12 = null;
    target.actionFunction = null;
    target.cbType11 = null;
    target.cbType9 = null;
    target.actionBack = null;
    target.editTitle = null;
    target.cbType7 = null;
  }
}
