package com.jalrevan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalrevan.db.bean.BaseUserInfo;

/**
 * Base of the app's fragments; their views live in the activity's tree, so they are found and
 * wired through {@link #mActivity}.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity throws ClassCastException here.
		mActivity = (BaseActivity) activity;
	}

	/** Sets this fragment as the click listener of each view found by id. */
	public void setOnClickListener(int... ids) {
		for (int id : ids) {
			// The search covers the whole activity, so an id must be unique across its layout.
			View view = mActivity.findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public boolean isSR(BaseUserInfo baseUserInfo) {
		return mActivity.isSR(baseUserInfo);
	}

	@Override
	public void onClick(View v) {
	}
}
