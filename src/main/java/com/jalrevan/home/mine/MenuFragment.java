/*
 * Builds the user's side-menu page. It shows the avatar and name, plus either a QR code of the
 * user's uid or a join/quit community entry, depending on isSR(buInfo), and routes taps to other
 * screens. refreshUI runs on every resume and rereads the user info from the application, so
 * changes made elsewhere show when the fragment returns. Joining goes from a bottom dialog to a
 * GetSRNameThread, whose network callbacks post WEB_* codes to handler, which then opens
 * CommunityTipActivity. Quitting and looking up the joined community call the server directly and
 * update qr4BBSNameTv and buInfo from their callbacks.
 */
package com.jalrevan.home.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.BaseFragment;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.Zxing.CaptureActivity;
import com.jalrevan.Zxing.decoding.EncodingHandler;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.net.ImageLoadUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.manage.MyManage4ClientActivity;
import com.jalrevan.home.register.user.UserInforMationActivity;
import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment{
	
	/**
	 * Two alternative panels: refreshUI makes one visible and sets the other to GONE, so only one
	 * is shown at a time.
	 */
	private View qr4client,qr4sr;
	private ImageView avatarIv;
	private TextView nameTv,bbsNameTv,qr4BBSNameTv;
	private ImageView qrIv;
	/**
	 * Snapshot of the application's user info, reloaded in initView and each refreshUI;
	 * quitCommunity and getJoinCommunityName write the joined community name back into this
	 * object.
	 */
	private BaseUserInfo buInfo;
	private TextView msgToastView ;
	/**
	 * Both are assigned each time the join dialog is opened; cNameInputOnClickListener reads them,
	 * so it can only run after that dialog has been shown.
	 */
	private Dialog menuDialog;
	private EditText cNameInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are later found through mActivity.findViewById, so
		// they must already be part of the activity's hierarchy when initView runs.
		return inflater.inflate(R.layout.activity_mine_mybodykey_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookups in initView search the activity's view tree, which holds this fragment's
		// views only once they are attached, so it runs here rather than in onCreateView.
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}
	
	private void initView(){
		buInfo = MyApplication.getInstance().getBaseUserInfo();
		avatarIv = (ImageView) mActivity.findViewById(R.id.avatarIv);
		nameTv   = (TextView) mActivity.findViewById(R.id.nameTv);
		bbsNameTv= (TextView) mActivity.findViewById(R.id.myBBSName);
		qrIv	 = (ImageView) mActivity.findViewById(R.id.qrIv);
		msgToastView = (TextView)mActivity.findViewById(R.id.msgToastView);
		qr4BBSNameTv = (TextView) mActivity.findViewById(R.id.myBBSName2);
		qr4sr = mActivity.findViewById(R.id.myBBSLayout);
		qr4client = mActivity.findViewById(R.id.myBBSLayout4Client);
		// Every id listed here is dispatched by onClick below; an id left out of this list never
		// reaches that switch.
		setOnClickListener(R.id.myBodyKeyTv,R.id.myBBSLayout,R.id.myBBSLayout4Client,R.id.myFriendTv,
				R.id.myInfoTv,R.id.mySettingTv,R.id.myAlarmTv,R.id.aboutTv,R.id.avatarIv,R.id.infoModify,R.id.myCommunityMsgTv,
				R.id.msgToastView);
	}
	
	public void refreshUI(){
		buInfo = MyApplication.getInstance().getBaseUserInfo();
		// The SR branch shows the QR panel; any other user gets the community join/quit panel
		// instead.
		if(isSR(buInfo)){
			qr4client.setVisibility(View.GONE);
			qr4sr.setVisibility(View.VISIBLE);
			bbsNameTv.setText("我的社区："+buInfo.getCommunityName());
			Bitmap qrCodeBitmap = null;
			try {
				// The QR content is the uid as a decimal string, at size 350; on WriterException
				// the bitmap stays null, so qrIv is left without an image.
				qrCodeBitmap = EncodingHandler.createQRCode(Cookies.getUid()+"", 350);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			qrIv.setImageBitmap(qrCodeBitmap);
		}else{
			qr4sr.setVisibility(View.GONE);
			qr4client.setVisibility(View.VISIBLE);
			String jcn = buInfo.getJoinCommunityName();
			// A cached name means the panel offers quitting. Otherwise it first shows the join
			// label and asks the server, whose answer may relabel the panel later.
			if(!TextUtils.isEmpty(jcn)){
				qr4BBSNameTv.setText("退出社区："+jcn);
			}else{
				qr4BBSNameTv.setText("加入社区");
				getJoinCommunityName(buInfo);
			}
			
		}
		/*首先判断本地有没有头像，有就加载，没有就去服务器加载
		 */
		if(  TextUtils.isEmpty(buInfo.getLogo())  ){
			ImageLoadUtil.loadImage(avatarIv, "http://app-server.example"+buInfo.getAvatarUrl(),
					ImageLoadUtil.ImageStyle.CIRCLE_MEMBER);
		}else{
			Bitmap bitmap = ImageUtil.readFile(buInfo.getLogo());
			avatarIv.setImageBitmap(bitmap);
		}
		if(buInfo!=null){
			nameTv.setText(mActivity.myApplication.getBaseUserInfo().getUname());
		}
		
		// Role 1 shows the community message row and its divider line; every other role hides
		// both.
		if(buInfo.getRole()==1){
			ViewGroup vg = (ViewGroup) mActivity.findViewById(R.id.myCommunityMsgFrame);
			vg.setVisibility(View.VISIBLE);
			mActivity.findViewById(R.id.myCommunityMsgLine).setVisibility(View.VISIBLE);
		}else{
			ViewGroup vg = (ViewGroup) mActivity.findViewById(R.id.myCommunityMsgFrame);
			vg.setVisibility(View.GONE);
			mActivity.findViewById(R.id.myCommunityMsgLine).setVisibility(View.GONE);
		}
		showUnreadCount(buInfo.getUnreadMsg());
	}
	
	/**
	 * Acts only for role 1 and only when the badge view exists. A count of 0 hides the badge and
	 * any other count shows it; the text is always the count, e.g. 3 displays "3".
	 */
	public void showUnreadCount(int count){
		if(buInfo.getRole()==1 && msgToastView!=null){
			if(count==0){
				msgToastView.setVisibility(View.GONE);
			}else{
				msgToastView.setVisibility(View.VISIBLE);
			}
			msgToastView.setText(count+"");
		}
	}

	@Override  
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.msgToastView:
			// Hides the badge locally before leaving; buInfo's unread count is not changed, so the
			// next refreshUI shows getUnreadMsg() again.
			showUnreadCount(0);
			mActivity.startActivity2(MyManage4ClientActivity.class);
			break;
		case R.id.myCommunityMsgTv:
			mActivity.startActivity2(MyManage4ClientActivity.class);
			break;
		case R.id.myBodyKeyTv:
			// If the menu is already hosted by MyBodyKeyActivity, it only toggles the menu instead
			// of starting another copy of that screen.
			if(getActivity() instanceof MyBodyKeyActivity){
				mActivity.menu.toggle();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyBodyKeyActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_nothing);
			break;
		case R.id.myBBSLayout://二维码图片
			Intent qrDialogActivity = new Intent();
			qrDialogActivity.setClass(getActivity(), QRDialogActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a QRDialogActivity is already in the task, the
			// activities above it are finished instead of another instance being stacked.
			qrDialogActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(qrDialogActivity);
			break;
		case R.id.myBBSLayout4Client://加入社区
			// The same panel serves join and quit: a nonempty joined name starts quitting at once,
			// with no confirmation step.
			if(!TextUtils.isEmpty(buInfo.getJoinCommunityName())){
				quitCommunity();
				return;
			}
			View menuView = LayoutInflater.from(mActivity).inflate(R.layout.view_join_style_menu, null);
			// A fresh dialog and input field are built on every tap, and the fields are
			// overwritten so the listener always refers to the newest dialog.
			menuDialog = DialogUtil.showBottomDialog(mActivity, menuView);
			cNameInput = (EditText) menuView.findViewById(R.id.cname_input_edit);
			((Button)menuView.findViewById(R.id.to_commuinity_tip_btn)).setOnClickListener(cNameInputOnClickListener);
			((Button)menuView.findViewById(R.id.to_qrscan_btn)).setOnClickListener(cNameInputOnClickListener);
			((ImageButton)menuView.findViewById(R.id.menu_cancel_btn)).setOnClickListener(cNameInputOnClickListener);
			break;
		case R.id.myFriendTv://我的好友
			mActivity.startActivity2(MyFriendActivity.class);
			break;
			case R.id.myInfoTv://我的信息
				mActivity.startActivity2(MyInfoActivity.class);
				break;
			case R.id.mySettingTv://设置
				mActivity.startActivity(MySettingActivity.class);
				break;
			case R.id.myAlarmTv:
				mActivity.startActivity2(MyAlarmActivity.class);
				break;
			case R.id.aboutTv:
				mActivity.startActivity2(AppInfoActivity.class);
				break;
			case R.id.infoModify:
				mActivity.startActivity2(UserInforMationActivity.class);
				break;
		}
	}
	
	public void goToCaptureActivity(){
		Intent intent4Client = new Intent();
		intent4Client.setClass(getActivity(), CaptureActivity.class);
		getActivity().startActivity(intent4Client);
	}
	
	private View.OnClickListener cNameInputOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_cancel_btn:
				menuDialog.cancel();
				break;
			case R.id.to_qrscan_btn:
				menuDialog.cancel();
				goToCaptureActivity();
				break;
			case R.id.to_commuinity_tip_btn:
				String cname = cNameInput.getText().toString();
				// An empty community number keeps the dialog open and shows a toast. Otherwise the
				// dialog closes, a loading indicator opens and the thread validates the number;
				// the request's onFinish closes that indicator.
				if(!TextUtils.isEmpty(cname)){
					menuDialog.cancel();
					DialogUtil.showLoading(mActivity, "正在验证社区号，请稍后...");
					new GetSRNameThread(cname).start();
				}else{
					mActivity.showShortToast("社区号码不能为空！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void goToCommunityTipActivity(String cname,String srname){
		Intent intent = new Intent();
		intent.putExtra("cname", cname);
		intent.putExtra("utype", CommunityTipActivity.USER_TYPE_CONSUMER);
		intent.putExtra("srname", srname);
		intent.setClass(mActivity, CommunityTipActivity.class);
		startActivity(intent);
	}
	
	/*
	 * 验证社区号并获取SR名的线程
	 */
	class GetSRNameThread extends Thread{
		/**
		 * The community number typed by the user; it travels into the success message so the
		 * handler can pass it on.
		 */
		private String cname;
		public GetSRNameThread(String cname){
			this.cname = cname;
		}
		
		@Override
		public void run() {
			super.run();
			// The callbacks below never touch views; they report through handler, whose
			// handleMessage then updates the UI.
			HttpClientUtil.getSRNameByCName(MyApplication.getInstance().getBaseUserInfo(), 
					cname, 
					new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								try {
									JSONObject obj = new JSONObject(content);
									int result = obj.optInt("Result", 0);
									int vali   = obj.optInt("Validation" ,0);
									// Succeeds only when Result and Validation are both 1 and
									// SRName is nonempty; missing fields default to 0. For
									// example, {"Result":1,"Validation":0} sends
									// WEB_GET_SRNAME_FAILURE and the "community does not exist"
									// toast.
									if(result==1 && 1==vali){
										String srname = obj.optString("SRName", "");
										if(!TextUtils.isEmpty(srname)){
											Message msg = handler.obtainMessage();
											msg.what = WEB_GET_SRNAME_SUCCESS;
											// Both names are packed as "cname,srname" and split on
											// the comma in handleMessage.
											msg.obj  =  cname+","+srname;
											handler.sendMessage(msg);
										}else{
											handler.sendEmptyMessage(WEB_GET_SRNAME_FAILURE);
										}
									}else{//验证失败
										handler.sendEmptyMessage(WEB_GET_SRNAME_FAILURE);
									}
									
								} catch (JSONException e1) {
									handler.sendEmptyMessage(WEB_GET_SRNAME_FAILURE);
								}
							} else {
								handler.sendEmptyMessage(WEB_GET_SRNAME_FAILURE);
							}
						}

						public void onFailure(Throwable error) {
							// A transport failure gets its own code, so the user sees the
							// connection error rather than "community does not exist".
							handler.sendEmptyMessage(WEB_NO_CONNECTION);
						}

						public void onFinish() {
							DialogUtil.closeLoading();
						}
					});
		}
	}
	
	/**
	 * Message codes that GetSRNameThread posts to handler.
	 */
	public static final int WEB_NO_CONNECTION = 1;
	public static final int WEB_GET_SRNAME_FAILURE = 2;
	public static final int WEB_GET_SRNAME_SUCCESS = 3;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEB_NO_CONNECTION:
				mActivity.showShortToast(mActivity.getResources().getString(R.string.web_no_connection_error));
				break;
			case WEB_GET_SRNAME_FAILURE:
				mActivity.showShortToast("不存在该社区！");
				break;
			case WEB_GET_SRNAME_SUCCESS:
				// data[0] is the typed community number and data[1] the SR name, in the order they
				// were joined above.
				String[] data = msg.obj.toString().split(",");
				goToCommunityTipActivity(data[0], data[1]);
				break;
			}
		}
	};
	
	//退出社区
	public void quitCommunity(){
		// The loading indicator opens in onStart and closes in onFinish. Validation 0 means the
		// user check failed and Result 0 means the quit failed; only a nonzero pair clears the
		// name.
		HttpClientUtil.quitTheCommunity(buInfo, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(mActivity, "正在退出社区，请稍后...");
			}

			@Override
			public void onFailure(Throwable error) {
				mActivity.showShortToast("网络不能访问，请检查网络设置！");
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					// getInt throws on a missing key; the JSONException is only printed, so no
					// toast appears and the label stays unchanged.
					int vali = obj.getInt("Validation");
					if(vali == 0){
						mActivity.showShortToast("用户信息验证失败！");
					}else{
						int result = obj.getInt("Result");
						if(result == 0){
							mActivity.showShortToast("退出社区失败，请稍后再试！");
						}else{
							mActivity.showShortToast("退出社区成功！");
							// Clearing the cached name makes the next tap on the panel open the
							// join dialog instead of quitting again.
							buInfo.setJoinCommunityName("");
							qr4BBSNameTv.setText("加入社区");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeLoading();
			}
			
		});
	}
	
	/**
	 * A missing JoinedCommunity gives "" from optString and keeps the join label. A nonempty name
	 * is cached in the buInfo field, not in bui, so later clicks see the joined state without
	 * another request.
	 */
	public void getJoinCommunityName(BaseUserInfo bui){
		HttpClientUtil.getJoinCommunityName(bui, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					String jcn = obj.optString("JoinedCommunity");
					if(!TextUtils.isEmpty(jcn)){
						qr4BBSNameTv.setText("退出社区："+jcn);
						buInfo.setJoinCommunityName(jcn);
					}else{
						qr4BBSNameTv.setText("加入社区");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	

}
