/*
 * Dialog form of the QR screen that inflates the shared layout, loads the user from
 * BaseUserInfoDao by Cookies.getUid(), fills the name and edit fields, and leaves the change
 * button with an empty click handler.
 */
package com.jalrevan.home.mine;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;

/**
 * Inflates the same layout as QRDialogActivity and looks up the views through its own inflated
 * view.
 */
public class QRDialogFragment extends DialogFragment {
	
	private TextView nameTv;
	private EditText numberTv;
	private Button changeBt;
	
	private BaseUserInfo baseUserInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because DialogFragment attaches the returned view itself.
		return inflater.inflate(R.layout.activity_mine_qr_dialog,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baseUserInfo = BaseUserInfoDao.getInstance().query(Cookies.getUid());
		initView();
	}
	
	private void initView() {
		// getView() is non-null here because onActivityCreated runs after onCreateView returned
		// the layout.
		nameTv = (TextView)getView().findViewById(R.id.nameTv);
		numberTv = (EditText)getView().findViewById(R.id.cnameTv);
		changeBt = (Button)getView().findViewById(R.id.changeBt);
		nameTv.setText(baseUserInfo.getUname());
		// The field shows uname, sex and uid joined with no separators, not the community name.
		numberTv.setText(new StringBuilder().append(baseUserInfo.getUname()).append(Cookies.getSex()).append(Cookies.getUid()).toString());
		changeBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
	}
}
