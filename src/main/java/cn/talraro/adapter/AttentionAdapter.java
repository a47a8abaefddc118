/*
 * Fills a list widget with one row per UserModel, showing the avatar, the nickname with a sex icon
 * and the signature. getView reuses row views through a ViewHolder kept as the view's tag. Each
 * row's btnUnattention carries its UserModel as a tag, so the shared click code knows which user
 * was tapped. When an AttentionTask succeeds, that user is removed from the list and the adapter
 * refreshes. addData appends to the same list.
 */
package cn.talraro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.tasks.AttentionTask;
import cn.talraro.utils.Utils;
import cn.talraro.widget.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	private DisplayImageOptions options;

	Context context;
	/**
	 * Kept by reference, not copied. addData and the success callback change it, so the caller's
	 * list changes with it.
	 */
	List<UserModel> list;

	public AttentionAdapter(Context context, List<UserModel> list) {
		options = Utils.getAvatarDisplayOption();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a user is removed.
		return position;
	}

	public void addData(List<UserModel> tempList) {
		list.addAll(tempList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attention, null);
			mHolder = new ViewHolder(convertView);
			// The holder is stored as the tag so that a recycled convertView reuses the views it
			// already found.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		UserModel item = list.get(position);
		// An avatar value that already contains an http or https scheme is loaded as it is. Any
		// other value is treated as a relative path and appended to a fixed server prefix, so
		// "/a.png" becomes prefix + "/a.png".
		if (item.userimg.contains("https://") || item.userimg.contains("http://")) {
			ImageLoader.getInstance().displayImage(item.userimg, mHolder.imgHead, options);
		} else {
			ImageLoader.getInstance().displayImage("http://files.example:8005/app" + item.userimg, mHolder.imgHead, options);
		}
		// 昵称
		mHolder.txtName.setText(item.nickname);
		// 性别：(1:男 2:女)
		Drawable drawable;
		// sex 0 removes any right-hand icon from the nickname. Values 1 and 2 put the matching
		// icon to the right of the text.
		switch (item.sex) {
		case 0: 
			mHolder.txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.icon_item_sex_man);
			mHolder.txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.icon_item_sex_woman);
			mHolder.txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			break;
		}

		mHolder.txtDesc.setText(item.sign);
		// The tag is rewritten on every bind because a recycled button now belongs to a different
		// user.
		mHolder.btnUnattention.setTag(item);
		mHolder.btnUnattention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final UserModel user = (UserModel) v.getTag();
				// The task gets 0 and the user's id, and only success is handled. onSucceed
				// removes that UserModel from the list by equals, then redraws.
				new AttentionTask(context, 0, user.app_user_id, new AttentionTask.OnAttentionCallback() {

					@Override
					public void onSucceed() {
						list.remove(user);
						notifyDataSetChanged();
					}
				}).execute();
			}
		});
		return convertView;
	}

	class ViewHolder {
		@InjectView(R.id.imgHead)
		RoundedImageView imgHead;
		@InjectView(R.id.btnUnattention)
		TextView btnUnattention;
		@InjectView(R.id.txtDesc)
		TextView txtDesc;
		@InjectView(R.id.txtName)
		TextView txtName;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}

}
