/*
 * Backs the horizontal strip of selected-photo slots. The constructor appends ten blank
 * SelectedPhoto entries (empty url, time 0) to the list it receives. Because the activity holds
 * that same list, it fills a slot by setting url and time on an entry and then notifying. A slot
 * with an empty url or a zero time shows a placeholder and no date. A long press clears the slot's
 * url.
 */
package com.jalrevan.home.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

import java.util.ArrayList;

/** 
* 类说明：已选照片列表(Adapter)
* 
*/
public class MyHListViewAdapter extends BaseAdapter {
	private ArrayList<SelectedPhoto> photos = new ArrayList<SelectedPhoto>();
	private Context context;
	public static final int MAX_SIZE = 10;
	private int itemW = 0;
	/**
	 * Every row view inflated here, in creation order; only the first is read, by getItemWidth.
	 */
	private ArrayList<View> itemViews = new ArrayList<View>();

	public MyHListViewAdapter(Context context, ArrayList<SelectedPhoto> photos) {
		super();
		this.context = context;
		this.photos = photos;
		for (int i = 0; i < MAX_SIZE; i++) {
			photos.add(new SelectedPhoto("", 0));
		}
	}

	@Override
	public int getCount() {
		// Never fewer than MAX_SIZE rows, so the strip always shows at least ten slots.
		return photos.size() >= MAX_SIZE ? photos.size() : MAX_SIZE;
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_photo_hlistview_item, null);
			holder = new ViewHolder();
			holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
			holder.photoTimeTv = (TextView) convertView.findViewById(R.id.photoTimeTv);
			convertView.setTag(holder);
			itemViews.add(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectedPhoto sp = photos.get(position);
		// An empty url alone is enough for the placeholder, so a long press that clears only the
		// url also hides the date.
		if (TextUtils.isEmpty(sp.getUrl()) || sp.getTime() == 0) {
			holder.photoIv.setImageBitmap(ImageUtil.readResource(context, R.drawable.bg_photo_unselect, 170, 210));
			holder.photoTimeTv.setText("");
		} else {
			// 读取图像数据
			holder.photoIv.setImageBitmap(ImageUtil.readFile(photos.get(position).getUrl(), 170, 210));
			// 设置图像的日期信息
			holder.photoTimeTv.setText(photos.get(position).getTime() + "");
		}

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// position is the one captured when this row was last bound, so a recycled row
				// clears the slot it currently shows.
				photos.get(position).setUrl("");
				MyHListViewAdapter.this.notifyDataSetChanged();
				return false;
			}
		});
		return convertView;
	}

	public int getItemWidth() {
		// Precondition: at least one row has been inflated, or get(0) throws. A width of 0 (not
		// yet laid out) is not cached, so the next call measures again.
		if (itemW == 0) {
			itemW = itemViews.get(0).getWidth();
		}
		return itemW;
	}

	class ViewHolder {
		ImageView photoIv;
		TextView photoTimeTv;
	}
}
