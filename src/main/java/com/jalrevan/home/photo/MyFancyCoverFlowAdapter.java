/*
 * Feeds the photo cover flow. Each item is a vertical LinearLayout holding one ImageView and sized
 * 160x200 dp. The item's bitmap is decoded again from the photo's local path at 100x140 dp every
 * time the item is bound. refreshData swaps in the caller's list and notifies the flow; a null
 * list keeps the old one.
 */
package com.jalrevan.home.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.fancycoverflow.FancyCoverFlow;
import com.jalrevan.common.view.fancycoverflow.FancyCoverFlowAdapter;
import com.jalrevan.db.bean.Photo;

import java.util.ArrayList;

/**
 * 类说明：照片封面流的Adapter
 * 
 */
public class MyFancyCoverFlowAdapter extends FancyCoverFlowAdapter {
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private Context context;

	public MyFancyCoverFlowAdapter(Context context) {
		super();
		this.context = context;
	}

	public void refreshData(ArrayList<Photo> photos) {
		if (photos != null) {
			// The caller's list is kept as is, so the activity and this adapter hold the same list
			// object.
			this.photos = photos;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the flow's selected item id can be used directly as an index into
		// photos.
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {

		CustomViewGroup customViewGroup;

		if (reuseableView != null) {
			customViewGroup = (CustomViewGroup) reuseableView;
		} else {
			customViewGroup = new CustomViewGroup(viewGroup.getContext());
			customViewGroup.setLayoutParams(
					new FancyCoverFlow.LayoutParams(
							ViewUtil.dip2px(context, 160.0F),
							ViewUtil.dip2px(context, 200.0F)));
		}
		// Drops the recycled item's previous image before the new bitmap is set.
		customViewGroup.getImageView().setImageDrawable(null);
		customViewGroup.getImageView().setImageBitmap(
				ImageUtil.readFile(photos.get(position).getLocalPath(), 
						ViewUtil.dip2px(context, 100.0F),
						ViewUtil.dip2px(context, 140.0F)));

		return customViewGroup;
	}

	private static class CustomViewGroup extends LinearLayout {

		private ImageView imageView;

		private CustomViewGroup(Context context) {
			super(context);

			this.setOrientation(LinearLayout.VERTICAL);

			imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			// CENTER_INSIDE with adjusted view bounds shrinks a large bitmap to fit and keeps its
			// aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);

			addView(imageView);
		}

		private ImageView getImageView() {
			return imageView;
		}
	}
}
