/*
 * Plays one audio clip at a time through a single MediaPlayer, driven by start intents whose
 * "status" extra picks the command and whose "audioTime" extra gives a position in seconds. A
 * START_PLAY for the loaded clip toggles pause and resume; any other clip stops the player,
 * announces LOADING and downloads the file through DownLoadUtil before preparing and starting it.
 * Each state change is broadcast on "actionServiceCallback" with status and audio id, alongside
 * "actionPlay" or "actionStop". The current id and the IS_PLAYING and IS_LOADING flags are static.
 */
package cn.talraro.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talraro.R;
import cn.talraro.model.AudioModel;
import cn.talraro.utils.DownLoadUtil;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;

public class AudioPlayService extends Service {

	/**
	 * These codes serve both as commands in the incoming status extra and as the status sent back
	 * in broadcasts.
	 */
	public static final int INIT = -1;
	public static final int LOADING = 0;
	public static final int START_PLAY = 1;
	public static final int PAUSE_PLAY = 2;
	public static final int STOP_PLAY = 3;
	public static final int RESUME_PLAY = 4;	
	public static final int NEXT_PLAY = 5;
	public static final int LAST_PLAY = 6;
	public static final int AUDIO_INFO = 7;

	private static int currentId;
	public static boolean IS_PLAYING = false;
	public static boolean IS_LOADING = false;

	private MediaPlayer player;
	/**
	 * currentUrl decides whether play() treats a request as the clip already loaded; stop() clears
	 * it to an empty string.
	 */
	private String currentUrl;
	private String currentPath;
	private String currentName;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务被系统重启时 intent 为 null
		if (intent == null) {
			return START_STICKY;
		}
		// A missing status defaults to STOP_PLAY and a missing time to -1, which means no seek.
		int status = intent.getIntExtra("status", STOP_PLAY);
		int time = intent.getIntExtra("audioTime", -1);
		AudioModel audioModel = (AudioModel) intent.getSerializableExtra("audio");
		int id = audioModel.audio_id;
		Utils.log("audioUrl____" + audioModel.file_path);
		Utils.log("id > " + id + ", currentId > " + currentId);
		switch (status) {
		case START_PLAY:
			play(time, audioModel);
			break;
		case PAUSE_PLAY:
			pause();
			break;
		case STOP_PLAY:
			stop();
			break;
		case RESUME_PLAY:
			resume(time);
			break;
		case INIT:
			// Replies only when the asked clip is the one playing; audioTime here is the raw
			// position in milliseconds, so at 12500 ms it sends 12500 where RESUME_PLAY would send
			// 12.
			if (id == currentId && player.isPlaying()) {
				Utils.log("INIT_STATUS , id >\u3000" + id);
				Intent intentBroadcast = new Intent("actionServiceCallback");
				intentBroadcast.putExtra("audioId", id);
				intentBroadcast.putExtra("status", INIT);
				intentBroadcast.putExtra("audioTime", player.getCurrentPosition());
				intentBroadcast.putExtra("isPlaying", IS_PLAYING);
				intentBroadcast.putExtra("isLoading", IS_LOADING);
				sendBroadcast(intentBroadcast);
			}
			break;
		}
		return START_STICKY;
	}

	private void play(int time, final AudioModel audioModel) {
		// The same file_path pauses while playing and resumes while paused, so repeated START_PLAY
		// commands toggle.
		if (IS_PLAYING && TextUtils.equals(currentUrl, audioModel.file_path)) {
			pause();
		} else if (!IS_PLAYING && TextUtils.equals(currentUrl, audioModel.file_path)) {
			resume(time);
		} else {
			// reset() returns the player to its idle state, which setDataSource() in the download
			// callback requires.
			player.stop();
			player.reset();					
			Intent intent = new Intent("actionServiceCallback");
			intent.putExtra("status", LOADING);
			intent.putExtra("audioId", audioModel.audio_id);
			sendBroadcast(intent);

			download(time, audioModel);
		}
	}
	
	private void download(final int time, final AudioModel audioModel) {
		// Set before the download returns, so play() already compares later requests against this
		// clip while it loads.
		currentUrl = audioModel.file_path;
		IS_LOADING = true;
		currentId = audioModel.audio_id;

		DownLoadUtil.getInstance().getFilePath(TalraRoApplication.getInstance(), audioModel.file_path,
				audioModel.amr_name, audioModel.audio_id, new DownLoadUtil.OnDownloadListener() {

					@Override
					public void onSucceed(String filePath, int id) {
						//只处理当前音频的下载结果，忽略已被替换的旧请求
						if(currentId == id){
							IS_LOADING = false;
							currentPath = filePath;
							try {
								player.setDataSource(filePath);
								player.prepare();
							} catch (Exception e) {
								e.printStackTrace();
								// 文件打不开：不启动未准备好的播放器，按下载失败处理
								stop();
								Toast.makeText(AudioPlayService.this, R.string.get_audio_error, Toast.LENGTH_LONG).show();
								return;
							}
							// Reaching the end calls stop(), which broadcasts STOP_PLAY and clears
							// the current clip.
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									stop();
								}
							});
							if (!player.isPlaying()) {
								player.start();
								Intent intent = new Intent("actionPlay");
								intent.putExtra("audioId", currentId);
								sendBroadcast(intent);
							}
							// time is in seconds and clamped to the file length: with time 90 and
							// a 60000 ms file, 90000 exceeds 60000, so it seeks to 60000.
							if (time > -1) {
								int fileTime = Utils.getAudioDuration(currentPath);
								if(time * 1000 > fileTime){
									player.seekTo(fileTime);
								} else {
									player.seekTo(time * 1000);
								}
							}
							IS_PLAYING = true;		

							Intent intent = new Intent("actionServiceCallback");
							intent.putExtra("status", START_PLAY);
							intent.putExtra("audioId", currentId);
							sendBroadcast(intent);
						}
					}

					@Override
					public void onFail(String error) {
						// A failed download ends loading and runs stop(), so listeners get
						// STOP_PLAY for the current id.
						IS_LOADING = false;
						Utils.log(error);
						stop();
						Toast.makeText(AudioPlayService.this, R.string.get_audio_error, Toast.LENGTH_LONG).show();
					}
					
				});

	}

	private void resume(int time) {
		// start() is called only when not already playing; the optional seek uses the same
		// seconds-to-milliseconds clamp as after a download.
		if (!IS_PLAYING){
			player.start();
			IS_PLAYING = true;
		}		
		if (time > -1) {
			int fileTime = Utils.getAudioDuration(currentPath);
			if(time * 1000 > fileTime){
				player.seekTo(fileTime);
			} else {
				player.seekTo(time * 1000);
			}
		}		
		Intent intent = new Intent("actionServiceCallback");
		intent.putExtra("status", RESUME_PLAY);
		intent.putExtra("audioId", currentId);
		intent.putExtra("audioTime", player.getCurrentPosition() / 1000);
		sendBroadcast(intent);
		
		Intent intentPlay = new Intent("actionPlay");
		intentPlay.putExtra("audioId", currentId);
		sendBroadcast(intentPlay);
	}

	private void pause() {
		// MediaPlayer.pause() is only called on a playing player, but the flag and both
		// broadcasts, including actionStop, go out regardless.
		if (player.isPlaying()) {
			player.pause();
		}
		IS_PLAYING = false;
		Intent intent = new Intent("actionServiceCallback");
		intent.putExtra("status", PAUSE_PLAY);
		intent.putExtra("audioId", currentId);
		sendBroadcast(intent);
		
		Intent intentStop = new Intent("actionStop");
		sendBroadcast(intentStop);
	}

	private void stop() {
		if (player.isPlaying()) {
			player.stop();
		}
		// Clearing the url and path makes the next START_PLAY for this clip download and prepare
		// it again instead of resuming.
		currentUrl = "";
		currentPath = "";
		IS_PLAYING = false;
		Intent intent = new Intent("actionServiceCallback");
		intent.putExtra("status", STOP_PLAY);
		intent.putExtra("audioId", currentId);
		sendBroadcast(intent);
		
		Intent intentStop = new Intent("actionStop");
		sendBroadcast(intentStop);
		// Reset after the broadcasts so the STOP_PLAY message still carries the id of the clip
		// that stopped.
		currentId = -1;
	}

	@Override
	public void onDestroy() {
		// stop() runs first so its broadcasts go out before release() frees the player.
		stop();
		player.release();
		super.onDestroy();
	}

	/**
	 * Returns -1 after a stop and 0 before any download has started.
	 */
	public static int getCurrentId() {
		return currentId;
	}

}
