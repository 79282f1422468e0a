/*
 * Lists the consumers held on the signed-in account's BaseUserInfo, one row each with the name and
 * a round avatar, and shows the empty view when there are none. The list is read once in onCreate,
 * so a change to the account's consumers shows only when the screen is created again.
 */
package com.jalrevan.home.mine;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.db.bean.Consumer;

/**
 * My friends: the people the app holds for the account, i.e. the consumers of a coach's
 * community as last loaded.
 */
public class MyFriendActivity extends BaseActivity {

	private ArrayList<Consumer> friends;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_myfriend);
		setTitleBarBackground(Style.green);
		// Must be non-null, since the adapter's count calls size on it.
		friends = myApplication.getBaseUserInfo().getAllConsumers();
		ListView list = (ListView) findViewById(R.id.friendLv);
		// The list shows this view in place of the rows whenever the adapter reports zero items.
		list.setEmptyView(findViewById(R.id.empty));
		list.setAdapter(new FriendAdapter());
	}

	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Consumer getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyFriendActivity.this).inflate(
						R.layout.activity_mine_myfriend_item, parent, false);
			}
			Consumer friend = getItem(position);
			((TextView) convertView.findViewById(R.id.nameTv)).setText(friend.userName);
			// The avatar field is appended to a fixed host prefix, so it has to be a path relative
			// to that host.
			ImageLoadUtil.loadImage((ImageView) convertView.findViewById(R.id.avatarIv),
					"http://images.example" + friend.avatar, ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
			return convertView;
		}
	}
}
