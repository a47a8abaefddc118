/*
 * Shows the signed-in user's profile header and menu, or a logged-out placeholder, and sends taps
 * to the matching screens. onCreateView binds the views, sets up the action bar and listeners, and
 * draws the header from the locally stored user with initData. When a user id is stored, it also
 * fetches fresh info with getData, whose success saves that info and redraws the header. A local
 * broadcast receiver, live between onCreateView and onDestroyView, redraws on login, logout and
 * profile edits. Throughout, a user id above zero is the test for being logged in.
 */
package cn.talraro.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.activity.AttentionActivity;
import cn.talraro.activity.ModifPasswordActivity;
import cn.talraro.activity.ModifProfileInfoActivity;
import cn.talraro.activity.MyFavoriteActivity;
import cn.talraro.activity.MyPublishWorkeActivity;
import cn.talraro.activity.SettingActivity;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetUserInfoResponse;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;
import cn.talraro.widget.RoundedImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ProfileFragment extends Fragment implements View.OnClickListener
{
	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.actionImgFunction)
	ImageView actionImgFunction;
	@InjectView(R.id.imgHead)
	RoundedImageView imgHead;
	/** 密码 */
	@InjectView(R.id.txtModifPassword)
	TextView txtModifPassword;
	@InjectView(R.id.txtName)
	TextView txtName;
	@InjectView(R.id.txtDesc)
	TextView txtDesc;
	@InjectView(R.id.layoutModifPassword)
	LinearLayout layoutModifPassword;
	@InjectView(R.id.txtMyPublishWorks)
	TextView txtMyPublishWorks;// 作品
	@InjectView(R.id.txtMyFavorite)
	TextView txtMyFavorite;// 喜欢
	@InjectView(R.id.txtMyAttention)
	TextView txtMyAttention;// 关注

	@InjectView(R.id.layoutInfo)
	LinearLayout layoutInfo;// 头像和信息
	@InjectView(R.id.layoutLogout)
	LinearLayout layoutLogout;// 登出

	/**
	 * Each branch redraws from stored data; only a login also refetches from the server.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Actions are compared as plain strings, which must match the names added to the
			// IntentFilter in onCreateView, or the branch never runs.
			if (intent.getAction().equals("actionLogin"))
			{
				initData();
				// The stored id is checked again after a login broadcast, so no request is sent if
				// no positive id was saved.
				if (Utils.getUserInfo(getActivity()).app_user_id > 0)
				{
					getData();
				}
			}
			else if (intent.getAction().equals("actionLogout"))
			{
				initData();
			}
			else if(intent.getAction().equals("actionEditUserInfo"))
			{
				initData();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		// Injection must come first, because initView, initListener and initData all dereference
		// the bound fields.
		ButterKnife.inject(this, view);

		initView();
		initListener();
		initData();

		// With an id of zero or below no request is sent, and initData has already drawn the
		// logged-out state.
		if (Utils.getUserInfo(getActivity()).app_user_id > 0)
		{
			getData();
		}

		IntentFilter intentFilter = new IntentFilter("actionLogin");
		intentFilter.addAction("actionLogout");
		intentFilter.addAction("actionEditUserInfo");
		// Registered with the activity's local broadcast manager and paired with the unregister in
		// onDestroyView.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);

		return view;
	}

	/**
	 * Sets up the shared action bar for this screen: the back button is hidden, the profile title
	 * is shown, and a settings icon appears on the right, whose tap onClick sends to
	 * SettingActivity.
	 */
	private void initView()
	{
		// 返回
		actionBack.setVisibility(View.GONE);
		// 标题
		actionTitle.setText(R.string.profile);
		// 右上角
		actionImgFunction.setVisibility(View.VISIBLE);
		actionImgFunction.setImageResource(R.drawable.icon_setting);
	}

	/**
	 * All seven clickable views share the single onClick below, which tells them apart by id.
	 */
	private void initListener()
	{
		layoutInfo.setOnClickListener(this);
		txtMyPublishWorks.setOnClickListener(this);
		txtMyFavorite.setOnClickListener(this);
		txtModifPassword.setOnClickListener(this);
		layoutLogout.setOnClickListener(this);
		actionImgFunction.setOnClickListener(this);
		txtMyAttention.setOnClickListener(this);
	}

	/**
	 * Redraws the header entirely from the stored UserModel, so it can be called after every
	 * login, logout, edit or refetch. Each branch sets the visibility of every row it touches, so
	 * repeated calls leave nothing behind from an earlier state.
	 */
	private void initData()
	{
		UserModel userModel = Utils.getUserInfo(getActivity());

		// 判读是否登录
		if (userModel.app_user_id > 0)
		{
			DisplayImageOptions options = Utils.getAvatarDisplayOption();
			// 头像
			if (TextUtils.isEmpty(userModel.userimg))
			{
				imgHead.setImageResource(R.drawable.no_avatar);
			}
			else
			{
				// A value containing an http or https scheme anywhere is loaded as it is. Anything
				// else is treated as a relative path and appended to a fixed file-server prefix,
				// so a stored value of /a.jpg becomes that prefix followed by /a.jpg.
				if (userModel.userimg.contains("https://") || userModel.userimg.contains("http://"))
				{
					ImageLoader.getInstance().displayImage(userModel.userimg, imgHead, options);
				}
				else
				{
					ImageLoader.getInstance().displayImage("http://file.audioapp.example:8005/app" + userModel.userimg, imgHead, options);
				}
			}
			// 昵称
			if(TextUtils.isEmpty(userModel.nickname))
			{
				// An empty nickname shows a prompt to complete the profile; tapping the header row
				// opens the profile editor.
				txtName.setText(R.string.click_complete);
			}else
			{
				txtName.setText(userModel.nickname);
			}

			// 说说
			txtDesc.setText(TextUtils.isEmpty(userModel.sign) ? "" : userModel.sign);
			// The description row is always shown for a logged-in user, holding an empty string
			// when sign is null or empty.
			txtDesc.setVisibility(View.VISIBLE);

			// 非0来源的用户不显示修改密码
			if (userModel.source != 0)
			{
				layoutModifPassword.setVisibility(View.GONE);
			}
			else
			{
				layoutModifPassword.setVisibility(View.VISIBLE);
			}

			layoutLogout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Logged out: placeholder avatar, a login prompt in place of the name, and the
			// description, password and logout rows hidden.
			imgHead.setImageResource(R.drawable.no_avatar);
			txtName.setText(R.string.click_login);

			txtDesc.setVisibility(View.GONE);
			layoutModifPassword.setVisibility(View.GONE);
			layoutLogout.setVisibility(View.GONE);
		}
	}

	private void getData()
	{
		// Progress is shown in onStart and dismissed in both onSucceed and onFail, so every
		// finished request closes it.
		HttpRequestClient<GetUserInfoResponse> httpRequestClient = new HttpRequestClient<>(getActivity(),
																					   GetUserInfoResponse.class,
																					   new OnHttpRequestCallback<GetUserInfoResponse>()
																					   {
																						   @Override
																						   public void onStart()
																						   {
																							   Utils.showEmptyProgress(
																									   getActivity());
																						   }

																						   @Override
																						   public void onSucceed(
																								   GetUserInfoResponse result)
																						   {
																							   Utils.dismissProgress();
																							   if (result.userinfo
																									   != null)
																							   {
																								   // The stored user is read through the application
																								   // instance, which remains available even if the
																								   // fragment has been detached by the time the
																								   // response arrives.
																								   UserModel userModel = Utils
																										   .getUserInfo(TalraRoApplication
																																.getInstance());
																								   // The fetched info's source is overwritten with the
																								   // stored value before saving, so the password row
																								   // choice in initData keeps using the locally stored
																								   // source.
																								   result.userinfo.source = userModel.source;
																								   Utils.setUserInfo(TalraRoApplication
																															 .getInstance(),
																													 result.userinfo);
																								   // Once the fragment is detached there is no header to redraw.
																								   if (isAdded()) initData();
																							   }
																						   }

																						   @Override
																						   public void onFail(
																								   String error)
																						   {
																							   Utils.dismissProgress();
																							   // getActivity can return null once the fragment is
																							   // detached, so the error toast is skipped then.
																							   if (isAdded()) Toast.makeText(
																									   getActivity(),
																									   error,
																									   Toast.LENGTH_LONG)
																									.show();
																						   }
																					   });

		RequestParams requestParams = new RequestParams();
		// The stored id is sent as a decimal string; an id of 42 is posted as "42".
		requestParams.put("app_user_id", Integer.toString(Utils.getUserInfo(getActivity()).app_user_id));
		httpRequestClient.sendPost("http://app.audioapp.example/app/?q=service/app_user/userinfo", requestParams);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// The settings icon works without login; every other target needs a positive user id and
		// otherwise shows the login prompt.
		if (v.getId() == R.id.actionImgFunction)
		{
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
		}
		else
		{
			if (Utils.getUserInfo(getActivity()).app_user_id > 0)
			{
				switch (v.getId())
				{
					case R.id.layoutInfo:
					{
						intent = new Intent(getActivity(), ModifProfileInfoActivity.class);
					}
					break;
					case R.id.txtMyAttention:
					{
						intent = new Intent(getActivity(), AttentionActivity.class);
					}
					break;
					case R.id.txtMyPublishWorks:
					{
						intent = new Intent(getActivity(), MyPublishWorkeActivity.class);
					}
					break;
					case R.id.txtMyFavorite:
					{
						intent = new Intent(getActivity(), MyFavoriteActivity.class);
					}
					break;
					case R.id.txtModifPassword:
					{
						intent = new Intent(getActivity(), ModifPasswordActivity.class);
					}
					break;
					case R.id.layoutLogout:
					{
						// Logout leaves intent null, so nothing is started below and the dialog
						// takes over.
						logoutDialog();
					}
					break;
				}

				// A null intent also covers any id that matches no case in the switch.
				if (intent != null)
				{
					startActivity(intent);
				}
			}
			else
			{
				Utils.askLogIn(getActivity());
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Start and end use the same page name, so MobclickAgent pairs the two calls as one visit
		// to this screen.
		MobclickAgent.onPageStart("ProfileScreen"); //统计页面
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ProfileScreen");
	}

	@Override
	public void onDestroyView()
	{
		// Undoes the registration made in onCreateView, so a new view registers it once again.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 退出登录
	 */
	private void logoutDialog()
	{
		// Asks for confirmation, and only the positive button logs out. This method does not
		// redraw the header itself; in the shown code, only the receiver's actionLogout branch
		// does that.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.hint);
		builder.setMessage(R.string.logout_hint);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Utils.logout(getActivity());
			}
		});
		// A null listener means the cancel button just closes the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
