/*
 * Shows a paged list of audio items fetched over HTTP, with pull-to-refresh, auto-load on scroll,
 * a feedback button with an unread badge, and a now-listening button. onCreateView binds the
 * views, registers a broadcast receiver for play events, sets up views and listeners, then loads
 * the first page; each later page request sends the ids already received. Playback broadcasts
 * drive the now-listening animation and the adapter's loading and playing highlights, while a
 * preference listener keeps the badge in step with the stored unread count. onDestroy unregisters
 * what onCreateView registered.
 */
package cn.talraro.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.activity.HearActivity;
import cn.talraro.adapter.HomeAdapter;
import cn.talraro.model.AudioModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetAudioListResponse;
import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;
import cn.talraro.widget.AutoLoadListView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment{

	@InjectView(R.id.actionBack) ImageView actionBack;
	@InjectView(R.id.listView) AutoLoadListView listView;
	@InjectView(R.id.actionImgFunction) ImageView actionImgFunction;
	@InjectView(R.id.actionTitle) TextView actionTitle;
	@InjectView(R.id.layoutSwipeRefresh) SwipeRefreshLayout swipeLayout;
	@InjectView(R.id.actionNumber) TextView actionNumber;
	private HomeAdapter adapter;
	/**
	 * Comma-separated ids of audio already loaded; empty means the next response is a first page
	 * and replaces the list, non-empty means it is appended.
	 */
	private StringBuffer sbIds;
	/**
	 * -1 stands for no audio played yet.
	 */
	private int currentAudioId;
	/**
	 * Held only while the listening animation runs, so actionStop can stop it; null otherwise.
	 */
	private AnimationDrawable animationDrawable;
	private SharedPreferences sp;
	private FeedbackAgent agent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Must run before initData, which uses the bound views.
		ButterKnife.inject(this, view);
		
		IntentFilter intentFilter = new IntentFilter("actionPlay");
		intentFilter.addAction("actionStop");
		intentFilter.addAction("actionServiceCallback");
		getActivity().registerReceiver(mReceiver, intentFilter);
		
		initData();
		initListener();
		// Only the first load shows the blocking progress; refresh and auto-load rely on their own
		// indicators.
		getData(true);
		agent = new FeedbackAgent(getActivity());
		// The number of developer replies received in the sync is stored as the unread count.
		final Conversation conversation = agent.getDefaultConversation();
		conversation.sync(new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> arg0) {
				
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> arg0) {
				Utils.log("ReplyNumber>>>" + arg0.size());
				// An empty reply list leaves the stored count as it was.
				if (arg0.size() > 0) {
					Utils.setNewMessageNumber(TalraRoApplication.getInstance(), arg0.size());
				}
			}
		});
		return view;
	}

	private void initData(){
		currentAudioId = Utils.getCurrentAudioId(getActivity());
		sbIds = new StringBuffer();
		sp = TalraRoApplication.getInstance().getSharedPreferences(Utils.PREF_NAME, Utils.getModeCode());
		// Registered here and unregistered in onDestroy.
		sp.registerOnSharedPreferenceChangeListener(listener);
		
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setImageResource(R.drawable.icon_feedback);
		actionImgFunction.setVisibility(View.VISIBLE);
		actionImgFunction.setImageResource(R.drawable.icon_now_listening_01);
		actionTitle.setText(R.string.tab_home);
		swipeLayout.setColorSchemeResources(R.color.red);
		
		// Starts with an empty adapter so the list is valid before the first response arrives.
		adapter = new HomeAdapter(TalraRoApplication.getInstance(), new ArrayList<AudioModel>());
		listView.setAdapter(adapter);
		
		// The badge is shown only for a positive count: 3 shows "3", while 0 hides it.
		int nummber = Utils.getNewMessageNumber(TalraRoApplication.getInstance());
		if (nummber > 0) {
			actionNumber.setVisibility(View.VISIBLE);
			actionNumber.setText(String.valueOf(nummber));
		} else {
			actionNumber.setVisibility(View.GONE);
		}
	}

	private void initListener(){
		
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing sbIds makes the next response count as a first page, which replaces the
				// list; setIsEnd(false) re-enables auto-loading.
				if (swipeLayout.isRefreshing()) {
					listView.setIsEnd(false);
					if (sbIds != null && sbIds.length() > 0) sbIds.delete(0, sbIds.length());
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
				AudioModel model = (AudioModel)parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), HearActivity.class);
				intent.putExtra("audioUserId", model.app_user_id);
				intent.putExtra("audioId", model.audio_id);
				startActivity(intent);
			}
		});
		
		actionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zeroes the unread count before opening the feedback screen.
				Utils.setNewMessageNumber(TalraRoApplication.getInstance(), 0);
				agent.startFeedbackActivity();
			}
		});
		
		actionImgFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// -1 means nothing has been played, so there is no audio screen to open.
				if (currentAudioId == -1) {
					Toast.makeText(getActivity(), R.string.no_current_audio_id, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(getActivity(), HearActivity.class);
					intent.putExtra("audioId", currentAudioId);
					startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * Posts one page request of 20 items; isShowProgress only controls the progress shown in
	 * onStart.
	 */
	private void getData(final boolean isShowProgress){
		HttpRequestClient<GetAudioListResponse> request = new HttpRequestClient<GetAudioListResponse>(TalraRoApplication.getInstance(), 
				GetAudioListResponse.class, new OnHttpRequestCallback<GetAudioListResponse>() {
					@Override
					public void onStart() {
						if (isShowProgress) Utils.showEmptyProgress(getActivity());
					}

					@Override
					public void onSucceed(GetAudioListResponse result) {
						// Views are touched only while the fragment is attached; otherwise only
						// the progress is dismissed.
						if (isAdded()) {
							// Checked before sbIds is updated below, so a response to a request
							// sent with no ids always replaces the adapter.
							if (sbIds != null && sbIds.length() > 0) {
								adapter.addData(new ArrayList<AudioModel>(Arrays.asList(result.data)));
							} else {
								Utils.dismissProgress();
								adapter = new HomeAdapter(TalraRoApplication.getInstance(), new ArrayList<AudioModel>(Arrays.asList(result.data)));
								listView.setAdapter(adapter);
							}
							
							swipeLayout.setRefreshing(false);
							listView.setOnCompleteLoad();
							
							// A short page, for example 12 items against the page size of 20,
							// marks the end so auto-load stops.
							if (result.data.length < 20) {
								listView.setIsEnd(true);
							} else {
								listView.setIsEnd(false);
							}
							
							// Appends the new ids: with sbIds "3,4" and audio_list ["7","8"], the
							// separator gives "3,4,", the loop gives "3,4,7,8,", and deleting the
							// trailing comma leaves "3,4,7,8".
							if (result.audio_list != null && result.audio_list.length > 0) {
								if (sbIds.length() > 0) sbIds.append(",");
								for (String str : result.audio_list) {
									sbIds.append(str + ",");
								}
								sbIds.delete(sbIds.length() - 1, sbIds.length());
							}
						}
						Utils.dismissProgress();
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						// The toast needs an attached activity; the refresh and load indicators
						// are reset either way.
						if (isAdded()) Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
						swipeLayout.setRefreshing(false);
						listView.setOnCompleteLoad();
					}
		});
		RequestParams params = new RequestParams();
		// Omitted when no ids are loaded yet, that is, for the first page and after a refresh.
		if (sbIds != null && sbIds.length() > 0) params.put("audio_list", sbIds.toString());
		// Must match the 20 used for the end-of-list check in onSucceed.
		params.put("page_size", "20");
		request.sendPost("http://app.audioshare.example/app/?q=service/app_audio/audiolist", params);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				switch (intent.getAction()) {
				// Remembers and persists the played id for the now-listening button, then swaps in
				// the animated drawable; the cast requires listening_animation to be an
				// AnimationDrawable.
				case "actionPlay":
					currentAudioId = intent.getIntExtra("audioId", -1);
					Utils.setCurrentAudioId(getActivity(), currentAudioId);
					actionImgFunction.setImageResource(R.drawable.listening_animation);
					animationDrawable = (AnimationDrawable) actionImgFunction.getDrawable();
					animationDrawable.start();
					break;
				case "actionStop":
					if (animationDrawable != null) {
						animationDrawable.stop();
						animationDrawable = null;
					}
					actionImgFunction.setImageResource(R.drawable.icon_now_listening_01);
					break;
				case "actionServiceCallback":
					// A missing status counts as START_PLAY, and this local currentAudioId shadows
					// the field, which stays unchanged here.
					int status = intent.getIntExtra("status", AudioPlayService.START_PLAY);
					int currentAudioId = intent.getIntExtra("audioId", -1);
					switch (status) {
					case AudioPlayService.LOADING:
						adapter.setCurrentLoadingId(currentAudioId);
						break;
					case AudioPlayService.START_PLAY:
						adapter.setCurrentPlayId(currentAudioId);
						break;
					// Pause and stop both clear the playing highlight by passing -1.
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
					break;
				default:
					break;
				}
			}
		}
	};
	
	private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Reacts only to the unread-count key, and only while attached, applying the same
			// badge rule as initData.
			if (key.equals("newMessageNumber")) {
				if (isAdded()) {
					int nummber = Utils.getNewMessageNumber(TalraRoApplication.getInstance());
					if (nummber > 0) {
						actionNumber.setVisibility(View.VISIBLE);
						actionNumber.setText(String.valueOf(nummber));
					} else {
						actionNumber.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("HomeScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeScreen");
	}
	
	@Override
	public void onDestroy() {
		// sp is null if initData never ran; the receiver is unregistered unconditionally.
		if (sp != null) sp.unregisterOnSharedPreferenceChangeListener(listener);
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
