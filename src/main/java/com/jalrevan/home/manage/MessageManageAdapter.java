/*
 * Binds a list of BKMessage objects to message rows that show the sender's avatar, name, post time
 * and text, plus an optional animated picture and an optional photo. Data arrives through
 * refreshData. getView reuses row views through a Holder and re-sets every part, so values left by
 * a recycled row are cleared or hidden.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.home.mine.bean.BKMessage;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MessageManageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BKMessage> list;
	/**
	 * Animated pictures picked by a message's gif id, which is 1-based: id 1 maps to index 0.
	 */
	private int[] gifID = { R.drawable.gif1, R.drawable.gif2,
			R.drawable.gif3, R.drawable.gif4, R.drawable.gif5,
			R.drawable.gif6, R.drawable.gif7, R.drawable.gif8,
			R.drawable.gif9 ,R.drawable.gif10};

	public MessageManageAdapter(Context context) {
		this.list = new ArrayList<BKMessage>();
		this.context = context;
		ImageLoadUtil.configuration(context);
	}

	/**
	 * Keeps the given list object itself, not a copy; a null argument empties the current list
	 * instead.
	 */
	public void refreshData(ArrayList<BKMessage> _list) {
		if (_list != null) {
			list = _list;
		} else {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_manage, null);
			holder.cimgView = (CircleImageView) convertView
					.findViewById(R.id.avatarButton);
			holder.senderNameView = (TextView) convertView
					.findViewById(R.id.senderNameView);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.contentView);
			holder.gimgView = (GifImageView) convertView
					.findViewById(R.id.gifImageView);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.markView = (ImageView) convertView.findViewById(R.id.msg_unhandle_mark);
			convertView.setTag(holder);
		}

		// Type 3 messages, the ones MyManage4ClientActivity offers to approve, show the unhandled
		// mark; others hide it so a reused row does not keep it.
		if (list.get(position).getMessageType() == 3) {
			holder.markView.setVisibility(View.VISIBLE);
		}else{
			holder.markView.setVisibility(View.GONE);
		}
		
		String avatarUrl = list.get(position).getSenderAvatar();
		ImageLoadUtil.loadImage(holder.cimgView, "http://app.example" + avatarUrl,
				ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
		holder.senderNameView.setText(list.get(position).getSenderName());
		// Post times arrive with spaces encoded as %20, which are turned back into spaces.
		holder.dateView.setText(list.get(position).getPostTime().replace("%20", " "));
        holder.contentView.setText(list.get(position).getContent());
        try{
            // E.g. "3" shows gifID[2]; "0" or a negative id clears the picture, and a non-numeric
            // id or one above 10 throws and is cleared in the catch.
            int gid = Integer.parseInt(list.get(position).getGifID());
            if(gid > 0)
                holder.gimgView.setImageResource(gifID[gid-1]);
            else
                holder.gimgView.setImageBitmap(null);
        }catch (Exception e){
            holder.gimgView.setImageBitmap(null);
        }
		// Final so the click listener can open this same photo path in the photo viewer.
		final String imgUrl = list.get(position).getImageUrl();
		if (!TextUtils.isEmpty(imgUrl)) {
			String url = "http://app.example" + imgUrl;
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoadUtil.loadImage(holder.imageView, url,
					ImageLoadUtil.ImageStyle.PHOTO);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.toPhotoViewActivity(context, imgUrl);
				}
			});
		} else {
			// Cleared and hidden because this view may be reused from a row that had a photo.
			holder.imageView.setImageBitmap(null);
			holder.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		CircleImageView cimgView;
		TextView senderNameView;
		TextView dateView;
		TextView contentView;
		GifImageView gimgView;
		ImageView imageView;
		ImageView markView;
	}

}
