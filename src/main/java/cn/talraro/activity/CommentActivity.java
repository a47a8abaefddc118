/*
 * Shows the paged comments of one audio item, identified by the audioId extra, and lets a
 * signed-in user send a new comment. getData posts audio_id, a page size of 20 and the pageFlag
 * cursor. On success a pageFlag of 0 replaces the adapter, any other value appends, and the
 * returned cursor is then stored. Refresh resets the cursor to 0 before loading. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, listens for the action
 * "actionSendComment" and puts a locally built comment at the top without a server round trip.
 */
package cn.talraro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.adapter.CommentAdapter;
import cn.talraro.model.CommentModel;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetCommentListResponse;
import cn.talraro.tasks.SendCommentTask;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;
import cn.talraro.widget.AutoLoadListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentActivity extends BaseActivity {

	@InjectView(R.id.listView)
	AutoLoadListView listView;
	@InjectView(R.id.txtSend)
	TextView txtSend;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.editComment)
	EditText editComment;
	@InjectView(R.id.actionBack)
	View actionBack;

	@InjectView(R.id.layoutSwipeRefresh)
	SwipeRefreshLayout swipeLayout;

	private int audioId;
	// Paging cursor returned by the server; 0 requests the first page
	private int pageFlag;
	private CommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		ButterKnife.inject(this);
		// A missing extra gives -1, which is still sent as audio_id.
		audioId = getIntent().getIntExtra("audioId", -1);
		IntentFilter intentFilter = new IntentFilter(
				"actionSendComment");
		// receiver is a field initializer, so it already exists here; it must stay registered
		// until the matching unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.comment);
	}

	@Override
	protected void initListener() {
		txtSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user id of 0 or less counts as not logged in, and the user is asked to log in
				// instead of the comment being sent.
				if (Utils.getUserInfo(getContext()).app_user_id <= 0) {
					Utils.askLogIn(getContext());
				} else {
					// The comment text is read as typed, with no empty-text check here. The task's
					// last argument is false, and the input box is not cleared in this method.
					SendCommentTask task = new SendCommentTask(
							getContext(), audioId, editComment.getText()
									.toString(), false);
					task.execute();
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
				// Resetting pageFlag to 0 makes the next success rebuild the adapter from the
				// first page.
				if (swipeLayout.isRefreshing()) {
					pageFlag = 0;
					listView.setIsEnd(false);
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
	}

	@Override
	protected void initData() {
		swipeLayout.setColorSchemeResources(R.color.red);
		pageFlag = 0;
		getData(true);
	}

	private void getData(final boolean isShowDialog) {
		HttpRequestClient<GetCommentListResponse> request = new HttpRequestClient<GetCommentListResponse>(
				getContext(), GetCommentListResponse.class,
				new OnHttpRequestCallback<GetCommentListResponse>() {

					@Override
					public void onStart() {
						if (isShowDialog) {
							Utils.showEmptyProgress(getContext());
						}
					}

					@Override
					public void onSucceed(GetCommentListResponse result) {
						Utils.dismissProgress();
						// pageFlag still holds the cursor that was sent with this request, because
						// it is replaced only at the end of this method.
						if (pageFlag == 0) {
							adapter = new CommentAdapter(getContext(),
									new ArrayList<CommentModel>(
											Arrays.asList(result.data.comments)));
							listView.setAdapter(adapter);
						} else {
							adapter.addData(new ArrayList<CommentModel>(Arrays
									.asList(result.data.comments)));
						}
						swipeLayout.setRefreshing(false);
						listView.setOnCompleteLoad();
						// A short page means there is nothing more to load
						if (result.data.comments.length < 20) {
							listView.setIsEnd(true);
						} else {
							listView.setIsEnd(false);
						}
						pageFlag = result.data.page_flag;
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						swipeLayout.setRefreshing(false);
						listView.setOnCompleteLoad();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
								.show();
					}

				});
		RequestParams params = new RequestParams();
		params.put("audio_id", "" + audioId);
		params.put("page_size", "20");
		params.put("page_flag", "" + pageFlag);
		request.sendPost("http://app.service.example/app/?q=service/app_audio/get_comments", params);
	}

	// Prepends a freshly sent comment to the list without reloading from the server
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.log(intent.getAction());
			if (TextUtils.equals(intent.getAction(),
					"actionSendComment")) {
				// Only the text comes from the intent; the author's id, nickname and image are
				// taken from the stored user info, and the time is stamped locally in
				// milliseconds.
				String content = intent.getStringExtra("content");
				CommentModel model = new CommentModel();
				UserModel user = Utils.getUserInfo(TalraRoApplication
						.getInstance());
				model.app_user_id = user.app_user_id;
				model.content = content;
				model.nickname = user.nickname;
				model.time = System.currentTimeMillis();
				model.userimg = user.userimg;
				// The comment is inserted at the top of the adapter's own list. pageFlag is left
				// alone, so later auto-loads keep paging from the server cursor.
				// There is no adapter yet while the first page is on its way or after it failed.
				List<CommentModel> list = adapter == null ? new ArrayList<CommentModel>() : adapter.getData();
				list.add(0, model);
				// A new adapter is built on the same list and set on the view, so the list is
				// redrawn with the new comment at the top.
				adapter = new CommentAdapter(getContext(),list);
				listView.setAdapter(adapter);
			}
		}
	};
}
