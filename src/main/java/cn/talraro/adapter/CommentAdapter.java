/*
 * Shows one row per CommentModel, with the avatar, "nickname：content" and a formatted time. Rows
 * are recycled through a ViewHolder kept as the view's tag. Tapping the avatar opens
 * OtherProfileActivity for the commenter, whose model is stored as the avatar's tag. addData and
 * getData both work on the list passed in.
 */
package cn.talraro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.activity.OtherProfileActivity;
import cn.talraro.model.CommentModel;
import cn.talraro.utils.Utils;
import cn.talraro.widget.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private DisplayImageOptions options;

	Context context;
	/**
	 * Shared with the caller. getData returns this same object, so changes made through it show up
	 * here after notifyDataSetChanged.
	 */
	List<CommentModel> list;

	public CommentAdapter(Context context, List<CommentModel> list) {
		options = Utils.getAvatarDisplayOption();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(List<CommentModel> tempList) {
		list.addAll(tempList);
		notifyDataSetChanged();
	}

	public List<CommentModel> getData() {
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		CommentModel item = list.get(position);
		// A value containing an http or https scheme is used as the full URL. Otherwise it is
		// appended to a fixed server prefix.
		if (item.userimg.contains("https://") || item.userimg.contains("http://")) {
			ImageLoader.getInstance().displayImage(item.userimg, mHolder.imgHead, options);
		} else {
			ImageLoader.getInstance().displayImage("http://files.example:8005/app" + item.userimg, mHolder.imgHead, options);
		}
		// 内容
		mHolder.txtContent.setText(item.nickname+"："+item.content);
		mHolder.txtTime.setText(Utils.getFormatDate(item.time));

		// The model rides on the avatar because a recycled row's avatar is rebound to another
		// comment.
		mHolder.imgHead.setTag(item);
		mHolder.imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CommentModel comment = (CommentModel) v.getTag();
				Intent intent = new Intent(context, OtherProfileActivity.class);
				// The profile screen receives the commenter's app_user_id under the key "userId".
				intent.putExtra("userId", comment.app_user_id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		@InjectView(R.id.imgHead)
		RoundedImageView imgHead;
		@InjectView(R.id.txtContent)
		TextView txtContent;
		@InjectView(R.id.txtTime)
		TextView txtTime;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}

}
