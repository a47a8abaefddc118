/*
 * Shows another user's profile: a header with avatar, name, sex icon, signature and a follow
 * toggle, above that user's audio list in pages of 20. onCreate reads the target userId and starts
 * three separate requests. User info fills the header. getData fills or extends the list using the
 * pageFlag cursor. The attention query sets attentionStatus, which the button flips after each
 * successful AttentionTask. Pull-to-refresh reloads the info and the first page. A receiver
 * registered in onCreate and removed in onDestroy passes play-service state on to the adapter.
 */
package cn.talraro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.adapter.HomeAdapter;
import cn.talraro.model.AudioModel;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetAttentionStatusResponse;
import cn.talraro.net.model.GetAudioListResponse;
import cn.talraro.net.model.GetUserInfoResponse;
import cn.talraro.service.AudioPlayService;
import cn.talraro.tasks.AttentionTask;
import cn.talraro.utils.Utils;
import cn.talraro.widget.AutoLoadListView;
import cn.talraro.widget.RoundedImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class OtherProfileActivity extends BaseActivity {

	@InjectView(R.id.listView)
	AutoLoadListView listView;
	@InjectView(R.id.layoutSwipeRefresh)
	SwipeRefreshLayout swipeLayout;

	/**
	 * Display options for avatar images, reused for each header load.
	 */
	private DisplayImageOptions options = Utils.getAvatarDisplayOption();

	/**
	 * Its view is added as the list header, so it takes list position 0.
	 */
	private HeadView headView;

	private HomeAdapter adapter;

	/**
	 * Profile owner's id from the "userId" extra, or -1 when the extra is absent.
	 */
	private int userId;
	private int pageFlag;

	/**
	 * 0 means not followed and 1 means followed, as sent by the server; it flips after each
	 * successful attention change.
	 */
	private int attentionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_profile);
		ButterKnife.inject(this);
		// Read before the requests below, since all three send it.
		userId = getIntent().getIntExtra("userId", -1);
		IntentFilter intentFilter = new IntentFilter("actionServiceCallback");
		registerReceiver(mReceiver, intentFilter);
		super.onCreate(savedInstanceState);
		// These calls use headView and adapter, which initView and initData create, so those must
		// have run before this point.
		getUserInfo();
		getData(true);
		getAttentionStatus();
	}

	@Override
	protected void initView() {
		swipeLayout.setColorSchemeResources(R.color.red);
		headView = new HeadView();
		listView.addHeaderView(headView.view);
	}

	@Override
	protected void initListener() {
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarts paging at 0 and refetches the header info; the attention status is not
				// reloaded.
				if (swipeLayout.isRefreshing()) {
					pageFlag = 0;
					getUserInfo();
					getData(false);
				}
			}
		});

		listView.setOnAutoLoadListener(new AutoLoadListView.OnAutoLoadListener() {

			@Override
			public void onLoad() {
				getData(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view rather than an audio item, so taps on it are
				// ignored.
				if (position != 0) {
					AudioModel model = (AudioModel) parent.getItemAtPosition(position);
					Intent intent = new Intent(getContext(), HearActivity.class);
					// The owner passed on is the profile's user, not the signed-in one.
					intent.putExtra("audioUserId", userId);
					intent.putExtra("audioId", model.audio_id);
					startActivity(intent);
				}
			}
		});

		headView.btnAttention.setOnClickListener(new View.OnClickListener() {

			// Requests the opposite of the current status; for example, 0 sends 1 to follow. The
			// local value and the button change only inside onSucceed.
			@Override
			public void onClick(View v) {
				// 0 未关注，1 已关注
				new AttentionTask(getContext(), attentionStatus == 0 ? 1 : 0, userId, new AttentionTask.OnAttentionCallback() {

					@Override
					public void onSucceed() {
						attentionStatus = attentionStatus == 0 ? 1 : 0;
						showAttention();
					}
				}).execute();
			}
		});

		headView.actionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Empty until the first page arrives, when getData replaces it.
		adapter = new HomeAdapter(getContext(), new ArrayList<AudioModel>());
		listView.setAdapter(adapter);
	}

	// 得到关注状态
	private void getAttentionStatus() {
		// An id of 0 or below, such as the -1 default, means there is no valid user, so only a
		// toast is shown.
		if (userId <= 0) {
			Toast.makeText(getContext(), R.string.get_userinfo_error, Toast.LENGTH_SHORT).show();
		} else {
			// On one's own profile the follow button is hidden and no status request is sent.
			if (userId == Utils.getUserInfo(getContext()).app_user_id) {
				headView.btnAttention.setVisibility(View.GONE);
			} else {
				headView.btnAttention.setVisibility(View.VISIBLE);
				HttpRequestClient<GetAttentionStatusResponse> request = new HttpRequestClient<GetAttentionStatusResponse>(getContext(), GetAttentionStatusResponse.class, new OnHttpRequestCallback<GetAttentionStatusResponse>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSucceed(GetAttentionStatusResponse result) {
						attentionStatus = result.data.attention_status;
						showAttention();
					}

					@Override
					public void onFail(String error) {
						// Unknown status: no button, so no tap can send the wrong action.
						headView.btnAttention.setVisibility(View.GONE);
					}
				});
				RequestParams params = new RequestParams();
				params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
				params.put("to_app_user_id", userId + "");
				request.sendPost("http://app.audio-share.example/api/?q=service/app_user/user_attention", params);
			}
		}
	}

	/**
	 * Maps attentionStatus to the button: 0 offers follow in green, and any other value offers
	 * unfollow in dark red.
	 */
	private void showAttention() {
		if (attentionStatus == 0) {
			headView.btnAttention.setText(R.string.attention);
			headView.btnAttention.setTextColor(getResources().getColor(R.color.green));
		} else {
			headView.btnAttention.setText(R.string.unattention);
			headView.btnAttention.setTextColor(getResources().getColor(R.color.drak_red));
		}
	}

	/**
	 * Same paging as the own-works screen, but app_user_id here is the viewed user, not the
	 * signed-in one.
	 */
	private void getData(final boolean isShowProgress) {
		if (userId <= 0) {
			Toast.makeText(getContext(), R.string.get_userinfo_error, Toast.LENGTH_SHORT).show();
		} else {
			HttpRequestClient<GetAudioListResponse> request = new HttpRequestClient<GetAudioListResponse>(getContext(), GetAudioListResponse.class, new OnHttpRequestCallback<GetAudioListResponse>() {

				@Override
				public void onStart() {
					if (isShowProgress) {
						Utils.showEmptyProgress(getContext());
					}
				}

				@Override
				public void onSucceed(GetAudioListResponse result) {
					Utils.dismissProgress();
					// The first page replaces the adapter; later pages append to it.
					if (pageFlag == 0) {
						adapter = new HomeAdapter(getContext(), new ArrayList<AudioModel>(Arrays.asList(result.data)));
						listView.setAdapter(adapter);
					} else {
						adapter.addData(new ArrayList<AudioModel>(Arrays.asList(result.data)));
					}
					// Fewer than 20 items, for example 7, marks the list as ended; exactly 20
					// keeps it open for more.
					if (result.data.length < 20) {
						listView.setIsEnd(true);
					} else {
						listView.setIsEnd(false);
					}
					swipeLayout.setRefreshing(false);
					listView.setOnCompleteLoad();
					// The cursor moves only on success, so a failed load asks for the same page
					// again.
					pageFlag = result.page_flag;
				}

				@Override
				public void onFail(String error) {
					Utils.dismissProgress();
					listView.setOnCompleteLoad();
					swipeLayout.setRefreshing(false);
					Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
				}
			});
			RequestParams params = new RequestParams();
			params.put("app_user_id", userId + "");
			params.put("page_flag", pageFlag + "");
			params.put("page_size", "20");
			request.sendPost("http://app.audio-share.example/api/?q=service/app_audio/useraudio", params);
		}
	}

	/**
	 * Sends userId without the range check the other two requests use. Success fills the header,
	 * and failure only shows a toast.
	 */
	private void getUserInfo() {

		HttpRequestClient<GetUserInfoResponse> request = new HttpRequestClient<GetUserInfoResponse>(getContext(), GetUserInfoResponse.class, new OnHttpRequestCallback<GetUserInfoResponse>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSucceed(GetUserInfoResponse result) {
				initUserInfo(result.userinfo);
			}

			@Override
			public void onFail(String error) {
				Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
			}
		});
		RequestParams params = new RequestParams();
		params.put("app_user_id", userId + "");
		request.sendPost("http://app.audio-share.example/api/?q=service/app_user/userinfo", params);
	}

	// 初始化数据
	private void initUserInfo(UserModel userInfo) {
		// 加载头像
		if (TextUtils.isEmpty(userInfo.userimg)) {
			// TextUtils.isEmpty also covers null, so a missing path shows the bundled placeholder.
			headView.imgHead.setImageResource(R.drawable.no_avatar);
		} else {
			// A path that already contains an http or https scheme is loaded as is. Any other path
			// is treated as relative and prefixed with the file server base.
			if (userInfo.userimg.contains("https://") || userInfo.userimg.contains("http://")) {
				ImageLoader.getInstance().displayImage(userInfo.userimg, headView.imgHead, options);
			} else {
				ImageLoader.getInstance().displayImage("http://file.audio-share.example:8005/files" + userInfo.userimg, headView.imgHead, options);
			}
		}
		headView.txtName.setText(userInfo.nickname);

		// 性别
		switch (userInfo.sex) {
			// 1 and 2 choose the male and female icons; any other value leaves the icon as it was.
			case 0:// 未知
				headView.imgSex.setVisibility(View.GONE);
				break;
			case 1:
				headView.imgSex.setVisibility(View.VISIBLE);
				headView.imgSex.setImageResource(R.drawable.icon_sex_man_white);
				break;
			case 2:
				headView.imgSex.setVisibility(View.VISIBLE);
				headView.imgSex.setImageResource(R.drawable.icon_sex_woman_white);
				break;
			default:
				break;
		}
		// 个人描述
		headView.txtDesc.setText(userInfo.sign);
	}

	/**
	 * Header for the profile list. The layout is inflated in a field initializer, so it exists
	 * before the constructor binds the annotated views into it. actionBack is looked up directly,
	 * not through the injector.
	 */
	class HeadView {
		@InjectView(R.id.btnAttention)
		Button btnAttention;
		@InjectView(R.id.imgSex)
		ImageView imgSex;
		@InjectView(R.id.txtName)
		TextView txtName;
		@InjectView(R.id.txtDesc)
		TextView txtDesc;
		@InjectView(R.id.imgHead)
		RoundedImageView imgHead;

		/**
		 * Inflated with no parent; addHeaderView in initView attaches it to the list.
		 */
		View view = LayoutInflater.from(getContext()).inflate(R.layout.head_other_profile, null);
		View actionBack = view.findViewById(R.id.actionBack);

		public HeadView() {
			ButterKnife.inject(this, view);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				// 播放服务发来的播放状态
				int status = intent.getIntExtra("status", AudioPlayService.START_PLAY);
				int currentAudioId = intent.getIntExtra("audioId", -1);
				switch (status) {
					case AudioPlayService.LOADING:
						adapter.setCurrentLoadingId(currentAudioId);
						break;
					case AudioPlayService.START_PLAY:
						adapter.setCurrentPlayId(currentAudioId);
						break;
					case AudioPlayService.PAUSE_PLAY:
						adapter.setCurrentPlayId(-1);
						break;
					case AudioPlayService.STOP_PLAY:
						adapter.setCurrentPlayId(-1);
						break;
					case AudioPlayService.RESUME_PLAY:
						adapter.setCurrentPlayId(currentAudioId);
						break;

					default:
						break;
				}
			}
		}
	};
}
