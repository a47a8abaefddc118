/*
 * Records microphone audio in one or more AMR segments, joins them into one file, plays that file
 * back with a seek bar, and hands its path and length to ModifSpeakActivity. Each start of
 * recording writes a new temp file; stopping a segment adds its path to listRecorder and
 * getInputCollection joins every listed file into a new one, which becomes the list's only entry.
 * Two CountDownThreads post a message each second to handler, which advances the recorded or
 * played seconds and refreshes the labels, while ObtainDecibelThread samples loudness every 200 ms
 * to pick a level image. Seconds marked with button1 during recording are replayed with a clip by
 * PlayOtherAudioThread during playback.
 */
package cn.talraro.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.utils.Constants;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SpeakActivityNew extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.txtSpeakTime)
	TextView txtSpeakTime;
	@InjectView(R.id.imgPlay)
	ImageView imgPlay;
	@InjectView(R.id.layoutTop)
	RelativeLayout layoutTop;
	@InjectView(R.id.button1)
	Button button1;
	@InjectView(R.id.imgCancel)
	ImageView imgCancel;
	@InjectView(R.id.txtTime)
	TextView txtTime;
	@InjectView(R.id.layoutSpeak)
	RelativeLayout layoutSpeak;
	@InjectView(R.id.layoutPlay)
	RelativeLayout layoutPlay;
	@InjectView(R.id.txtStartSpeak)
	TextView txtStartSpeak;
	@InjectView(R.id.actionBar)
	View actionBar;
	@InjectView(R.id.imgSpeakAnimation)
	ImageView imgSpeakAnimation;
	@InjectView(R.id.imgOk)
	ImageView imgOk;
	@InjectView(R.id.seekBar1)
	SeekBar seekBar1;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.txtPlayingTime)
	TextView txtPlayingTime;
	@InjectView(R.id.imgBg)
	ImageView imgBg;
	/**
	 * Formats durations given in milliseconds as "mm:ss"; created in initData, so the listeners
	 * and handler must not run before it.
	 */
	private SimpleDateFormat sdf;
	/**
	 * 最大录音时间
	 */
	private int maxRecorderTime = 300;
	/**
	 * 最大播放时间
	 */
	private int maxPlayTime;
	/**
	 * 时间减秒
	 */
	private CountDownThread recorderCountDownThread, playCountDownThread;
	/**
	 * 计时消息类型：录音、播放
	 */
	private final int HANDLER_RECORDER = 1, HANDLER_PLAY = 2;
	/**
	 * 当前录音时间、当前播放时间
	 */
	private int currentRecTime, currentPlayTime;
	/**
	 * Created lazily by playSpeak and released only by stopPlay; PlayOtherAudioThread also reads
	 * it from its own thread.
	 */
	private MediaPlayer player;
	/**
	 * 播放其他录音文件
	 */
	private MediaPlayer playerOther;
	/**
	 * The file that playback reads, imgCancel deletes and imgOk hands on; set by a merge or by
	 * speakComplete.
	 */
	private String mFileName;
	/**
	 * Non-null exactly while a segment is being recorded; onClick and onPause use that as the
	 * recording test.
	 */
	private MediaRecorder recorder;
	private ObtainDecibelThread obtainDecibelThread;
	/**
	 * 要插入其他音频的时间点
	 */
	private ArrayList<Integer> addOtherTime;
	/**
	 * 唤醒锁
	 */
	private PowerManager pm;
	/**
	 * Taken in startSpeak and released in stopRecording, so the screen stays on only while
	 * recording.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Constructed in playSpeak after the player starts, so the position it captures is the start
	 * or resume point.
	 */
	PlayOtherAudioThread playOtherAudioThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before super.onCreate so they are already set for any code that runs
		// within it.
		setContentView(R.layout.activity_speak_new);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		addOtherTime = new ArrayList<Integer>();
	}

	@Override
	protected void initView() {
		((TextView) actionBar.findViewById(R.id.actionTitle)).setText(R.string.title_speak);
		layoutPlay.setVisibility(View.GONE);
		layoutSpeak.setVisibility(View.GONE);
		imgCancel.setVisibility(View.GONE);
		imgOk.setVisibility(View.GONE);

		seekBar1.setEnabled(false);

		// Makes the background image a square as wide as the window, and the top area that width
		// plus 8 dp tall; the casts require those parents to be a RelativeLayout and a
		// LinearLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgBg.getLayoutParams();
		params.width = TalraRoApplication.getInstance().windowsWidth;
		params.height = TalraRoApplication.getInstance().windowsWidth;
		imgBg.setLayoutParams(params);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
		params2.width = TalraRoApplication.getInstance().windowsWidth;
		params2.height = TalraRoApplication.getInstance().windowsWidth + Utils.dip2px(this, 8);
		layoutTop.setLayoutParams(params2);
	}

	@Override
	protected void initListener() {
		button1.setOnClickListener(this);
		actionBar.findViewById(R.id.actionBack).setOnClickListener(this);
		txtStartSpeak.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
		imgOk.setOnClickListener(this);
		imgPlay.setOnClickListener(this);

		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb seeks to the chosen second and starts playback if it was not
				// running; isTouch keeps the per-second ticks from moving the bar while it is
				// dragged.
				isTouch = false;
				playSpeak(currentPlayTime);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTouch = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is in whole seconds because the bar's max is maxPlayTime. With max 42
				// and progress 10, txtTime shows "00:32" left and txtPlayingTime "00:10". This
				// also fires for the handler's own setProgress calls.
				currentPlayTime = progress;
				String tempPlayTime = sdf.format((maxPlayTime - currentPlayTime) * 1000);
				txtTime.setText(tempPlayTime);
				txtPlayingTime.setText(sdf.format(currentPlayTime * 1000));
			}
		});
	}

	@Override
	protected void initData() {
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		listRecorder = new ArrayList<String>();
		sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
		// 格式化的是时长，不随时区偏移
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// 300 seconds becomes 300000 ms, shown as "05:00".
		String temp = sdf.format(maxRecorderTime * 1000);
		txtSpeakTime.setText(temp);
		txtStartSpeak.setText(R.string.start);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgPlay:
				if (player != null && player.isPlaying()) {
					pausePlay();
				} else {
					playSpeak(-1);
				}
				break;
			case R.id.button1:
			    addOtherAudio();
				break;
			case R.id.imgCancel:
				// Only the file in mFileName is removed before the screen closes.
				if (!TextUtils.isEmpty(mFileName)) {
					File file = new File(mFileName);
					if (file != null && file.exists()) {
						new File(mFileName).delete();
					}
				}
				finish();
				break;
			case R.id.txtStartSpeak:
				// Recording is running, so this click ends the segment; otherwise it starts a new
				// one.
				if (recorder != null) {
					pauseRecording();
				} else {
					startSpeak();
				}
				break;
			case R.id.imgOk:
				// speakComplete sets mFileName and maxPlayTime before they are read into the
				// extras; fileTime is the file's modification time in ms.
				speakComplete();
				Intent intent = new Intent(getContext(), ModifSpeakActivity.class);
				intent.putExtra("fileName", mFileName);
				intent.putExtra("fileTime", new File(mFileName).lastModified());
				intent.putExtra("audioTime", maxPlayTime);
				startActivity(intent);
				finish();
				break;
			case R.id.actionBack:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Loudness images for levels 0 to 3, indexed by the message codes ObtainDecibelThread sends.
	 */
	private int[] res = new int[]{R.drawable.speak_1, R.drawable.speak_2, R.drawable.speak_3, R.drawable.speak_4};
	/**
	 * Built while the activity is constructed, so tick messages from the worker threads are
	 * handled on the main thread where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_RECORDER:
					// Counts recorded seconds up but shows time left: at 45 seconds the label
					// reads "04:15". The clamp keeps the time left from going below zero.
					currentRecTime++;
					if (currentRecTime > maxRecorderTime) {
						currentRecTime = maxRecorderTime;
					}
					String tempRecorderTime = sdf.format((maxRecorderTime - currentRecTime) * 1000);
					txtSpeakTime.setText(tempRecorderTime);
					break;
				case HANDLER_PLAY:
					// Ticks are dropped while the user drags the seek bar, so the drag sets the
					// position alone.
					if (!isTouch) {
						currentPlayTime++;
						if (currentPlayTime > maxPlayTime) {
							currentPlayTime = maxPlayTime;
						}
						String tempPlayTime = sdf.format((maxPlayTime - currentPlayTime) * 1000);
						seekBar1.setProgress(currentPlayTime);
						txtTime.setText(tempPlayTime);
						txtPlayingTime.setText(sdf.format(currentPlayTime * 1000));
					}
					break;
				default:
					break;
			}

		}

	};

	/**
	 * The segment being recorded now; pauseRecording adds its path to listRecorder.
	 */
	private File myRecAudioFile;

	/**
	 * 开始录音
	 */
	private void startSpeak() {
		txtStartSpeak.setTextColor(getResources().getColor(R.color.white));
		txtStartSpeak.setBackgroundResource(R.drawable.speak_button_red_bg);
		txtStartSpeak.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_speak_white), null, null);
		imgCancel.setVisibility(View.GONE);
		imgOk.setVisibility(View.GONE);
		layoutPlay.setVisibility(View.GONE);
		layoutSpeak.setVisibility(View.VISIBLE);

		// 关闭正在播放的音乐
		stopPlay();
		// 点亮屏幕
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();

		txtStartSpeak.setText(R.string.pause);

		// 音频文件
		myRecAudioFile = new File(Constants.TEMP_FILE_PATH, System.currentTimeMillis() + ".amr");

		recorder = new MediaRecorder();
		// 设置录音的声音来源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置录音存放的位置
		recorder.setOutputFile(myRecAudioFile.getAbsolutePath());

		// Limits this segment to the time left: after 120 seconds recorded it is 180000 ms.
		// currentRecTime is not reset between segments, so all of them share one 300-second
		// budget.
		recorder.setMaxDuration((maxRecorderTime - currentRecTime) * 1000);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// 准备失败（如临时目录不在）时不启动录音
			recorder.release();
			recorder = null;
			stopRecording();
			Toast.makeText(getContext(), R.string.record_fail, Toast.LENGTH_LONG).show();
			return;
		}
		recorder.start();
		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Reaching the time limit ends the segment as if the user had tapped it.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					pauseRecording();
				}
			}
		});

		// 监听分贝值
		obtainDecibelThread = new ObtainDecibelThread();
		obtainDecibelThread.start();
		// 开始计时
		recorderCountDownThread = new CountDownThread(maxRecorderTime, HANDLER_RECORDER);
		recorderCountDownThread.start();

	}

	/**
	 * 结束本次录音
	 */
	private void pauseRecording() {
		txtStartSpeak.setTextColor(getResources().getColor(R.color.base_color));
		txtStartSpeak.setBackgroundResource(R.drawable.speak_button_white_bg);
		txtStartSpeak.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_speak_black), null, null);

		txtStartSpeak.setText(R.string.keep_on);
		// The path is listed before stopRecording and merged after it, so the segment file is
		// complete when it is read.
		listRecorder.add(myRecAudioFile.getPath());
		stopRecording();

		// After this, listRecorder holds only the joined file, so the next segment is appended to
		// everything recorded before it.
		getInputCollection();

		imgOk.setVisibility(View.VISIBLE);
		imgCancel.setVisibility(View.VISIBLE);
		layoutSpeak.setVisibility(View.GONE);
		layoutPlay.setVisibility(View.VISIBLE);

		// 设置时间
		maxPlayTime = currentRecTime;
		txtPlayingTime.setText("00:00");
		txtTime.setText(sdf.format(maxPlayTime * 1000));
		seekBar1.setMax(maxPlayTime);
		seekBar1.setProgress(0);
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		if (recorderCountDownThread != null) {
			recorderCountDownThread.exit();
			recorderCountDownThread = null;
		}
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		if (obtainDecibelThread != null) {
			obtainDecibelThread.exit();
			obtainDecibelThread = null;
		}
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * 完成语音编辑
	 */
	private void speakComplete() {
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wakeLock.acquire();
		wakeLock.release();

		// Every step in stopRecording checks for null, so this does nothing if pauseRecording has
		// already stopped it.
		stopRecording();

		// imgOk appears only after pauseRecording has merged the segments, so the list normally
		// holds one entry and get(0) has something to return.
		if (listRecorder.size() > 1) {
			// 合并音频文件
			getInputCollection();
		} else {
			mFileName = listRecorder.get(0);
		}

		// 设置时间
		maxPlayTime = currentRecTime;
		txtPlayingTime.setText("00:00");
		txtTime.setText(sdf.format(maxPlayTime * 1000));
		seekBar1.setMax(maxPlayTime);
		seekBar1.setProgress(0);
		// Clears the shared recording budget once the recording is finished.
		currentRecTime = 0;
	}

	/**
	 * 合成多次录音文件
	 */
	public void getInputCollection() {
		// The joined output always goes to a new file named by the current time in ms.
		File file = new File(Constants.TEMP_FILE_PATH, System.currentTimeMillis() + ".amr");

		FileOutputStream fileOutputStream = null;
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			// 合成文件打不开时保留各段录音，不删除
			Toast.makeText(getContext(), R.string.record_fail, Toast.LENGTH_LONG).show();
			return;
		}

		// 输入元素文件集合
		for (int i = 0; i < listRecorder.size(); i++) {

			File tem = new File(listRecorder.get(i));
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(tem);
				// The buffer is sized to the whole file, so one read normally copies each segment
				// in one pass.
				byte[] myByte = new byte[fileInputStream.available()];
				int length = myByte.length;
				if (i == 0) {
					while (fileInputStream.read(myByte) != -1) {
						// read()是读字节流
						fileOutputStream.write(myByte, 0, length);
					}
				} else {
					// Later segments skip their first 6 bytes, the AMR header, so the result keeps
					// only the first segment's header; segments of 1006 and 806 bytes join into
					// 1806 bytes.
					while (fileInputStream.read(myByte) != -1) {
						//去头
						fileOutputStream.write(myByte, 6, length - 6);
					}
				}
				fileOutputStream.flush();
				fileInputStream.close();
				// 打印文件长度
				Utils.log("合成文件长度：" + file.length());

			} catch (Exception e) {
				// A segment that fails to read is left out and the rest are still joined.
				e.printStackTrace();
				// 读写出错时也关闭输入流
				try {
					if (fileInputStream != null) {
						fileInputStream.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The source segments are deleted, and the joined file becomes the list's single entry.
		deleteListRecord(listRecorder);
		mFileName = file.getAbsolutePath();
		listRecorder.add(mFileName);
	}

	/**
	 * 删除临时文件集合
	 *
	 * @param list
	 */
	private void deleteListRecord(List<String> list) {
		for (String s : list) {
			File file = new File(s);
			if (file.exists()) {
				file.delete();
			}
		}
		// The shared listRecorder is cleared whatever list was passed in.
		listRecorder.clear();
	}

	/**
	 * 从指定时间播放，默认是从头播放-1
	 */
	private void playSpeak(int time) {
		// Time -1 resumes a paused player or starts a new one from 0; any other value is a second
		// to seek to.
		imgPlay.setImageResource(R.drawable.button_pause);
		seekBar1.setEnabled(true);
		if (player == null) {
			player = new MediaPlayer();
			player.reset();
			try {
				player.setDataSource(mFileName);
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
		}
		// Starting only when not playing lets seek-bar releases call this without restarting
		// playback.
		if (!player.isPlaying()) {
			player.start();
		}
		if (playOtherAudioThread == null) {
			playOtherAudioThread = new PlayOtherAudioThread();
			playOtherAudioThread.start();
		}
		if (time > -1) {
			// Seeks past the end are clamped to the file length: time 50 with a 42000 ms file
			// seeks to 42000.
			int temp = Utils.getAudioDuration(mFileName);
			if (time * 1000 > temp) {
				player.seekTo(temp);
			} else {
				player.seekTo(time * 1000);
			}
		}
		// The tick thread is made only once per play run, so repeated calls do not double the
		// ticks.
		if (playCountDownThread == null) {
			playCountDownThread = new CountDownThread(maxPlayTime, HANDLER_PLAY);
			playCountDownThread.start();
		}
		// Recording cannot start while playback runs.
		txtStartSpeak.setVisibility(View.INVISIBLE);
		txtStartSpeak.setEnabled(false);
	}

	/**
	 * Keeps the player and its position for resuming, but stops both playback threads; the next
	 * playSpeak creates new ones.
	 */
	private void pausePlay() {
		imgPlay.setImageResource(R.drawable.button_play);
		if (playCountDownThread != null) {
			playCountDownThread.exit();
			playCountDownThread = null;
		}
		if (player != null) {
			player.pause();
		}
		txtStartSpeak.setVisibility(View.VISIBLE);
		txtStartSpeak.setEnabled(true);
		if (playOtherAudioThread != null){
			playOtherAudioThread.exit();
			playOtherAudioThread = null;
		}
	}

	/**
	 * Ends playback completely: frees the player and resets the bar, position and labels to zero.
	 */
	private void stopPlay() {
		imgPlay.setImageResource(R.drawable.button_play);

		if (playCountDownThread != null) {
			playCountDownThread.exit();
			playCountDownThread = null;
		}
		// 插入音效的线程读取 player：等它停下再释放
		if (playOtherAudioThread != null) {
			playOtherAudioThread.exit();
			try {
				playOtherAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		txtStartSpeak.setVisibility(View.VISIBLE);
		txtStartSpeak.setEnabled(true);
		// The join above has already waited for the thread; this only drops the reference.
		if (playOtherAudioThread != null){
			playOtherAudioThread.exit();
			playOtherAudioThread = null;
		}
		currentPlayTime = 0;
		seekBar1.setProgress(0);
		txtPlayingTime.setText("00:00");
		seekBar1.setEnabled(false);
	}

	/**
	 * 监听分贝值
	 */
	Handler volumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code -1 hides the level image; 0 to 3 choose an entry of res.
			if (msg.what == -1) {
				imgSpeakAnimation.setImageResource(getResources().getColor(R.color.all_transparent));
			} else {
				imgSpeakAnimation.setImageResource(res[msg.what]);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Both stop routines check for null, so they can run whatever state the screen is in.
		stopRecording();
		stopPlay();
		// 插入音效播放时麦克风是静音的：释放它时一并取消静音
		if (playerOther != null) {
			playerOther.release();
			playerOther = null;
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(false);
		}
		super.onDestroy();
	}

	/**
	 * 是否触摸seekbar
	 */
	private boolean isTouch = false;

	/**
	 * 时间减秒线程
	 */
	private class CountDownThread extends Thread {
		/**
		 * Only checked to be above zero; it gates the loop and is never decreased.
		 */
		private int maxTime;
		private int what;
		private volatile boolean running = true;

		public CountDownThread(int maxTime, int what) {
			this.what = what;
			this.maxTime = maxTime;
		}

		public void exit() {
			running = false;
		}

		/**
		 * Sleeps a second, then checks again so a thread told to exit during the sleep sends no
		 * last tick.
		 */
		public void run() {
			super.run();
			try {
				while (maxTime > 0 && running) {
					Thread.sleep(1000);
					if (maxTime > 0 && running) {
						handler.sendEmptyMessage(what);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 监视麦克风音量大小
	 */
	private class ObtainDecibelThread extends Thread {
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			// Polls every 200 ms and ends once recording stops or exit is called.
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (recorder == null || !running) {
					break;
				}
				// A failed or zero reading sends nothing, so the last level image stays.
				int x = 0;
				try {
					x = recorder.getMaxAmplitude();
				} catch (Exception e) {

				}
				if (x != 0) {
					// Converts amplitude to 10·log10: 5000 gives 36, which sends level 2; the
					// highest 16-bit value, 32767, gives 45, level 3.
					int f = (int) (10 * Math.log(x) / Math.log(10));
					if (f < 15) {
						volumeHandler.sendEmptyMessage(-1);
					} else if (f < 30) {
						volumeHandler.sendEmptyMessage(0);
					} else if (f < 35) {
						volumeHandler.sendEmptyMessage(1);
					} else if (f < 40) {
						volumeHandler.sendEmptyMessage(2);
					} else {
						volumeHandler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		// 如果处在录音状态,停止录音并且保存录音文件
		super.onPause();

		// Going to the background ends a recording segment or pauses playback, so neither keeps
		// running unseen.
		if (recorder != null) {
			isPauseRecorder = true;
			pauseRecording();
		} else if (player != null && player.isPlaying()) {
			isPausePlay = true;
			pausePlay();
		}
	}

	private boolean isPauseRecorder;
	private boolean isPausePlay;
	/**
	 * Paths of recorded segments not yet joined; after a merge it holds only the joined file.
	 */
	private ArrayList<String> listRecorder;
	/**
	 * 其他音频地址
	 */
	private String otherAudioPath = Constants.FILE_DIR + "123.amr";

	/**
	 * 录音时插入其他音频，并记录插入的时间点
	 */
	private void addOtherAudio() {
		// Only works while recording; the mark is the recorded second at the time of the click.
		if (recorder != null) {
			addOtherTime.add(currentRecTime);
			if (playerOther == null) {
				playerOther = new MediaPlayer();
			}
			if (playerOther.isPlaying()) {
				playerOther.stop();
			}
			playerOther.reset();
			try {
				playerOther.setDataSource(otherAudioPath);
				playerOther.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			playerOther.start();
			
			//禁音
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Mutes the microphone while the clip plays; it is unmuted when the clip ends.
			audioManager.setMicrophoneMute(true);
			playerOther.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					audioManager.setMicrophoneMute(false);
				}
			});
		}
	}
	
	/**
	 * Replays the clip at each marked second while the main file plays, checking its position in a
	 * busy loop.
	 */
	private class PlayOtherAudioThread extends Thread{
		
		private volatile boolean running = true;
		/**
		 * 开始（或暂停后继续）时的播放位置，毫秒
		 */
		private final int position = player.getCurrentPosition();
		
		public void exit(){
			running = false;
		}
		
		@Override
		public void run() {
			// For each insertion second, in order, this loops until playback reaches it, plays the
			// clip once, then moves on. exit() ends it between checks. Playback resumed after a
			// pause skips the seconds it had already passed.
			for (int i = 0; i < addOtherTime.size() && running; i++){
				// A mark is played if playback began at 0 or the mark lies beyond the resume
				// point: resumed at 12500 ms, a mark at 10 s is skipped and one at 15 s is kept.
				boolean isFirst = position == 0 || addOtherTime.get(i) * 1000 > position;
				while(isFirst){
					if (!running){
						return;
					}
					// Compares whole seconds, so the clip starts as soon as playback enters the
					// marked second.
					if (player != null && player.isPlaying() && addOtherTime.get(i) <= player.getCurrentPosition() / 1000){
						
						if (playerOther == null) {
							playerOther = new MediaPlayer();
						}
						if (playerOther.isPlaying()) {
							playerOther.stop();
						}
						playerOther.reset();
						try {
							playerOther.setDataSource(otherAudioPath);
							playerOther.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
						playerOther.start();
						isFirst = false;
					}
				}
			}
			
		}
	}

}
