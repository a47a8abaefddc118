/*
 * Shows a paged list of the users the signed-in user follows, with pull-to-refresh, loading more
 * at the list end, and a tap that opens that user's profile. Every load goes through getData,
 * which posts the user id, a page size of 20 and the pageFlag cursor. On success a pageFlag of 0
 * rebuilds the adapter and any other value appends, and the server's next cursor is then stored. A
 * refresh resets pageFlag to 0 and clears the end flag before loading, so the list starts over
 * from the first page.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.adapter.AttentionAdapter;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetAttentionListResponse;
import cn.talraro.utils.Utils;
import cn.talraro.widget.AutoLoadListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

public class AttentionActivity extends BaseActivity {

	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.listView)
	AutoLoadListView listView;

	@InjectView(R.id.layoutSwipeRefresh)
	SwipeRefreshLayout swipeLayout;

	// Paging cursor returned by the server; 0 requests the first page
	private int pageFlag;
	private AttentionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and view binding come before super.onCreate, so the injected fields are
		// already set when the base class's onCreate runs.
		setContentView(R.layout.activity_attention);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		actionTitle.setText(R.string.my_attention);
	}

	@Override
	protected void initListener() {
		actionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reset only happens while the spinner is actually showing. pageFlag 0 makes
				// the next success replace the adapter instead of appending to it.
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's user id is passed to the profile screen under the extra key
				// userId.
				UserModel user = adapter.getItem(position);
				Intent intent = new Intent(getContext(),
						OtherProfileActivity.class);
				intent.putExtra("userId", user.app_user_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		swipeLayout.setColorSchemeResources(R.color.red);

		// The first load shows a blocking progress dialog. Refresh and auto-load pass false
		// because their own indicators already show progress.
		pageFlag = 0;
		getData(true);
	}

	private void getData(final boolean isShowDialog) {
		HttpRequestClient<GetAttentionListResponse> request = new HttpRequestClient<GetAttentionListResponse>(
				getContext(), GetAttentionListResponse.class,
				new OnHttpRequestCallback<GetAttentionListResponse>() {

					@Override
					public void onStart() {
						if (isShowDialog) {
							Utils.showEmptyProgress(getContext());
						}
					}

					@Override
					public void onSucceed(GetAttentionListResponse result) {
						Utils.dismissProgress();

						// pageFlag still holds the cursor that was sent with this request, because
						// it is overwritten only at the end of this method.
						if (pageFlag == 0) {
							adapter = new AttentionAdapter(getContext(),
									new ArrayList<UserModel>(
											Arrays.asList(result.data.users)));
							listView.setAdapter(adapter);
						} else {
							adapter.addData(new ArrayList<UserModel>(Arrays
									.asList(result.data.users)));
						}
						// Both the pull-to-refresh spinner and the list's load-more state are
						// ended on success, as on failure.
						swipeLayout.setRefreshing(false);
						listView.setOnCompleteLoad();
						// A short page means there is nothing more to load
						if (result.data.users.length < 20) {
							listView.setIsEnd(true);
						} else {
							listView.setIsEnd(false);
						}
						// The server's page_flag becomes the cursor for the next auto-load. Only a
						// refresh or initData sets it back to 0.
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
		params.put("app_user_id", "" + Utils.getUserInfo(getContext()).app_user_id);
		params.put("page_size", "20");
		// The cursor goes out as a string; it is "0" on the first call and afterwards whatever
		// page_flag the previous response carried.
		params.put("page_flag", "" + pageFlag);
		request.sendPost("http://app.service.example/app/?q=service/app_user/attentions", params);
	}
}
