package com.bravimex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * @Description 请求服务器的工具类
 * 
 */
public class HttpReqUtil {

	/**
	 * 越界反馈的状态消息
	 */
	public static final int CODE_PARAM_ERROR = 1001;
	
	/**
	 *  KEY参数错误
	 */
	public static final int CODE_KEY_ERROR = 1002;
	
	/**
	 * 获取用户信息缓存成功
	 */
	public static final int CODE_GET_INFO_SUCCESS = 1000;
	
	/**
	 * 获取用户信息缓存成功
	 */
	public static final int CODE_GET_SUCCESS_INOF = 4900;

	/**
	 * 获取用户信息失败
	 */
	public static final int CODE_GET_INFO_FAIL = 1003;
	
	/**
	 * e乐翻牌点赞失败
	 */
	public static final int CODE_GIVE_SUPPORT = 4905;

	/**
	 * 约定接口返回json中表示错误结果的key
	 */
	public static final String CODE_ERROR = "errcode";

	/**
	 * 无需绑定
	 */
	public static final int CODE_USER_NO_NEED_BIND = 1003;

	/**
	 * 用户没有登陆
	 */
	public static final int CODE_USER_NO_LOGIN = 1010;

	/**
	 * 会员绑定父类
	 */
	public static final int CODE_BIND_ERROR_ = 1111;

	/**
	 * 第一次登录获取绿卡成功
	 */
	public static final int CODE_GET_VIRTUAL_CARD_SUCCESS = 2010;
	
	/**
	 * @Description 显示Toast
	 * @param mContet
	 * @param content
	 * 
	 *            <PRE>
	 * 使用示例   showToast(mContext, "错误提示")
	 * 使用方法   调用即可
	 * 注意事项   无
	 *            </PRE>
	 */
	public static void showToast(Context mContet, String content) {
		// Uses LENGTH_SHORT; mContet must be non-null.
		Toast.makeText(mContet, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Description 显示Toast
	 * @param mContet
	 * @param resId
	 *            资源id
	 * 
	 *            <PRE>
	 * 使用示例   showToast(mContext, R.string.xxx)
	 * 使用方法   调用即可
	 * 注意事项   无
	 *            </PRE>
	 */
	public static void showToast(Context mContet, int resId) {
		// resId must name a string resource, or getString throws Resources.NotFoundException.
		showToast(mContet, mContet.getString(resId));
	}

	/**
	 * @Description 创建请求进度对话框
	 * @param mContet
	 * @param tips
	 
	 *            
	 *            <PRE>
	 * 使用示例   initRequestDlg(mContext, "正在加载");
	 * 使用方法   调用即可
	 * 注意事项   无
	 *            </PRE>
	 */
	public static ProgressDialog initRequestDlg(Context mContet, String tips) {
		// The dialog is only built, not shown; the caller must call show() and later
		// dismissRequestDlg.
		ProgressDialog mRequestDialog = new ProgressDialog(mContet);
		// Back key may cancel the dialog, but taps outside it do not.
		mRequestDialog.setCancelable(true);
		mRequestDialog.setCanceledOnTouchOutside(false);
		mRequestDialog.setMessage(tips);
		return mRequestDialog;
	}

	/**
	 * @Description 创建请求进度对话框
	 * @param mContet
	 * @param resId
	 * 
	 *            <PRE>
	 * 使用示例   initRequestDlg(mContext, R.string.dlg_request_tips);
	 * 使用方法   调用即可
	 * 注意事项   无
	 *            </PRE>
	 */
	public static ProgressDialog initRequestDlg(Context mContet, int resId) {
		return initRequestDlg(mContet, mContet.getString(resId));
	}

	/**
	 * @Description 关闭正在显示的请求对话框
	 * @param mDialog

	 * <PRE>
	 * 使用示例   dismissRequestDlg(mRequestDialog);
	 * 使用方法   调用即可
	 * 注意事项   无
	 *            </PRE>
	 */
	public static void dismissRequestDlg(ProgressDialog mDialog) {
		// Null or already hidden dialogs are ignored, so calling this twice is harmless.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
