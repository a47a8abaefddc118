/*
 * Lists AudioModel items with an avatar, title, classify, counters and duration, and runs playback
 * and deletion from buttons in each row. Three ids pick each row's state. currentLoadingId shows a
 * loading layout. currentPlayId shows a pause button and a scrolling title. currentDelId, used
 * only in edit mode, swaps the delete icon for an OK/cancel hint. The setters change these ids and
 * redraw. A single onClick handles every button: it sends commands to AudioPlayService, reports
 * listens through listenSp, or deletes through delData. Successful network replies change the list
 * passed in, then refresh.
 */
package cn.talraro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.AudioModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;
import cn.talraro.widget.MarqueeTextView;
import cn.talraro.widget.RoundedImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeAdapter extends BaseAdapter implements View.OnClickListener {

	private DisplayImageOptions options;
	private Context context;
	private List<AudioModel> list;
	/**
	 * This is the edit-mode flag; while it is false, getView hides every delete control.
	 */
	private boolean isModif;
	/**
	 * These ids are compared against AudioModel.audio_id, and -1 stands for no item.
	 */
	private int currentDelId, currentLoadingId, currentPlayId;

	public HomeAdapter(Context context, List<AudioModel> list) {
		options = Utils.getAvatarDisplayOption();
		this.context = context;
		this.list = list;
		isModif = false;
		currentDelId = -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void addData(List<AudioModel> tempList) {
		list.addAll(tempList);
		notifyDataSetChanged();
	}

	/**
	 * Switching edit mode either way drops any pending delete confirmation.
	 */
	public void setModifStatus(boolean isModif) {
		this.isModif = isModif;
		currentDelId = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Each of these setters resets the other id to -1. After either call, only one of loading and
	 * playing refers to an item.
	 */
	public void setCurrentLoadingId(int currentLoadingId) {
		this.currentLoadingId = currentLoadingId;
		currentPlayId = -1;
		notifyDataSetChanged();
	}

	public void setCurrentPlayId(int currentPlayId) {
		this.currentPlayId = currentPlayId;
		currentLoadingId = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AudioModel item = list.get(position);
		// An empty or null avatar shows a built-in placeholder. A value with a scheme loads as it
		// is, and anything else is appended to a fixed server prefix.
		if (TextUtils.isEmpty(item.userimg)) {
			holder.imgHead.setImageResource(R.drawable.no_avatar);
		} else if (item.userimg.contains("https://") || item.userimg.contains("http://")) {
			ImageLoader.getInstance().displayImage(item.userimg, holder.imgHead, options);
		} else {
			ImageLoader.getInstance().displayImage("http://files.example:8005/app" + item.userimg, holder.imgHead, options);
		}
		//标题
		holder.txtTitle.setText(item.title);
		//话题名称
		holder.txtClassify.setText(item.classify);
		
		holder.txtHearNum.setText(Utils.getNumberFormat(item.listened));
		holder.txtLikeNum.setText(Utils.getNumberFormat(item.liked));
		holder.txtDislikeNum.setText(Utils.getNumberFormat(item.dislike));
		holder.txtCommentNum.setText(Utils.getNumberFormat(item.comment_num));
		// record_second is split into minutes and seconds. For example, 125 gives "02:05", and
		// 6000 gives "100:00" because the minutes field only pads up to two digits.
		holder.txtTime.setText(String.format("%02d:%02d", item.record_second / 60, item.record_second % 60));

		// The position and model travel on the button as tags so the shared onClick can tell which
		// row was tapped.
		holder.imgPlay.setTag(R.id.tag_index, position);
		holder.imgPlay.setTag(R.id.tag_model, item);
		holder.imgPlay.setOnClickListener(this);

		// init runs on every bind, before startScroll or stopScroll applies this row's state.
		holder.txtTitle.init();
		// Loading is checked first, so if both ids match the item, the loading layout wins and the
		// play button is hidden.
		if(currentLoadingId == item.audio_id){
			holder.txtTitle.startScroll();
			holder.layoutLoading.setVisibility(View.VISIBLE);
			holder.imgPlay.setVisibility(View.GONE);
		}else if(currentPlayId == item.audio_id){
			holder.txtTitle.startScroll();
			holder.layoutLoading.setVisibility(View.GONE);
			holder.imgPlay.setVisibility(View.VISIBLE);
			holder.imgPlay.setImageResource(R.drawable.item_pause_button);
		}else{
			holder.txtTitle.stopScroll();
			holder.layoutLoading.setVisibility(View.GONE);
			holder.imgPlay.setVisibility(View.VISIBLE);
			holder.imgPlay.setImageResource(R.drawable.item_play_button);
		}
		
		// Only the row whose audio_id equals currentDelId shows the OK/cancel hint, and only then
		// are those two buttons tagged and wired. Every other row shows the delete icon.
		if (isModif) {//编辑模式
			if (currentDelId == item.audio_id) {
				holder.imgDel.setVisibility(View.GONE);
				holder.layoutHint.setVisibility(View.VISIBLE);
				holder.txtCancel.setTag(R.id.tag_index, position);
				holder.txtCancel.setTag(R.id.tag_model, item);
				holder.txtCancel.setOnClickListener(this);
				holder.txtOk.setTag(R.id.tag_index, position);
				holder.txtOk.setTag(R.id.tag_model, item);
				holder.txtOk.setOnClickListener(this);
			} else {
				holder.imgDel.setVisibility(View.VISIBLE);
				holder.layoutHint.setVisibility(View.GONE);
			}
			holder.imgDel.setTag(R.id.tag_index, position);
			holder.imgDel.setTag(R.id.tag_model, item);
			holder.imgDel.setOnClickListener(this);
		} else {//正常模式
			holder.imgDel.setVisibility(View.GONE);
			holder.layoutHint.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int index;
		// All four handled views are tagged with tag_model in getView, so model is set for each
		// case below.
		final AudioModel model = (AudioModel) v.getTag(R.id.tag_model);
		switch (v.getId()) {
		case R.id.imgPlay:
			Intent intentService = new Intent(context, AudioPlayService.class);
			// Tapping the item that is playing sends PAUSE_PLAY. Any other item sends START_PLAY
			// and also reports a listen for its row index.
			if(currentPlayId == model.audio_id){//如果是正在播放
				intentService.putExtra("status", AudioPlayService.PAUSE_PLAY);
			}else{//否则为停止播放
				intentService.putExtra("status", AudioPlayService.START_PLAY);
				index = (Integer) v.getTag(R.id.tag_index);
				listenSp(index);//播放时调用接口
			}
			intentService.putExtra("audio", model);
			// Every command sent from this adapter passes -1 as audioTime.
			intentService.putExtra("audioTime", -1);
			context.startService(intentService);
			break;
		case R.id.imgDel:
			// The row is marked for confirmation. If the service's current id is this audio,
			// STOP_PLAY is sent first, and then the hint appears on redraw.
			currentDelId = model.audio_id;
			if(currentDelId == AudioPlayService.getCurrentId()){
				Intent intent = new Intent(context, AudioPlayService.class);
				intent.putExtra("status", AudioPlayService.STOP_PLAY);
				intent.putExtra("audio", model);
				intent.putExtra("audioTime", -1);
				context.startService(intent);
			}
			notifyDataSetChanged();
			break;
		case R.id.txtCancel:
			currentDelId = -1;
			notifyDataSetChanged();
			break;
		case R.id.txtOk:
			// OK goes straight to the server. currentDelId keeps its value, and the row disappears
			// only when the delete succeeds.
			delData(model);
			break;
		}
	}

	/**
	 * Posts works_id with the signed-in user's id while a progress dialog is shown. The dialog is
	 * dismissed on both success and failure. Only success removes the model from the list, by
	 * equals, and refreshes; failure only shows a toast.
	 */
	private void delData(final AudioModel model) {
		HttpRequestClient<BaseResponse> httpRequestClient = new HttpRequestClient<BaseResponse>(context, BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(context);
					}

					@Override
					public void onSucceed(BaseResponse result) {
						Utils.dismissProgress();
						Toast.makeText(context, R.string.del_succeed, Toast.LENGTH_SHORT).show();
						list.remove(model);
						notifyDataSetChanged();
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(context, R.string.del_fail, Toast.LENGTH_SHORT).show();
					}
				});
		RequestParams params = new RequestParams();
		params.put("works_id", model.audio_id + "");
		// The user id comes from the stored user info, read through the application instance.
		params.put("app_user_id", Utils.getUserInfo(TalraRoApplication.getInstance()).app_user_id + "");
		httpRequestClient.sendPost("http://api.example/app/?q=service/app_audio/delete_works", params);
	}

	/**
	 * Reports a listen for the item at index. On success the local listened count goes up by one,
	 * for example from 41 to 42, and the counter redraws without reloading. Failure is ignored.
	 */
	private void listenSp(final int index) {
		// The model is captured now, so the callback increments this object even if the list
		// changes before the reply arrives.
		final AudioModel model = list.get(index);
		HttpRequestClient<BaseResponse> httpRequestClient = new HttpRequestClient<BaseResponse>(context, BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSucceed(BaseResponse result) {
						model.listened = model.listened + 1;
						notifyDataSetChanged();
					}

					@Override
					public void onFail(String error) {
					}
				});
		RequestParams params = new RequestParams();
		params.put("audio_id", list.get(index).audio_id + "");
		params.put("app_user_id", Utils.getUserInfo(TalraRoApplication.getInstance()).app_user_id + "");
		// listen_time is the device clock in milliseconds since the epoch, sent as a decimal
		// string.
		params.put("listen_time", System.currentTimeMillis() + "");
		httpRequestClient.sendPost("http://api.example/app/?q=service/app_audio/listen_sp", params);
	}

	class ViewHolder {
		@InjectView(R.id.txtCommentNum)
		TextView txtCommentNum;
		@InjectView(R.id.txtLikeNum)
		TextView txtLikeNum;
		@InjectView(R.id.txtClassify)
		TextView txtClassify;
		@InjectView(R.id.txtDislikeNum)
		TextView txtDislikeNum;
		@InjectView(R.id.txtHearNum)
		TextView txtHearNum;
		@InjectView(R.id.imgDel)
		ImageView imgDel;
		@InjectView(R.id.layoutHint)
		LinearLayout layoutHint;
		@InjectView(R.id.txtTime)
		TextView txtTime;
		@InjectView(R.id.layoutLoading)
		LinearLayout layoutLoading;
		@InjectView(R.id.layoutItem)
		RelativeLayout layoutItem;
		@InjectView(R.id.txtTitle)
		MarqueeTextView txtTitle;
		@InjectView(R.id.txtOk)
		TextView txtOk;
		@InjectView(R.id.txtCancel)
		TextView txtCancel;
		@InjectView(R.id.imgPlay)
		ImageView imgPlay;
		@InjectView(R.id.imgHead)
		RoundedImageView imgHead;

		/**
		 * After binding, the row container is set to the application's windowsWidth. The cast
		 * requires layoutItem's parent in item_home to be a LinearLayout; any other parent type
		 * throws ClassCastException here.
		 */
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) layoutItem.getLayoutParams();
			mLayoutParams.width = TalraRoApplication.getInstance().windowsWidth;
			layoutItem.setLayoutParams(mLayoutParams);
		}

	}

}
