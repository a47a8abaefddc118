/*
 * Shows the signed-in user's own audio list in pages of 20, with pull-to-refresh, auto-load at the
 * list end, an edit toggle, and taps that open HearActivity. getData posts the user id, the
 * current pageFlag and the page size. On success, a pageFlag of 0 replaces the adapter and any
 * other value appends to it. The server's page_flag then becomes the cursor for the next call. A
 * broadcast receiver registered in onCreate and removed in onDestroy passes play-service status on
 * to the adapter's loading and playing ids.
 */
package cn.talraro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.adapter.HomeAdapter;
import cn.talraro.model.AudioModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetAudioListResponse;
import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.Utils;
import cn.talraro.widget.AutoLoadListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我发布的作品
 */
public class MyPublishWorkeActivity extends BaseActivity {

	/**
	 * These five fields are filled by the generated injector when onCreate calls
	 * ButterKnife.inject.
	 */
	@InjectView(R.id.listView)
	AutoLoadListView listView;
	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.layoutSwipeRefresh)
	SwipeRefreshLayout swipeLayout;
	@InjectView(R.id.actionFunction)
	TextView actionFunction;

	/**
	 * Replaced by a new adapter whenever a first page arrives; the toggle and the receiver read
	 * this field, so they act on the current instance.
	 */
	HomeAdapter adapter;

	/**
	 * Paging cursor sent as page_flag: 0 asks for the first page, and any other value is what the
	 * server returned with the previous page.
	 */
	int pageFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and views injected before super.onCreate, so any code the base class
		// runs there finds the fields filled.
		setContentView(R.layout.activity_publish_worke);
		ButterKnife.inject(this);
		// Receives the play service's status broadcasts; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter("actionServiceCallback");
		registerReceiver(mReceiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.my_publish_works);
		swipeLayout.setColorSchemeResources(R.color.red);

		actionFunction.setVisibility(View.VISIBLE);
		actionFunction.setText(R.string.modif);
	}

	@Override
	protected void initListener() {
		actionFunction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's text is the toggle state. Showing "complete" means edit mode is on,
				// so this tap turns it off.
				if (actionFunction.getText().equals(getString(R.string.complete))) {
					adapter.setModifStatus(false);
					actionFunction.setText(R.string.modif);
				} else {
					adapter.setModifStatus(true);
					actionFunction.setText(R.string.complete);
				}
			}
		});

		actionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resets the end flag and the cursor, so the next request fetches the first page
				// and its success handler installs a fresh adapter.
				if (swipeLayout.isRefreshing()) {
					listView.setIsEnd(false);
					pageFlag = 0;
					getData(false);
					adapter.notifyDataSetChanged();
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
				// Every row here belongs to the signed-in user, so that user's id is passed as the
				// audio owner.
				AudioModel model = (AudioModel) parent.getItemAtPosition(position);
				Intent intent = new Intent(getContext(), HearActivity.class);
				intent.putExtra("audioUserId", Utils.getUserInfo(getContext()).app_user_id);
				intent.putExtra("audioId", model.audio_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Starts with an empty adapter so the list has one before the first page arrives, then
		// loads with the progress dialog shown.
		adapter = new HomeAdapter(getContext(), new ArrayList<AudioModel>());
		listView.setAdapter(adapter);
		getData(true);
	}

	/**
	 * Requests one page of the signed-in user's audio; isShowProgress only decides whether onStart
	 * shows the progress dialog.
	 */
	private void getData(final boolean isShowProgress) {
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
				// First page: the edit label is reset and a new adapter replaces the old one
				// instead of the old one being cleared.
				if (pageFlag == 0) {
					actionFunction.setText(R.string.modif);
					adapter = new HomeAdapter(getContext(), new ArrayList<AudioModel>(Arrays.asList(result.data)));
					listView.setAdapter(adapter);
				} else {
					adapter.addData(new ArrayList<AudioModel>(Arrays.asList(result.data)));
				}
				// A page shorter than the 20 requested is taken as the last one; for example, 13
				// items marks the list as ended.
				if (result.data.length < 20) {
					listView.setIsEnd(true);
				} else {
					listView.setIsEnd(false);
				}
				swipeLayout.setRefreshing(false);
				listView.setOnCompleteLoad();
				// The cursor is updated only on success, so a failed load asks for the same page
				// again next time.
				pageFlag = result.page_flag;
			}

			@Override
			public void onFail(String error) {
				// The refresh spinner and the list's load state are cleared on failure too, so
				// another pull or scroll can retry.
				Utils.dismissProgress();
				swipeLayout.setRefreshing(false);
				listView.setOnCompleteLoad();
				Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
			}
		});
		RequestParams params = new RequestParams();
		params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
		params.put("page_flag", pageFlag + "");
		params.put("page_size", "20");
		request.sendPost("http://app.audio-share.example/api/?q=service/app_audio/useraudio", params);
	}

	@Override
	protected void onDestroy() {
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
						// Pause and stop both clear the playing id to -1.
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
