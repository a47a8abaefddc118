/*
 * Shows the user's favorite audio list in pages of 20, with pull-to-refresh and loading on scroll,
 * and marks which item is loading or playing. getData posts the user id and pageFlag. The
 * page_flag in the reply becomes the cursor for the next request, and a pageFlag of 0 makes the
 * reply rebuild the list instead of appending to it. A broadcast receiver is registered in
 * onCreate and removed in onDestroy. It reads status broadcasts, coded with AudioPlayService's
 * constants, and passes the audio id to the adapter. Tapping an item opens HearActivity for that
 * audio.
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

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener{

    private HomeAdapter adapter;
    /**
     * Paging cursor sent as page_flag. A value of 0 asks for the first page and makes onSucceed
     * replace the adapter. After that it holds the page_flag of the last reply. A failed request
     * leaves it unchanged, so the next load asks for the same page again.
     */
    private int pageFlag;

    @InjectView(R.id.actionBack)
    View actionBack;
    @InjectView(R.id.actionTitle)
    TextView actionTitle;
    @InjectView(R.id.layoutSwipeRefresh)
    SwipeRefreshLayout swipeLayout;
    @InjectView(R.id.listView)
    AutoLoadListView listView;

    /**
     * LOADING sets the loading id. START_PLAY and RESUME_PLAY set the playing id, and PAUSE_PLAY
     * and STOP_PLAY clear it with -1. A missing status counts as START_PLAY, and a missing audioId
     * is -1.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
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
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favorite);
        ButterKnife.inject(this);

        IntentFilter intentFilter = new IntentFilter("actionServiceCallback");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, intentFilter);

        super.onCreate(savedInstanceState);
    }

    protected void initView() {
        actionTitle.setText(R.string.my_favorite);
    }

    protected void initListener() {
        actionBack.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the end flag and sets pageFlag to 0, so the reply rebuilds the list from
                // the first page. false skips the progress dialog because the swipe spinner is
                // already showing.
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
                // Asks for the page after the last one loaded, using the current pageFlag, and
                // onSucceed appends it.
                getData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioModel audioModel = (AudioModel)parent.getItemAtPosition(position);
                Intent intent=new Intent(getContext(),HearActivity.class);
                intent.putExtra("audioUserId",audioModel.app_user_id);
                intent.putExtra("audioId", audioModel.audio_id);
                startActivity(intent);
            }
        });
    }

    protected void initData() {
        // The list gets an empty adapter before the first reply arrives. Only this first request
        // shows the progress dialog.
        swipeLayout.setColorSchemeResources(R.color.red);
        adapter = new HomeAdapter(getContext(), new ArrayList<AudioModel>());
        listView.setAdapter(adapter);
        getData(true);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionBack:
                finish();
                break;
        }
    }

    private void getData(final boolean isShowProgress) {
        HttpRequestClient<GetAudioListResponse> httpRequestClient = new HttpRequestClient<GetAudioListResponse>(getContext(),
                GetAudioListResponse.class, new OnHttpRequestCallback<GetAudioListResponse>() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    Utils.showEmptyProgress(getContext());
                }
            }

            @Override
            public void onSucceed(GetAudioListResponse response) {
                Utils.dismissProgress();
                // A cursor of 0 means this reply is a first page, so it replaces the whole list.
                // Any other value appends the reply to the current adapter.
                if (pageFlag == 0) {
                    adapter = new HomeAdapter(getContext(), new ArrayList<AudioModel>(Arrays.asList(response.data)));
                    listView.setAdapter(adapter);
                } else
                    adapter.addData(Arrays.asList(response.data));

                // A short page marks the end: a reply of 12 items sets the end flag. A full page
                // of 20 clears it, so a total that is a multiple of 20 needs one more request that
                // comes back short.
                if (response.data.length < 20) {
                    listView.setIsEnd(true);
                } else {
                    listView.setIsEnd(false);
                }
                // Both loading indicators are stopped, whichever one started this request.
                swipeLayout.setRefreshing(false);
                listView.setOnCompleteLoad();
                pageFlag = response.page_flag;
            }

            @Override
            public void onFail(String errorMsg) {
                Utils.dismissProgress();
                listView.setOnCompleteLoad();
                swipeLayout.setRefreshing(false);
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });


        RequestParams requestParams = new RequestParams();
        requestParams.put("app_user_id", String.valueOf(Utils.getUserInfo(getContext()).app_user_id));
        requestParams.put("page_flag", String.valueOf(pageFlag));
        // Must match the 20 that onSucceed uses to detect the last page.
        requestParams.put("page_size", "20");

        httpRequestClient.sendPost("http://app.voiceapp.example/voiceapp/?q=service/app_audio/favoritelist", requestParams);


    }

    /**
     * Removes the receiver registered in onCreate before the activity is torn down.
     */
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
