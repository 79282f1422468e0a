/*
 * Shows a consent notice before a group link is made and sends the user's answer to the server.
 * The utype extra picks the side. A consumer sees the terms for joining an administrator's
 * community, and confirming calls joinCommunity with the cname extra. A consultant sees the terms
 * for accepting a user: confirming sends approval 1 for consumerID, while the leftButton click and
 * the back key send rejection 0. Each request shows a loading dialog, and its onFinish closes the
 * dialog and leaves the screen whatever the outcome.
 */
package com.jalrevan.home.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityTipActivity extends BaseActivity {
	public static final int USER_TYPE_CONSUMER=1;
	public static final int USER_TYPE_CONSULTANT=2;
	
	/**
	 * The %s here takes the consumer name, and the consumer title takes srname; a null extra is
	 * formatted as the text null.
	 */
	private static final String TIP_CONSULTANT_TITLE="乐纤用户%s同意加入您的群组：";
	private static final String TIP_CONSUMER_TITLE="您同意加入社区管理员%s的群组:";
	
	private static final String TIP_CONSULTANT_CONTENT="•\t您将被该用户授权浏览其体重管理相关数据（包括饮食/运动/营养素摄取等记录、体重/体脂/腰围/臀围/手臂围/大腿围等数据），以便辅导和监督该用户更好地进行体重管理。\n\n"
	                                                         + "•\t您将被该用户授权将其昵称、头像、加入天数、本周减重、总减重、群组内排名等信息，分享给群组内其他成员，以激励群组成员持续进行体重管理，共同进步。\n\n"
			                                                     + "•\t您同意，除上述授权外，您绝不将在此获得的关于该乐纤用户的相关个人信息分享给任何人，以保护该乐纤用户的个人隐私。否则，由此造成该乐纤用户的任何损失，将由您一力承担。";
	
	private static final String TIP_CONSUMER_CONTENT="•\t您将授权该社区管理员浏览您的体重管理相关数据（包括饮食/运动/营养素摄取等记录、体重/体脂/腰围/臀围/手臂围/大腿围等数据），以便该社区管理员辅导和监督您更好地进行体重管理。\n\n"
            + "•\t您将授权该社区管理员将您的昵称、头像、加入天数、本周减重、总减重、群组内排名等信息，分享给群组内其他成员，以便激励群组成员持续进行体重管理，共同进步。”";
	private TextView contentView;
	private TextView titleView;
	private ViewGroup comfirmBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_community_tip);
		
		titleView = (TextView) findViewById(R.id.tip_title);
		contentView = (TextView) findViewById(R.id.tip_content);
		comfirmBtn= (ViewGroup) findViewById(R.id.community_tip_comfirmBt);
		
		initView();
	}

	private String communityName;//加入的社区名
	private String consumerID;
	private String consumerName;//消费者名字
	private String srname;//加入的社区管理员名字
	private int    utype;
	private void initView() {
		// A missing extra defaults to the consumer path; any value other than 1 goes down the
		// consultant branch.
		utype = getIntent().getIntExtra("utype", USER_TYPE_CONSUMER);
		
		if(utype == USER_TYPE_CONSUMER){
			communityName = getIntent().getStringExtra("cname");
			srname= getIntent().getStringExtra("srname");
			titleView.setText(String.format(TIP_CONSUMER_TITLE, srname));
			contentView.setText(TIP_CONSUMER_CONTENT);
		}else{
			consumerID = getIntent().getStringExtra("consumerID");
			consumerName = getIntent().getStringExtra("consumerName");
			titleView.setText(String.format(TIP_CONSULTANT_TITLE, consumerName));
			contentView.setText(TIP_CONSULTANT_CONTENT);
		}
		
		setTitleBarBackground(Style.yellow);
		
		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(utype == USER_TYPE_CONSULTANT){
					ConfirmConsumer(1);
				}else{
					// The consumer path sends no request without a community name from the cname
					// extra.
					if(!TextUtils.isEmpty(communityName)){
						joinCommunity(communityName);
					}else{
						showShortToast("社区名不能为空！");
					}
					
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// For a consultant, leaving counts as rejection, and the request's onFinish then calls
			// back() to close the screen.
			if(utype == USER_TYPE_CONSULTANT){
				ConfirmConsumer(0);
			}else{
				CommunityTipActivity.this.back();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A consultant's back key press is consumed and turned into a rejection; the screen then
		// closes in ConfirmConsumer's onFinish instead of through the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(utype == USER_TYPE_CONSULTANT){
				ConfirmConsumer(0);
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Sends confirmState for consumerID, with callers passing 1 to approve and 0 to reject, and
	 * reports the result in a toast whose wording depends on that state.
	 */
	public void ConfirmConsumer(final int confirmState) {
		HttpClientUtil.confirmNewConsumers(MyApplication.getInstance().getBaseUserInfo(),confirmState,consumerID, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				DialogUtil.showLoading(CommunityTipActivity.this, "正在处理，请稍候......");
			}
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj=new JSONObject(content);
					int result=obj.optInt("Result", 0);
					int vali=obj.optInt("Validation", 0);
					// Success needs both Result and Validation to be 1, and a missing key counts
					// as 0. A Validation of 0 is reported as a login failure ahead of any other
					// reason.
					if(result==1&&vali==1){
						if(confirmState==0){
							showShortToast("你已拒绝用户"+consumerName+"加入社区！");
						}else{
							showShortToast("你已批准用户"+consumerName+"加入社区！");
						}
					}else{
						if(vali==0){
							showShortToast("当前用户信息验证失败，请重新登录！");
						}else{
							showShortToast("处理失败，请稍候再试！");
						}
						
					}
				} catch (JSONException e) {
					showShortToast("网络数据返回数据错误！");
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				showShortToast("网络不能访问，请检查网络设置！");
			}
			
			@Override
			public void onFinish() {
				// Runs after both success and failure, so the screen leaves once the request ends,
				// even when it failed.
				DialogUtil.closeLoading();
				back();
			}
		});
	}
	
	public void joinCommunity(final String communityName) {
		HttpClientUtil.JoinTheCommunity(MyApplication.getInstance().getBaseUserInfo(),communityName, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				DialogUtil.showLoading(CommunityTipActivity.this, "正在处理，请稍候......");
			}
			
			@Override
			public void onSuccess(int status, String content) {
				try {
					JSONObject obj=new JSONObject(content);
					int result=obj.optInt("Result", 0);
					int vali=obj.optInt("Validation", 0);
					// A missing ErrorCode defaults to 3, which matches neither known code. For
					// example, a reply with Result 1 and Validation 1 but no ErrorCode falls
					// through to the generic join-failure toast.
					int error=obj.optInt("ErrorCode", 3);
					if(result==1&&vali==1&&error==0){
						showShortToast("请求已发送，请稍后！");
					}else{
						if(vali==0){
							showShortToast("当前用户信息验证失败，请重新登录！");
						}else{
							// ErrorCode 1 means the community does not exist; 2 means the user
							// already belongs to a community.
							if(error==1){
								showShortToast("该社区不存在！");
							}else if(error==2){
								showShortToast("您已加入了社区，不能再加入其他社区！");
							}else{
								showShortToast("加入社区失败，请稍候再试！");
							}
						}
					}
				} catch (JSONException e) {
					showShortToast("网络数据返回数据错误！");
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				showShortToast("网络不能访问，请检查网络设置！");
			}
			
			@Override
			public void onFinish() {
				DialogUtil.closeLoading();
				back();
			}
		});
	}
	
}
