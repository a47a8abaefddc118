/*
 * Looks up each of the thirteen views that ProfileFragment needs in a given source by resource id
 * and stores each one, cast to its field's type, into that fragment. reset sets the same thirteen
 * fields back to null. The fragment calls ButterKnife.inject with its inflated layout, which
 * reaches inject here, so every field is filled before initView and the later code read them.
 */
package cn.talraro.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class ProfileFragment$$ViewInjector
{
	/**
	 * Every lookup is required: if the layout lacks an id, findRequiredView fails with an error
	 * that includes the quoted field description, so injection stops there instead of leaving a
	 * null field. The one local variable is reused for each lookup.
	 */
	public static void inject(ButterKnife.Finder finder, final cn.talraro.fragment.ProfileFragment target, Object source)
	{
		View view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.txtModifPassword,
								  "field 'txtModifPassword'");
		// The cast must match the widget type in the layout; a different type throws
		// ClassCastException here.
		target.txtModifPassword = (android.widget.TextView) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.layoutModifPassword,
								  "field 'layoutModifPassword'");
		target.layoutModifPassword = (android.widget.LinearLayout) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.actionImgFunction,
								  "field 'actionImgFunction'");
		target.actionImgFunction = (android.widget.ImageView) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.txtDesc,
								  "field 'txtDesc'");
		target.txtDesc = (android.widget.TextView) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.txtMyAttention,
								  "field 'txtMyAttention'");
		target.txtMyAttention = (android.widget.TextView) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.txtMyFavorite,
								  "field 'txtMyFavorite'");
		target.txtMyFavorite = (android.widget.TextView) view;
		view = finder.findRequiredView(source, cn.talraro.R.id.actionTitle, "field 'actionTitle'");
		target.actionTitle = (android.widget.TextView) view;
		view = finder.findRequiredView(source, cn.talraro.R.id.imgHead, "field 'imgHead'");
		// The layout element must be the app's RoundedImageView or a subclass of it for this cast
		// to succeed.
		target.imgHead = (cn.talraro.widget.RoundedImageView) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.layoutLogout,
								  "field 'layoutLogout'");
		target.layoutLogout = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, cn.talraro.R.id.txtName, "field 'txtName'");
		target.txtName = (android.widget.TextView) view;
		view = finder.findRequiredView(source, cn.talraro.R.id.layoutInfo, "field 'layoutInfo'");
		target.layoutInfo = (android.widget.LinearLayout) view;
		view = finder
				.findRequiredView(source,
								  cn.talraro.R.id.txtMyPublishWorks,
								  "field 'txtMyPublishWorks'");
		target.txtMyPublishWorks = (android.widget.TextView) view;
		view = finder.findRequiredView(source, cn.talraro.R.id.actionBack, "field 'actionBack'");
		// actionBack is declared as a plain View, so no cast is applied.
		target.actionBack = view;
	}

	/**
	 * Drops every view reference that inject set; the fragment's view fields then stay null until
	 * inject runs again.
	 */
	public static void reset(cn.talraro.fragment.ProfileFragment target)
	{
		target.txtModifPassword = null;
		target.layoutModifPassword = null;
		target.actionImgFunction = null;
		target.txtDesc = null;
		target.txtMyAttention = null;
		target.txtMyFavorite = null;
		target.actionTitle = null;
		target.imgHead = null;
		target.layoutLogout = null;
		target.txtName = null;
		target.layoutInfo = null;
		target.txtMyPublishWorks = null;
		target.actionBack = null;
	}
}
