/*
 * Screen that plays one recorded audio item and shows its metadata. On create it posts a listen
 * request, and the reply fills in the title, author, counters, favorite and report state, duration
 * and the row of recent listeners. Pressing play downloads the file once through DownLoadUtil, or
 * reuses the cached local path. It then drives a MediaPlayer, while a background CountDownThread
 * posts a tick each second to the main-thread handler, which advances currentTime and the seek
 * bar. Favorite, report and like/dislike buttons each send their own POST and update the view only
 * on success. stopPlay tears the player and ticker down, and it also runs from onStop.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.net.model.GetAudioDataResponse;
import cn.talraro.utils.DownLoadUtil;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;
import cn.talraro.widget.RoundedImageView;
import cn.talraro.widget.SharePopupWindow;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HearActivityNew extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.imgHead)
	RoundedImageView imgHead;
	@InjectView(R.id.txtLike)
	TextView txtLike;
	@InjectView(R.id.txtHearNumber)
	TextView txtHearNumber;
	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.actionFunction)
	TextView actionFunction;
	@InjectView(R.id.imgFavorite)
	ImageView imgFavorite;
	@InjectView(R.id.imgPlay)
	ImageView imgPlay;
	@InjectView(R.id.txtPublishTime)
	TextView txtPublishTime;
	@InjectView(R.id.txtTime)
	TextView txtTime;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.txtPlayingTime)
	TextView txtPlayingTime;
	@InjectView(R.id.txtUserName)
	TextView txtUserName;
	@InjectView(R.id.imgShare)
	ImageView imgShare;
	@InjectView(R.id.txtClassify)
	TextView txtClassify;
	@InjectView(R.id.txtDislike)
	TextView txtDislike;
	@InjectView(R.id.txtTitle)
	TextView txtTitle;
	@InjectView(R.id.seekBar1)
	SeekBar seekBar1;
	@InjectView(R.id.layoutHearUser)
	LinearLayout layoutHearUser;
	@InjectView(R.id.imgBg)
	ImageView imgBg;
	/**
	 * Formats whole seconds times 1000 as "mm:ss". It is created in initData, so the seek bar
	 * listener and handler rely on initData having run first.
	 */
	private SimpleDateFormat sdf;
	private SharePopupWindow sharePopupWindow;

	/**
	 * Duration in seconds, also the seek bar maximum. It holds 300 until the server reply replaces
	 * it with record_second.
	 */
	private int maxPlayTime = 300;
	/**
	 * Value to send on the next favorite request, the inverse of the current state. Server
	 * favorite 0 gives 1 here, meaning the next tap adds a favorite.
	 */
	private int favoriteFlag = 1;
	private int scoreFlag;
	/**
	 * Same inversion for the report request: a non-zero server report gives 0 here.
	 */
	private int reportFlag = 1;
	private String audioUrl;
	private int audioUserId;
	private int audioId;
	private String mFileName;
	/**
	 * Empty until a download succeeds. Once set, play() prepares from this file instead of
	 * downloading again.
	 */
	private String mLocalPath;
	private DisplayImageOptions options = Utils.getAvatarDisplayOption();
	private MediaPlayer player;
	/**
	 * Playback position in whole seconds. It is shared by the handler tick, the seek bar listener
	 * and play(currentTime) after a drag.
	 */
	private int currentTime;
	/**
	 * At most one ticker runs. It is null whenever playback is paused or stopped, and play()
	 * starts one only if this is null.
	 */
	private CountDownThread countDownThread;
	/**
	 * True while the user drags the seek bar. Handler ticks then leave currentTime alone so the
	 * drag is not overwritten.
	 */
	private boolean isTouch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hear);
		ButterKnife.inject(this);
		audioUserId = getIntent().getIntExtra("audioUserId", -1);
		audioId = getIntent().getIntExtra("audioId", -1);
		// The views are injected and both ids read before the superclass onCreate. This way they
		// are ready for the init overrides below, which read them. A missing extra leaves the id
		// at -1.
		super.onCreate(savedInstanceState);
		getData();
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.title_hear);
		actionFunction.setVisibility(View.VISIBLE);
		actionFunction.setText(R.string.report);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgBg
				.getLayoutParams();
		// Makes the background image a square as wide as the window.
		params.width = TalraRoApplication.getInstance().windowsWidth;
		params.height = TalraRoApplication.getInstance().windowsWidth;
		imgBg.setLayoutParams(params);
	}

	@Override
	protected void initListener() {
		actionBack.setOnClickListener(this);
		actionFunction.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		imgHead.setOnClickListener(this);
		imgFavorite.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		txtLike.setOnClickListener(this);
		txtDislike.setOnClickListener(this);
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Utils.log("onStopTrackingTouch");
				// Dragging ended. play() only seeks to currentTime when a player already exists;
				// with no player, a fresh one is prepared and the dragged time is ignored.
				isTouch = false;
				play(currentTime);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Utils.log("onStartTrackingTouch");
				isTouch = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Utils.log("onProgressChanged");
				// Runs for user drags and for setProgress calls made by the handler. Example with
				// maxPlayTime 300 and progress 75: the remaining label shows "03:45" (225 s) and
				// the playing label shows "01:15".
				currentTime = progress;
				String tempPlayTime = sdf.format((maxPlayTime - currentTime)
						* 1000);
				txtTime.setText(tempPlayTime);
				txtPlayingTime.setText(sdf.format(currentTime * 1000));
			}
		});
	}

	/**
	 * Created on the main thread, so tick messages from CountDownThread are handled there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!isTouch) {
					currentTime++;
					// Keeps ticks from running past the recorded length. For example, 301 after
					// the last tick is held at 300, so the remaining label stays "00:00".
					if (currentTime > maxPlayTime) {
						currentTime = maxPlayTime;
					}
					String tempPlayTime = sdf
							.format((maxPlayTime - currentTime) * 1000);
					seekBar1.setProgress(currentTime);
					txtTime.setText(tempPlayTime);
					txtPlayingTime.setText(sdf.format(currentTime * 1000));
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
		// 格式化的是时长，不随时区偏移
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		seekBar1.setMax(maxPlayTime);
		// With the default 300 seconds this formats 300000 ms as "05:00". The seek bar stays
		// disabled until playback actually starts.
		String temp = sdf.format(maxPlayTime * 1000);
		txtTime.setText(temp);
		txtPlayingTime.setText("00:00");
		seekBar1.setEnabled(false);
		sharePopupWindow = new SharePopupWindow(getContext());
		sharePopupWindow.setToUserId(audioUserId);
		sharePopupWindow.setToAudioId(audioId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPlay:
			// Toggles playback. -1 tells play() not to seek.
			if (player != null && player.isPlaying()) {
				pausePlay();
			} else {
				play(-1);
			}
			break;
		case R.id.imgHead:
			Intent intent = new Intent(getContext(), OtherProfileActivity.class);
			intent.putExtra("userId", audioUserId);
			startActivity(intent);
			break;
		case R.id.imgFavorite:
			// An app_user_id of zero or less is treated as not logged in, and the user is asked to
			// log in instead of sending the request.
			if (Utils.getUserInfo(getContext()).app_user_id <= 0) {
				Utils.askLogIn(getContext());
			} else {
				setFavorite(favoriteFlag);
			}
			break;
		case R.id.imgShare:
			sharePopupWindow.showDialog(actionTitle);
			break;
		case R.id.txtLike:
			setLiked(true);
			break;
		case R.id.txtDislike:
			setLiked(false);
			break;
		case R.id.actionBack:
			finish();
			break;
		case R.id.actionFunction:
			setReport(reportFlag);
			break;
		default:
			break;
		}
	}

	private void getData() {
		// Posts the listen request. Its reply is the only place favoriteFlag, reportFlag,
		// scoreFlag, audioUrl, mFileName and the real duration are set.
		HttpRequestClient<GetAudioDataResponse> request = new HttpRequestClient<GetAudioDataResponse>(
				getContext(), GetAudioDataResponse.class,
				new OnHttpRequestCallback<GetAudioDataResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(GetAudioDataResponse result) {
						Utils.dismissProgress();
						// Example: server favorite 1 gives favoriteFlag 0, so the next tap sends
						// favorite_type 0.
						favoriteFlag = result.favorite == 0 ? 1 : 0;
						reportFlag = result.report != 0 ? 0 : 1;
						scoreFlag = result.score;
						audioUrl = result.audio_info.file_path;
						mFileName = result.audio_info.amr_name;
						maxPlayTime = result.audio_info.record_second;
						seekBar1.setMax(result.audio_info.record_second);
						showData(result);
					}

					@Override
					public void onFail(String error) {
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
								.show();
						Utils.dismissProgress();
					}
				});

		RequestParams params = new RequestParams();
		params.put("to_app_user_id", audioUserId + "");
		// The listener's own id is sent only when logged in. The author and audio ids are always
		// sent, even when they are -1.
		if (Utils.getUserInfo(getContext()).app_user_id > 0) {
			params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
		}
		params.put("audio_id", audioId + "");
		params.put("listen_time", String.valueOf(System.currentTimeMillis()));
		request.sendPost("http://app.example/api/?q=service/app_audio/listen", params);
	}

	private void showData(GetAudioDataResponse data) {
		txtTitle.setText(data.audio_info.title);
		// The label shows the reported text only when report equals exactly 1.
		actionFunction.setText(data.report == 1 ? "已举报" : "举报");

		ImageLoader.getInstance().displayImage(data.user_info.userimg, imgHead,
				options);
		txtUserName.setText(data.user_info.nickname);
		txtPublishTime.setText(Utils.getFormatDate(new Date(
				data.audio_info.upload_time), "MM/dd")
				+ "发布于");

		txtClassify.setText(data.audio_info.classify);
		imgFavorite
				.setImageResource(data.favorite == 1 ? R.drawable.icon_hear_favorite
						: R.drawable.icon_hear_unfavorite);
		txtHearNumber.setText(data.audio_info.listened + "人听过");

		txtLike.setText(String.valueOf(data.audio_info.liked));
		txtDislike.setText(String.valueOf(data.audio_info.dislike));

		// Resets the remaining-time label to the full server duration before any playback.
		maxPlayTime = data.audio_info.record_second;
		String temp = sdf.format(maxPlayTime * 1000);
		txtTime.setText(temp);

		// 最近听TA的人
		layoutHearUser.removeAllViews();
		float radius = Utils.dip2px(getContext(), 2.0F);
		// Adds one avatar per recent listener, each with equal weight across the row. Previous
		// avatars are removed first so a repeat call does not duplicate them.
		if (data.app_user_listened != null && data.app_user_listened.length > 0) {
			for (UserModel user : data.app_user_listened) {
				RoundedImageView image = new RoundedImageView(getContext());
				image.setCornerRadius(radius);
				image.mutateBackground(true);
				image.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(user.userimg, image,
						options);
				layoutHearUser.addView(image);
				// The listener id is stored as an Integer tag and cast back on click to open that
				// user's profile.
				image.setTag(user.app_user_id);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = (Integer) v.getTag();
						Intent intent = new Intent(getContext(),
								OtherProfileActivity.class);
						intent.putExtra("userId", id);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Three paths: no player and no local file, so download then prepare and start; no player but
	 * a cached file, so prepare and start at once; or an existing paused player, so resume and
	 * optionally seek. A time of -1 means no seek.
	 */
	private void play(int time) {
		if (player == null) {
			player = new MediaPlayer();
			player.reset();
			if (TextUtils.isEmpty(mLocalPath)) {
				imgPlay.setVisibility(View.GONE);
				// The spinner replaces the play button while the file downloads.
				progressBar.setVisibility(View.VISIBLE);
				DownLoadUtil.getInstance().getFilePath(
						TalraRoApplication.getInstance(), audioUrl, mFileName, audioId,
						new DownLoadUtil.OnDownloadListener() {

							@Override
							public void onSucceed(String Path, int id) {
								seekBar1.setEnabled(true);
								imgPlay.setVisibility(View.VISIBLE);
								imgPlay.setImageResource(R.drawable.button_pause);
								progressBar.setVisibility(View.GONE);
								mLocalPath = Path;
								// 下载完成前界面已停止，播放器已释放：文件留给下次播放
								if (player == null) {
									stopPlay();
									return;
								}

								try {
									// prepare() runs synchronously here. On any failure the player
									// is released through stopPlay, and the next tap starts over.
									player.setDataSource(mLocalPath);
									player.prepare();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getContext(), R.string.get_audio_error, Toast.LENGTH_LONG).show();
									stopPlay();
									return;
								}
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// On natural completion everything resets and the
										// remaining label shows the full duration again.
										stopPlay();
										txtTime.setText(sdf
												.format(maxPlayTime * 1000));
									}
								});
								if (!player.isPlaying()) {
									player.start();
								}
								// Starts the one-second ticker only if none is running, so
								// repeated taps do not add a second one.
								if (countDownThread == null) {
									countDownThread = new CountDownThread(
											maxPlayTime, 1);
									countDownThread.start();
								}
							}

							@Override
							public void onFail(String msg) {
								// 播放器没有音频，释放掉，再点播放时重新下载
								stopPlay();
								imgPlay.setVisibility(View.VISIBLE);
								imgPlay.setImageResource(R.drawable.button_play);
								progressBar.setVisibility(View.GONE);
								Toast.makeText(getContext(), msg,
										Toast.LENGTH_LONG).show();
							}
						});
			} else {
				// Same prepare and start sequence as the download path, using the already cached
				// file.
				seekBar1.setEnabled(true);
				imgPlay.setImageResource(R.drawable.button_pause);

				try {
					player.setDataSource(mLocalPath);
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getContext(), R.string.get_audio_error, Toast.LENGTH_LONG).show();
					stopPlay();
					return;
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlay();
						txtTime.setText(sdf.format(maxPlayTime * 1000));
					}
				});
				if (!player.isPlaying()) {
					player.start();
				}
				if (countDownThread == null) {
					countDownThread = new CountDownThread(maxPlayTime, 1);
					countDownThread.start();
				}
			}
		} else {
			// Resuming a paused player keeps currentTime, so the labels continue from where they
			// stopped.
			seekBar1.setEnabled(true);
			imgPlay.setImageResource(R.drawable.button_pause);
			if (!player.isPlaying()) {
				player.start();
			}
			if (time > -1) {
				int fileTime = Utils.getAudioDuration(mLocalPath);
				// The target is clamped to the file length returned by Utils.getAudioDuration.
				// Example: a drag to 40 s gives 40000; if that value is 35000, the player seeks to
				// 35000.
				if (time * 1000 > fileTime) {
					player.seekTo(fileTime);
				} else {
					player.seekTo(time * 1000);
				}
			}
			if (countDownThread == null) {
				countDownThread = new CountDownThread(maxPlayTime, 1);
				countDownThread.start();
			}
		}
	}

	/**
	 * Keeps the player and currentTime so the next play resumes. It is reached only when player is
	 * non-null and playing.
	 */
	private void pausePlay() {
		if (countDownThread != null) {
			countDownThread.exit();
			countDownThread = null;
		}
		imgPlay.setImageResource(R.drawable.button_play);
		player.pause();
	}

	/**
	 * Full reset: stops the ticker, releases the player and zeroes the position. It can run with
	 * player already null, as it does from onStop and the download callbacks.
	 */
	private void stopPlay() {
		if (countDownThread != null) {
			countDownThread.exit();
			countDownThread = null;
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		currentTime = 0;
		seekBar1.setProgress(0);
		txtPlayingTime.setText("00:00");
		seekBar1.setEnabled(false);
		imgPlay.setImageResource(R.drawable.button_play);
	}

	@Override
	protected void onStop() {
		// Leaving the screen releases the player. A download finishing later sees player null and
		// only records the path.
		stopPlay();
		super.onStop();
	}

	private void setFavorite(final int favoriteFlag) {
		// The parameter shadows the field. On success the field flips, and the icon follows the
		// value sent: sending 1 shows the favorite icon.
		HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(
				getContext(), BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(BaseResponse result) {
						Utils.dismissProgress();
						HearActivityNew.this.favoriteFlag = favoriteFlag == 1 ? 0
								: 1;
						imgFavorite
								.setImageResource(favoriteFlag == 1 ? R.drawable.icon_hear_favorite
										: R.drawable.icon_hear_unfavorite);
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
								.show();
					}
				});

		RequestParams params = new RequestParams();
		params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
		params.put("to_app_user_id", audioUserId + "");
		params.put("audio_id", audioId + "");
		params.put("favorite_type", favoriteFlag + "");
		params.put("favorite_time", System.currentTimeMillis() + "");
		request.sendPost("http://app.example/api/?q=service/app_audio/favorite", params);
	}

	private void setReport(final int reportFlag) {
		HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(
				getContext(), BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(BaseResponse result) {
						Utils.dismissProgress();
						// The field flips as in setFavorite. Sending 1 shows the reported label,
						// sending 0 shows the unreported one.
						HearActivityNew.this.reportFlag = reportFlag == 1 ? 0 : 1;
						actionFunction.setText(reportFlag == 1 ? "已举报" : "举报");
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
								.show();
					}
				});

		RequestParams params = new RequestParams();
		params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
		params.put("to_app_user_id", audioUserId + "");
		params.put("audio_id", audioId + "");
		params.put("report_type", reportFlag + "");
		params.put("report_time", System.currentTimeMillis() + "");
		request.sendPost("http://app.example/api/?q=service/app_audio/report", params);
	}

	private void setLiked(final boolean isLiked) {
		HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(
				getContext(), BaseResponse.class,
				new OnHttpRequestCallback<BaseResponse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(BaseResponse result) {
						Utils.dismissProgress();
						// The shown counter is raised by one locally, by parsing the text that
						// showData set from the server counts, instead of reloading.
						if (isLiked) {
							int like = Integer.parseInt(txtLike.getText()
									.toString());
							like = like + 1;
							txtLike.setText(String.valueOf(like));
						} else {
							int dislike = Integer.parseInt(txtDislike.getText()
									.toString());
							dislike = dislike + 1;
							txtDislike.setText(String.valueOf(dislike));
						}
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
								.show();
					}
				});

		RequestParams params = new RequestParams();
		params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
		params.put("to_app_user_id", audioUserId + "");
		params.put("audio_id", audioId + "");
		// A like is sent as result "1" and a dislike as "-1". This request skips the login check
		// that favorite has.
		params.put("result", isLiked ? "1" : "-1");
		params.put("score_time", System.currentTimeMillis() + "");
		request.sendPost("http://app.example/api/?q=service/app_audio/score", params);
	}

	/**
	 * Ticker thread. It sleeps one second, then posts an empty message with the given what to the
	 * handler. maxTime is checked but never changed here, so the loop ends through exit(), an
	 * interrupt, or a non-positive maxTime at the start.
	 */
	private class CountDownThread extends Thread {
		/**
		 * Volatile because exit() writes it from the main thread while run() reads it on this
		 * thread.
		 */
		private volatile boolean running = true;
		private int what;
		private int maxTime;

		public CountDownThread(int maxTime, int what) {
			this.what = what;
			this.maxTime = maxTime;
		}

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			super.run();
			try {
				while (maxTime > 0 && running) {
					Thread.sleep(1000);
					// Checked again after the sleep, so exit() called during the sleep does not
					// post one more tick.
					if (maxTime > 0 && running) {
						handler.sendEmptyMessage(what);
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
