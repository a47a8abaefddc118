/*
 * Shows one audio post: fetches its details by id, fills in the title, author, counts and latest
 * comments, and mirrors the playback run by AudioPlayService. The screen sends the service
 * commands through startService and learns its state from the "actionServiceCallback" broadcast,
 * whose statuses drive play, pausePlay and stopPlay. While playing, a CountDownThread posts one
 * message per second to the handler, which advances currentTime and redraws the seek bar and both
 * time labels. Like, favorite, report and follow actions post to the server and change their
 * labels only on success. New comments arrive through the "actionSendComment" broadcast and are
 * inserted at the top of the list.
 */
package cn.talraro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.AudioModel;
import cn.talraro.model.CommentModel;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.net.model.GetAudioDataResponse;
import cn.talraro.service.AudioPlayService;
import cn.talraro.tasks.AttentionTask;
import cn.talraro.tasks.GetAudioInfoTask;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.OtherPlatformsUtils;
import cn.talraro.utils.Utils;
import cn.talraro.widget.RoundedImageView;
import cn.talraro.widget.SharePopupWindow;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class HearActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * These view fields stay null until ButterKnife.inject in onCreate binds them from
     * activity_hear.
     */
    @InjectView(R.id.txtLike)
    TextView txtLike;
    @InjectView(R.id.txtTitle)
    TextView txtTitle;
    @InjectView(R.id.imgPlay)
    ImageView imgPlay;
    @InjectView(R.id.txtUserName)
    TextView txtUserName;
    @InjectView(R.id.txtHearNumber)
    TextView txtHearNumber;
    @InjectView(R.id.actionTitle)
    TextView actionTitle;
    @InjectView(R.id.layoutComment)
    LinearLayout layoutComment;
    @InjectView(R.id.actionBack)
    View actionBack;
    @InjectView(R.id.imgComment)
    ImageView imgComment;
    @InjectView(R.id.imgBg)
    ImageView imgBg;
    @InjectView(R.id.txtDislike)
    TextView txtDislike;
    @InjectView(R.id.txtPublishTime)
    TextView txtPublishTime;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.btnAttention)
    Button btnAttention;
    @InjectView(R.id.txtTime)
    TextView txtTime;
    @InjectView(R.id.imgShare)
    ImageView imgShare;
    @InjectView(R.id.seekBar1)
    SeekBar seekBar1;
    @InjectView(R.id.txtPlayingTime)
    TextView txtPlayingTime;
    @InjectView(R.id.imgHead)
    RoundedImageView imgHead;
    @InjectView(R.id.txtCommentLabel)
    TextView txtCommentLabel;
    @InjectView(R.id.actionImgFunction)
    ImageView actionImgFunction;
    
    /**
     * Created in initData and shared by the handler, the seek listener and showData, so neither
     * may run before initData.
     */
    private SimpleDateFormat sdf;
    private int audioId;
    private int audioUserId;
    private AudioModel audioModel;
    /**
     * Track length in seconds. It stays 300 until showData replaces it with record_second, and it
     * is also the seek bar maximum, so progress values are seconds.
     */
    private int maxPlayTime = 5 * 60;
    /**
     * Playback position in seconds, advanced by the handler, set by seek drags and restored from
     * the service's INIT reply.
     */
    private int currentTime;
    private int commentCount;
    /**
     * 0 means the current user does not follow the author; setAttention requests the opposite and
     * flips this value on success.
     */
    private int isAttention;
    private CountDownThread countDownThread;
    private SharePopupWindow sharePopupWindow;
    private PopupWindow rightPopupWindow;
    /**
     * Tracks whether the menu popup is showing, so that a second tap on the menu icon dismisses
     * it.
     */
    private boolean isShowRightPopup;
    /**
     * Holds the action the next tap will send, not the current state: showData sets 1 when the
     * reply's favorite is 0.
     */
    private int favoriteFlag = 1;   // 1：收藏，0：取消收藏
    private int reportFlag = 1; // 1:举报，0：取消举报
    TextView txtReport, txtFavorite;
    private DisplayImageOptions options = Utils.getAvatarDisplayOption();
    /**
     * True while the user drags the seek bar; the handler drops ticks meanwhile so the thumb is
     * not pulled away from the finger.
     */
    private boolean isTouch = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set and bound before anything reads the injected fields.
        setContentView(R.layout.activity_hear);
        ButterKnife.inject(this);
        // -1 marks a missing extra; for audioUserId, showData then takes the author from the
        // reply.
        audioUserId = getIntent().getIntExtra("audioUserId", -1);
        audioId = getIntent().getIntExtra("audioId", -1);
        // Registered before the first fetch so that service status and comment broadcasts are not
        // missed; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("actionServiceCallback");
        intentFilter.addAction("actionSendComment");
        registerReceiver(receiver, intentFilter);
        super.onCreate(savedInstanceState);
        // Fetches without playing: the service only gets INIT, and its reply restores the position
        // and the playing state.
        getData(false);
    }
    
    @Override
    protected void initView()
    {
        actionImgFunction.setVisibility(View.VISIBLE);
        actionImgFunction.setImageResource(R.drawable.icon_more);
        // Sizes the background to the screen width and to that width plus 48dp in height; the cast
        // requires imgBg to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imgBg.getLayoutParams();
        params.width = TalraRoApplication.getInstance().windowsWidth;
        params.height = TalraRoApplication.getInstance().windowsWidth + Utils.dip2px(getContext(), 48);
        imgBg.setLayoutParams(params);
        
        // The menu popup holds the report and favorite entries. Their labels are set in showData
        // and again after each successful request, and taps outside dismiss it.
        rightPopupWindow = new PopupWindow(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_item, null);
        txtReport = (TextView)view.findViewById(R.id.txtReport);
        txtFavorite = (TextView)view.findViewById(R.id.txtFavorite);
        rightPopupWindow.setContentView(view);
        rightPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        rightPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rightPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        rightPopupWindow.setOutsideTouchable(true);
    }
    
    @Override
    protected void initListener()
    {
        actionBack.setOnClickListener(this);
        actionImgFunction.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        imgComment.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        txtLike.setOnClickListener(this);
        txtDislike.setOnClickListener(this);
        btnAttention.setOnClickListener(this);
        txtReport.setOnClickListener(this);
        txtFavorite.setOnClickListener(this);
        
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Releasing the thumb lets ticks resume and sends RESUME_PLAY with the chosen
                // position in seconds.
                Utils.log("onStopTrackingTouch");
                isTouch = false;
                Intent intentService = new Intent(getContext(), AudioPlayService.class);
                intentService.putExtra("status", AudioPlayService.RESUME_PLAY);
                intentService.putExtra("audio", audioModel);
                intentService.putExtra("audioTime", currentTime);
                startService(intentService);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                Utils.log("onStartTrackingTouch");
                isTouch = true;
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                Utils.log("onProgressChanged");
                // Fires for user drags and also for setProgress calls from the handler and INIT,
                // so both labels always follow the bar. Example: with max 300 and progress 45, the
                // remaining 255 s shows 04:15 and the played time shows 00:45.
                currentTime = progress;
                String tempPlayTime = sdf.format((maxPlayTime - currentTime) * 1000);
                txtTime.setText(tempPlayTime);
                txtPlayingTime.setText(sdf.format(currentTime * 1000));
            }
        });
        
    }
    
    @Override
    protected void initData()
    {
        isShowRightPopup = false;
        // A millisecond count formatted this way prints as minutes and seconds, e.g. 300000 gives
        // 05:00.
        sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        // 格式化的是时长，不随时区偏移
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Until real data arrives, the bar spans the default 300 seconds and stays disabled; play
        // or an INIT reply with a position enables it.
        seekBar1.setMax(maxPlayTime);
        String temp = sdf.format(maxPlayTime * 1000);
        txtTime.setText(temp);
        txtPlayingTime.setText("00:00");
        seekBar1.setEnabled(false);
        
        // The share popup starts with the ids from the intent; showData replaces the user id when
        // it was -1.
        sharePopupWindow = new SharePopupWindow(getContext());
        sharePopupWindow.setToUserId(audioUserId);
        sharePopupWindow.setToAudioId(audioId);
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.actionBack:
                finish();
                break;
            case R.id.actionImgFunction:
                // The flag, not the popup's own state, decides between show and dismiss; the popup
                // is shifted 20dp up from its drop-down position.
                if(isShowRightPopup == false)
                {
                    rightPopupWindow.showAsDropDown(v, 0, -Utils.dip2px(getContext(), 20)); 
                    isShowRightPopup = true;
                }else
                {
                    isShowRightPopup = false;
                    rightPopupWindow.dismiss();
                }
                break;
            case R.id.imgPlay:
                // Unlike the seek release, this START_PLAY sends -1 as audioTime instead of a
                // position.
                Intent intentService = new Intent(getContext(), AudioPlayService.class);
                intentService.putExtra("status", AudioPlayService.START_PLAY);
                intentService.putExtra("audio", audioModel);
                intentService.putExtra("audioTime", -1);
                startService(intentService);
                break;
            case R.id.imgHead:
                Intent intent = new Intent(getContext(), OtherProfileActivity.class);
                intent.putExtra("userId", audioUserId);
                startActivity(intent);
                break;
            case R.id.txtLike:
                setLiked(true);
                break;
            case R.id.txtDislike:
                setLiked(false);
                break;
            case R.id.imgComment:
                // An app_user_id of zero or less is treated as logged out: askLogIn prompts and
                // the tap does nothing more.
                if(Utils.getUserInfo(getContext()).app_user_id <= 0)
                {
                    Utils.askLogIn(getContext());
                    return;
                }
                intent = new Intent(getContext(), SendCommentActivity.class);
                intent.putExtra("audioId", audioId);
                // onActivityResult does not read this result; the new comment reaches the list
                // through the actionSendComment broadcast.
                startActivityForResult(intent, 1);
                break;
            case R.id.btnAttention:
                if(Utils.getUserInfo(getContext()).app_user_id <= 0)
                {
                    Utils.askLogIn(getContext());
                    return;
                }
                setAttention();
                break;
            case R.id.imgShare:
                // The share dialog is anchored on the title bar text.
                sharePopupWindow.showDialog(actionTitle);
                break;
            case R.id.txtFavorite:
                if(Utils.getUserInfo(getContext()).app_user_id <= 0)
                {
                    Utils.askLogIn(getContext());
                    return;
                }
                // Sends the pending action held in the field; setFavorite flips the field only
                // after the server accepts it.
                setFavorite(favoriteFlag);
                break;
            case R.id.txtReport:
                setReport(reportFlag);
                break;
        }
    }

    private void getData(final boolean isPlay)
    {
        // A progress dialog is shown while loading. On success the data is drawn and the service
        // gets START_PLAY when isPlay is true, else INIT, together with the model that showData
        // just built. On failure only a toast appears, and audioModel stays as it was.
        new GetAudioInfoTask(getContext(), audioId, new GetAudioInfoTask.OnGetAudioInfoCallback()
        {
            @Override
            public void onStart()
            {
                Utils.showEmptyProgress(getContext());
            }
            
            @Override
            public void onSucceed(GetAudioDataResponse result)
            {
                Utils.dismissProgress();
                showData(result);
                Intent intentService = new Intent(getContext(), AudioPlayService.class);
                if(isPlay)
                {
                    intentService.putExtra("status", AudioPlayService.START_PLAY);
                }else
                {
                    intentService.putExtra("status", AudioPlayService.INIT);
                }
                intentService.putExtra("audio", audioModel);
                startService(intentService);
            }
            
            @Override
            public void onFail(String error)
            {
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                Utils.dismissProgress();
            }
        }).execute();
    }
    
    private void showData(GetAudioDataResponse data)
    {
        // audioModel is the reply's own object, stamped with the requested id and the author id so
        // the service receives both.
        audioModel = data.audio_info;
        audioModel.audio_id = audioId;
        if(audioUserId == -1)
        {
            // Opened without the author ("now listening"): the reply names the user it shows.
            audioUserId = data.user_info.app_user_id;
            sharePopupWindow.setToUserId(audioUserId);
        }
        audioModel.app_user_id = audioUserId;
        // Stores the next action as the inverse of the reply's flag: favorite 0 gives 1 (add),
        // favorite 1 gives 0 (remove). report is mapped the same way.
        favoriteFlag = (data.favorite == 0) ? 1 : 0;
        reportFlag = (data.report == 0) ? 1 : 0;
        maxPlayTime = data.audio_info.record_second;
        // The bar maximum becomes the length in seconds, the same unit as currentTime.
        seekBar1.setMax(data.audio_info.record_second);
        
        commentCount = data.audio_info.comment_num;
        txtCommentLabel.setText(getString(R.string.comment) + "(" + commentCount + ")");
        txtTitle.setText(data.audio_info.title);
        
        txtFavorite.setText(data.favorite == 1 ? R.string.unfavorite : R.string.favorite);
        txtReport.setText(data.report == 1 ? R.string.isreport : R.string.report);
        
        if(TextUtils.isEmpty(data.user_info.userimg))
        {
            imgHead.setImageResource(R.drawable.no_avatar);
        }else
        {
            if(data.user_info.userimg.contains("https://") || data.user_info.userimg.contains("http://"))
            {
                ImageLoader.getInstance().displayImage(data.user_info.userimg, imgHead, options);
            }else
            {
                ImageLoader.getInstance().displayImage("http://file.audio-app.example:8005/files" + data.user_info.userimg, imgHead, options);
            }
        }
        txtUserName.setText(data.user_info.nickname);
        txtPublishTime.setText("发布于" + Utils.getFormatDate(data.audio_info.upload_time));
        txtHearNumber.setText(Utils.getNumberFormat(data.audio_info.listened) + "人听过");
        txtLike.setText(Utils.getNumberFormat(data.audio_info.liked));
        txtDislike.setText(Utils.getNumberFormat(data.audio_info.dislike));
        
        // Resets the remaining-time label to the full length, e.g. 95 s shows 01:35.
        maxPlayTime = data.audio_info.record_second;
        String temp = sdf.format(maxPlayTime * 1000);
        txtTime.setText(temp);
        
        // The comment list is rebuilt from scratch, since showData also runs on AUDIO_INFO
        // broadcasts. The "more" footer is added only when at least one comment exists, and the
        // receiver expects it to be the last child.
        layoutComment.removeAllViews();
        if(data.comments != null && data.comments.length > 0)
        {
            for(CommentModel model: data.comments)
            {
                addCommentView(model, -1);
            }
            addMoreView();
        }
        
        // The follow button is hidden on the user's own post; otherwise it shows the follow status
        // from the reply.
        if(data.user_info.app_user_id == Utils.getUserInfo(getContext()).app_user_id)
        {
            btnAttention.setVisibility(View.GONE);
        }else
        {
            btnAttention.setVisibility(View.VISIBLE);
            isAttention = data.user_info.attention_status;
            showAttention();
        }
    }
    
    /**
     * Ticker that posts message what to the handler once a second. maxTime is never decreased, so
     * the loop ends only through exit(). pausePlay and stopPlay call exit and drop the reference,
     * and play then starts a new ticker.
     */
    private class CountDownThread extends Thread
    {
        /**
         * volatile, so that exit() called on the main thread is seen by the loop.
         */
        private volatile boolean running = true;
        private int what;
        private int maxTime;
        
        public CountDownThread(int maxTime, int what)
        {
            this.what = what;
            this.maxTime = maxTime;
        }
        
        public void exit()
        {
            running = false;
        }
        
        @Override
        public void run()
        {
            super.run();
            try
            {
                while(maxTime > 0 && running)
                {
                    Thread.sleep(1000);
                    // Rechecked after the sleep, so an exit during the wait sends no further tick.
                    if(maxTime <= 0 || running == false)
                    {
                        continue;
                    }
                    // The handler was created with the activity on the main thread, so the view
                    // updates run there.
                    handler.sendEmptyMessage(what);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Inflates one comment row and adds it to layoutComment. Index -1 appends; any other index
     * inserts at that position, which the receiver uses with 0 to put a new comment on top. The
     * local imgHead and txtTime shadow the activity fields and refer to the row's own views.
     */
    private void addCommentView(CommentModel model, int index)
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, null);
        RoundedImageView imgHead = (RoundedImageView)v.findViewById(R.id.imgHead);
        TextView txtContent = (TextView)v.findViewById(R.id.txtContent);
        TextView txtTime = (TextView)v.findViewById(R.id.txtTime);
        // Same avatar URL rule as showData, but with no check for an empty path.
        if(model.userimg.contains("https://") || model.userimg.contains("http://"))
        {
            ImageLoader.getInstance().displayImage(model.userimg, imgHead, options);
        }else
        {
            ImageLoader.getInstance().displayImage("http://file.audio-app.example:8005/files" + model.userimg, imgHead, options);
        }
        // The row text is the nickname, a full-width colon, then the content.
        txtContent.setText(model.nickname + "：" + model.content);
        txtTime.setText(Utils.getFormatDate(model.time));
        if(index > -1)
        {
            layoutComment.addView(v, index);
        }else
        {
            layoutComment.addView(v);
        }
    }
    
    private void addMoreView()
    {
        // Builds a 50dp, centered, gray "more" row that opens CommentActivity for this audio; as
        // the last child it marks the end of the list for the receiver's trimming.
        TextView textMore = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 50));
        textMore.setLayoutParams(params);
        textMore.setGravity(Gravity.CENTER);
        textMore.setTextSize(14);
        textMore.setTextColor(getResources().getColor(R.color.gray));
        textMore.setText(R.string.more);
        textMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("audioId", audioId);
                startActivity(intent);
            }
        });
        layoutComment.addView(textMore);
    }
    
    private void play()
    {
        // Swaps the spinner for the pause icon and enables seeking.
        progressBar.setVisibility(View.GONE);
        imgPlay.setVisibility(View.VISIBLE);
        seekBar1.setEnabled(true);
        imgPlay.setImageResource(R.drawable.button_pause);
        // A ticker starts only if none is running, so repeated START_PLAY or RESUME_PLAY
        // broadcasts never add a second one.
        if(countDownThread == null)
        {
            countDownThread = new CountDownThread(maxPlayTime, 1);
            countDownThread.start();
        }
    }
    
    private void pausePlay()
    {
        // Stops the ticker but keeps currentTime and the bar, so the next play continues counting
        // from there.
        if(countDownThread != null)
        {
            countDownThread.exit();
            countDownThread = null;
        }
        imgPlay.setImageResource(R.drawable.button_play);
    }
    
    private void stopPlay()
    {
        // Unlike pausePlay, this resets the position to zero and disables seeking until playback
        // starts again.
        if(countDownThread != null)
        {
            countDownThread.exit();
            countDownThread = null;
        }
        
        currentTime = 0;
        seekBar1.setProgress(0);
        txtPlayingTime.setText("00:00");
        seekBar1.setEnabled(false);
        imgPlay.setVisibility(View.VISIBLE);
        imgPlay.setImageResource(R.drawable.button_play);
        progressBar.setVisibility(View.GONE);
    }
    
    /**
     * Message 1 is the ticker's tick: it advances one second, clamps at maxPlayTime, then updates
     * the bar and both labels. Example: with max 95 and currentTime 94, the value becomes 95,
     * remaining shows 00:00 and played shows 01:35; further ticks keep it at 95.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1:
                    // Ticks during a drag are dropped, not queued, so the dragged position wins.
                    if(isTouch)
                    {
                        return;
                    }
                    currentTime += 1;
                    if(currentTime > maxPlayTime)
                    {
                        currentTime = maxPlayTime;
                    }
                    Utils.log("currentTime > " + currentTime);
                    String tempPlayTime = sdf.format((maxPlayTime - currentTime) * 1000);
                    seekBar1.setProgress(currentTime);
                    txtTime.setText(tempPlayTime);
                    txtPlayingTime.setText(sdf.format(currentTime * 1000));
                    break;
            }
        };
    };
    
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utils.log(intent.getAction());
            if(TextUtils.equals(intent.getAction(), "actionSendComment"))
            {
                String content = intent.getStringExtra("content");
                // With the footer last, more than three children means the list is full, and the
                // child just before the footer, the bottom comment, is removed. Example: three
                // comments plus the footer make four children, index 2 is removed, and inserting
                // the new comment at 0 leaves three comments again. An empty list gets the footer
                // first.
                if(layoutComment.getChildCount() > 3)
                {
                    layoutComment.removeViewAt(layoutComment.getChildCount() - 2);
                }else
                {
                    if(layoutComment.getChildCount() == 0)
                    {
                        addMoreView();
                    }
                }
                CommentModel model = new CommentModel();
                // The comment is built locally from the logged-in user's profile and the current
                // time, not fetched again.
                UserModel user = Utils.getUserInfo(TalraRoApplication.getInstance());
                model.app_user_id = user.app_user_id;
                model.content = content;
                model.nickname = user.nickname;
                model.time = System.currentTimeMillis();
                model.userimg = user.userimg;
                addCommentView(model, 0);
                commentCount += 1;
                txtCommentLabel.setText(getString(R.string.comment) + "(" + commentCount + ")");
            }else if(TextUtils.equals(intent.getAction(), "actionServiceCallback"))
            {
                // A missing status is read as START_PLAY.
                int status = intent.getIntExtra("status", AudioPlayService.START_PLAY);
                Utils.log("ACTION_SERVICE_CALLBACK status > " + status);
                int id = intent.getIntExtra("audioId", -1);
                Utils.log("ACTION_SERVICE_CALLBACK audioId > " + audioId + ", id > " + id);
                switch (status)
                {
                    case AudioPlayService.INIT: // 初始化
                        // INIT replies for another audio id are ignored; the other statuses are
                        // applied without checking the id.
                        if(id != audioId)
                        {
                            break;
                        }
                        int time = intent.getIntExtra("audioTime", 0);
                        Utils.log("time > " + time);
                        boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
                        if(time > 0)
                        {
                            // audioTime is read as milliseconds here: 12500 becomes 12 + 1 = 13
                            // seconds.
                            currentTime = time/1000 + 1;
                            seekBar1.setEnabled(true);
                            seekBar1.setProgress(currentTime);
                        }else
                        {
                            currentTime = 0;
                        }
                        // Only a reply marked as playing starts the ticker; a paused one just
                        // restores the position.
                        if(isPlaying)
                        {
                            play();
                        }
                        break;
                    case AudioPlayService.LOADING: // 开始加载
                        imgPlay.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case AudioPlayService.START_PLAY: // 开始播放
                        play();
                        break;
                    case AudioPlayService.PAUSE_PLAY: // 暂停播放
                        pausePlay();
                        break;
                    case AudioPlayService.STOP_PLAY: // 停止播放
                        stopPlay();
                        break;
                    case AudioPlayService.RESUME_PLAY: // 拖动
                        play();
                        break;
                    case AudioPlayService.AUDIO_INFO:
                        // The service can push a full response, which is redrawn through showData.
                        GetAudioDataResponse result = (GetAudioDataResponse)intent.getSerializableExtra("audioResponse");
                        showData(result);
                        break;
                }
            }
        }
    };
    
    @Override
    protected void onDestroy()
    {
        // Stopping the ticker first means no more ticks reach the handler, and the receiver
        // registered in onCreate is removed before the base teardown.
        stopPlay();
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the UM social SSO handler registered for this request code, if
        // there is one, so it can complete its authorization callback.
        UMSocialService mController = OtherPlatformsUtils.getInstance().initUMSocialService();
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Share details held statically in OtherPlatformsUtils are submitted only when all three
        // are positive, then zeroed so the same share is not submitted again.
        if(OtherPlatformsUtils.share > 0 && OtherPlatformsUtils.toUserId > 0 && OtherPlatformsUtils.audioId > 0)
        {
            OtherPlatformsUtils.getInstance().setShareInfo(OtherPlatformsUtils.share, OtherPlatformsUtils.toUserId, OtherPlatformsUtils.audioId);
            OtherPlatformsUtils.share = 0;
            OtherPlatformsUtils.toUserId = 0;
            OtherPlatformsUtils.audioId = 0;
        }
    }
    
    /**
     * 收藏/取消收藏
     * @param favoriteFlag 1:收藏，0：取消收藏
     */
    private void setFavorite(final int favoriteFlag)
    {
        
        // Posts the favorite action for this audio and its author, with favorite_type as the flag
        // and the current epoch milliseconds as favorite_time. On success the field flips and the
        // label shows the next action, e.g. after flag 1 it reads unfavorite. On failure a toast
        // appears and the flag is left as it was.
        HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(getContext(), BaseResponse.class, new OnHttpRequestCallback<BaseResponse>(){
            @Override
            public void onStart()
            {
                Utils.showEmptyProgress(getContext());
            }
            
            @Override
            public void onSucceed(BaseResponse result)
            {
                Utils.dismissProgress();
                // The parameter shadows the field, so HearActivity.this is needed to flip the
                // field, while the label below reads the parameter.
                HearActivity.this.favoriteFlag = (favoriteFlag == 1 ? 0 : 1);
                txtFavorite.setText(favoriteFlag == 0 ? R.string.favorite : R.string.unfavorite);
                rightPopupWindow.dismiss();
                isShowRightPopup = false;
            }
            
            @Override
            public void onFail(String error)
            {
                Utils.dismissProgress();
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
        });
        RequestParams params = new RequestParams();
        params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
        params.put("to_app_user_id", audioUserId + "");
        params.put("audio_id", audioId + "");
        params.put("favorite_type", favoriteFlag + "");
        params.put("favorite_time", System.currentTimeMillis() + "");
        request.sendPost("http://app.audio-app.example/api/?q=service/app_audio/favorite", params);
    }

    /**
     * 举报/取消举报
     * @param reportFlag 1:举报，0：取消举报
     */
    private void setReport(final int reportFlag)
    {

        // Same flow as setFavorite for reports: report_type carries the flag, and only success
        // flips the field and closes the menu popup.
        HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(getContext(), BaseResponse.class, new OnHttpRequestCallback<BaseResponse>(){
            @Override
            public void onStart()
            {
                Utils.showEmptyProgress(getContext());
            }
            
            @Override
            public void onSucceed(BaseResponse result)
            {
                Utils.dismissProgress();
                HearActivity.this.reportFlag = (reportFlag == 1 ? 0 : 1);
                // Reads the parameter: flag 1 means a report was just sent, so the label shows the
                // reported text.
                HearActivity.this.txtReport.setText(reportFlag == 1 ? R.string.isreport : R.string.report);
                rightPopupWindow.dismiss();
                isShowRightPopup = false;
            }
            
            @Override
            public void onFail(String error)
            {
                Utils.dismissProgress();
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
        });
        RequestParams params = new RequestParams();
        params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id + "");
        params.put("to_app_user_id", audioUserId + "");
        params.put("audio_id", audioId + "");
        params.put("report_type", reportFlag + "");
        params.put("report_time", System.currentTimeMillis() + "");
        request.sendPost("http://app.audio-app.example/api/?q=service/app_audio/report", params);
    }
    
    /**
     * 设置like/dislike
     */
    private void setLiked(final boolean isLiked)
    {
        // Posts a score of 1 for a like or -1 for a dislike. On success the shown count is parsed
        // and raised by one on the screen, without fetching again; failures only show a toast.
        HttpRequestClient<BaseResponse> request = new HttpRequestClient<BaseResponse>(getContext(), BaseResponse.class, new OnHttpRequestCallback<BaseResponse>(){
            @Override
            public void onStart()
            {
                Utils.showEmptyProgress(getContext());
            }
            
            @Override
            public void onSucceed(BaseResponse result)
            {
                Utils.dismissProgress();
                if(isLiked)
                {
                    int like = Integer.parseInt(txtLike.getText().toString()) + 1;
                    txtLike.setText(String.valueOf(like));
                }else
                {
                    int dislike = Integer.parseInt(txtDislike.getText().toString()) + 1;
                    txtDislike.setText(String.valueOf(dislike));
                }
            }
            
            @Override
            public void onFail(String error)
            {
                Utils.dismissProgress();
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
        });
        RequestParams params = new RequestParams();
        params.put("app_user_id", Utils.getUserInfo(getContext()).app_user_id+"");
        params.put("to_app_user_id", audioUserId + "");
        params.put("audio_id", audioId + "");
        params.put("result", isLiked ? "1" : "-1");
        params.put("score_time", System.currentTimeMillis() + "");
        request.sendPost("http://app.audio-app.example/api/?q=service/app_audio/score", params);
    }
    
    private void setAttention()
    {
        // Requests the opposite of the current follow state for the author. The callback only
        // handles success, where the state flips and the button is redrawn.
        new AttentionTask(getContext(), isAttention == 0?1:0, audioUserId, new AttentionTask.OnAttentionCallback()
        {
            @Override
            public void onSucceed()
            {
                isAttention = (isAttention == 0 ? 1 : 0);
                showAttention();
            }
        }).execute();
    }
    
    /**
     * 显示关注/取消关注
     */
    private void showAttention()
    {
        // 0 shows the follow action in green; any other value shows unfollow in dark red.
        if(isAttention == 0)
        {
            btnAttention.setText(R.string.attention);
            btnAttention.setTextColor(getResources().getColor(R.color.green));
        }else
        {
            btnAttention.setText(R.string.unattention);
            btnAttention.setTextColor(getResources().getColor(R.color.drak_red));
        }
    }
}
