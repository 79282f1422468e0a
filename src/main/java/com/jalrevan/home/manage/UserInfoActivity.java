/*
 * Shows one consumer's profile, taken from the "one" intent extra, and fills it in from the
 * server. onCreate binds the views and then starts the request. The request's success handler
 * parses the reply, merges it into the consumer with Consumer.json2Constants and passes the result
 * to initData, which writes every label, the avatar and the progress bar. The two buttons open the
 * K-line screen and today's diet-and-exercise screen for the same consumer object.
 */
package com.jalrevan.home.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.MyRatingBar;
import com.jalrevan.db.bean.Consumer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看用户详情
 */
public class UserInfoActivity extends BaseActivity {
	
	
	/**
	 * Comes from the "one" extra and is replaced by the merged object after a successful load, so
	 * later button taps pass on the fuller data.
	 */
	private Consumer consumer;

	private ImageView avatarIv;
	private TextView nameTv;
	private TextView joinTimeTv;
	private TextView sexOtherTv;
	//减脂进度
	private MyRatingBar myRatingBar;
	
	private TextView heightTv;
	private TextView weightTv;
	private TextView waistlineTv;
	private TextView bmiIv;
	
	private TextView submitTv;
	private TextView exitTv;
	
	
	/**
	 * 图片
	 */
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_userinfo);
		
		
		// Without the extra, nothing below runs: no views are bound, no request is sent and no
		// click ids are registered.
		consumer = getIntent().getParcelableExtra("one");
		if(consumer != null) {
			//初始化ImageLoader
			options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_takephoto)         //设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_takephoto)  //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_takephoto)       //设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true)                        	      //设置下载的图片是否缓存在SD卡中
				.build();
			
			// Must come before loadData, because the response callback writes into the views bound
			// here.
			initView();			//初始化界面
			loadData();			//加载界面数据
		}
		
		
	}
	

	/**
	 * 加载界面数据
	 */
	private void loadData() {
		HttpClientUtil.consumerInfo(myApplication.getBaseUserInfo(), consumer, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(UserInfoActivity.this, "正在加载用户数据...");
			}
			
			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				JSONObject jObject=null;
				
				// If parsing fails, jObject stays null and the "request error" toast is shown
				// instead.
				try
				{
					jObject=new		JSONObject(content);
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			
				
				if (jObject==null) {
					showShortToast("请求数据出错。。。");
				}else {
					// optInt returns 0 for a missing "Result" key, so a reply without it is
					// treated the same as an explicit failure. Any non-zero value is accepted.
					if (jObject .optInt("Result")==0) {
						
						showShortToast("请求数据失败。。。");
					}else {
						// The current consumer is handed in, and whatever comes back becomes both
						// the displayed data and what onClick passes on.
						consumer=Consumer.json2Constants(jObject, consumer);
						initData(consumer);
					}
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeLoading();
			}
			
			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				DialogUtil.closeLoading();
				showShortToast(getString(R.string.web_no_connection_error));
			}
		});
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		avatarIv = (ImageView) findViewById(R.id.avatarIv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		sexOtherTv = (TextView) findViewById(R.id.sexOtherTv);
		joinTimeTv = (TextView) findViewById(R.id.joinTimeTv);
		myRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
		
		
		
		heightTv = (TextView) findViewById(R.id.heightTv);
		weightTv = (TextView) findViewById(R.id.weightTv);
		waistlineTv = (TextView) findViewById(R.id.waistlineTv);
		bmiIv = (TextView) findViewById(R.id.bmiIv);
		
		// Registers the three ids that onClick switches on.
		setOnClickListener(R.id.submitTv, R.id.exitTv, R.id.leftButton);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.submitTv:
			ActivityManager.toUserKLineActivity(this, consumer);	//转到用户K线界面
			break;
			
		case R.id.exitTv:
			ActivityManager.toUserTodayRecordActivity(this, consumer);		//转到用户今天的饮食和运动界面
			break;
			
		case R.id.leftButton:	//回退
			back();	
			break;
		}
	}

		/**
	 * 初始化数据
	 * @param consumer
	 */
	private void initData(Consumer consumer) {
		
		if (consumer!=null) {
			// A null or empty avatar shows the logo. Otherwise the avatar path is appended to a
			// fixed image host prefix and loaded with the placeholder options.
			if (consumer != null && !TextUtils.isEmpty(consumer.avatar)) {            
	            myApplication.getImageLoader().displayImage("http://images.example" + consumer.avatar, avatarIv, options);
	        } else {
	            avatarIv.setImageResource(R.drawable.logo);
	        }
			
			nameTv.setText(consumer.userName+"");		//设置用户名
			
			String time = consumer.postTime;
			
			// Takes characters 2–3, 4–5 and 6–7 of postTime and joins them with slashes. For
			// example, "ab123456" becomes "12/34/56". postTime must therefore be non-null and at
			// least 8 characters long.
			String showTime = time.subSequence(2, 4)+"/"+time.subSequence(4, 6) + "/"+ time.subSequence(6, 8);
			joinTimeTv.setText("加入时间  "+showTime);		//加入时间
			
			StringBuffer sb = new StringBuffer();
			// A sex of 0 gives 女 and any other value gives 男. An identity other than 0, 1 or 2
			// appends nothing, leaving the text ending in "岁 | ".
			sb.append(consumer.sex==0?"女":"男").append(" | ");
			sb.append(DateUtil.getoffectYear(consumer.birthday)).append("岁 | ");
			switch (consumer.identity) {
			case 0:
				sb.append("消费者");
				break;
			case 1:
				sb.append("优惠顾客");
					
				break;
			case 2:
				sb.append("营销人员");
					
				break;
	
			}
			
			sexOtherTv.setText(sb.toString());
			if (consumer!=null) {
				// The bar takes the plan range from startWeight to endWeight, then the current
				// weight within it.
				myRatingBar.setPlanValue(consumer.startWeight, consumer.endWeight);
				myRatingBar.setCurrentWeight(consumer.weight);
				heightTv.setText(StringUtil.floatToStr2(consumer.height));		//设置身高
				weightTv.setText(StringUtil.floatToStr(consumer.startWeight) );		//设置体重
				waistlineTv.setText(StringUtil.floatToStr(consumer.waistLine));		//设置腰围
				// BMI is computed from startWeight and height, not from the current weight.
				bmiIv.setText(StringUtil.calculateBmi(consumer.startWeight, consumer.height)+"");		//设置BMI
			}
			

			heightTv.setText(StringUtil.floatToStr2(consumer.height));		//设置身高
			weightTv.setText(StringUtil.floatToStr(consumer.startWeight) );		//设置体重
			waistlineTv.setText(StringUtil.floatToStr(consumer.waistLine));		//设置腰围
			bmiIv.setText(StringUtil.calculateBmi(consumer.startWeight, consumer.height)+"");		//设置BMI
			
			
			
		}
	}
}
