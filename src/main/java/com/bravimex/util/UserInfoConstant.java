package com.bravimex.util;

/**
 * 保存用户的所有信息，私有的不提供get/set,使用时直接调用this.key 判空处理
 * 
 */
public class UserInfoConstant {
	/**
	 * 是否登录
	 */
	public static boolean IS_USER_LOGIN = false;

	/**
	 * User enghlish name
	 */
	public static String USER_NAMEADA = "";

	/**
	 * User chinise name,用于2020h5界面展示
	 */
	public static String USER_NAME = "";

	/**
	 * ID，下单，绿卡信息使用
	 */
	public static String USER_ID = "";

	/**
	 * Type 会员类型.
	 */
	public static String USER_TYPE = "";

	/**
	 * 登陆令牌，通过用户名和密码登录成功后获取的通信令牌，详见API调用规则
	 */
	public static String SESSIONID = "";

	/**
	 * User password
	 */
	public static String USER_PW = "";

	/**
	 * 积分：分享到微信朋友圈获取
	 */
	public static String USER_E_POINT = "";

	/**
	 * 终端设备IMEI(通讯服务国际标识码。公用于GSM ,CDMA手机)
	 */
	public static String MOBILEIMEI = "";

	/**
	 * 获取ANDROID_ID
	 */
	public static String MOBILEANDROID_ID = "";

	/**
	 * 获取UUID
	 */
	public static String MOBILEUUID = "";

	/**
	 * 获取JAVAUUID,APP 启动成功之后，调用C生成一个javauuid
	 */
	public static String MOBILEJAVAUUID = "";

	/**
	 * 终端信息 (客户端应用程序标识详见附录—终端信息)
	 */
	public static String MOBILEINFO = "AdAmy";

	/**
	 * 请求签名
	 */
	public static String MOBILEP = "valtevex";

	/**
	 * 南北大区标识
	 */
	public static String MOBILEDST_TYPE_NAME = "";

	/**
	 * 加入安利时间
	 */
	public static String MOBILEJOIN_DATE = "";

	/**
	 * 是否第一次登陆
	 */
	public static String MOBILEIS_FIREST_LOGIN = "";

	/**
	 * 多少天后到期
	 */
	public static String MOBILEXPIRY_DAYS = "";

	/**
	 * 无卡号
	 */
	public static String MOBILEID_CARD = "";

	/**
	 * 令牌过期时间
	 */
	public static String MOBILETOKEN_EXP_MILLIS = "";
	
	/**
	 * 6.密码过期倒计时
	 */
	public static String MOBILEPASSWORD_EXPIRY_DAYS = "";
	
	/**
	 * 根据密码提示问题获取密码回答内容集合（使用“|||”分割多个回答）
	 */
	public static String MOBILEPASSWORD_ANWSER = "";
	
	/**
	 * 密码是否过期
	 */
	public static String MOBILEIS_PASSWORD_OVERDUE = "";
	
	/**
	 * 当然时间
	 */
	public static String MOBLEIS_SERVICE_TIME = "";
	
	/**
	 * 密码到期时间
	 */
	public static String MOBLEI_PASSWORD_EXPIRY_DATE = "";
	
	/**
	 * 密码提示问题
	 */
	public static String MOBLEI_PASSWORD_QUESTION = "";
	
	/**
	 * 每次登录后的令牌（用于绑定会员链接时的验证或跳转到短信自治功能时的令牌） MOBLEI
	 */
	public static String MOBLEI_TOKEN = "";
	
	/**
	 * 当前用户级别
	 */
	public static String MOBLEI_PIH_LVL_CODE = "";
	
	/**
	 * 配偶名字
	 */
	public static String MOBLESPOUSE_NAME = "";
	
	/**
	 * 这个配偶的性别（男M ;女F；未知U；）
	 */
	public static String MOBLESPOUES_GENDER = "";
	
	/**
	 * 推荐人中文名
	 */
	public static String MOBLENAME = "";
	
	/**
	 * 大区类型（南北大区）
	 */
	public static String MOBLEDST_TYP_CDE = "";
	
	/**
	 * 性别（男M ;女F；未知U；）
	 */
	public static String MOBLEEGENDER = "";
	
	/**
	 * 到期日期（yyy-mm-dd）
	 */
	public static String MOBLEEXPIRY_DATE = "";
	
	/**
	 * 推荐人英文名
	 */
	public static String MOBLEFULL_NAME = "";
	
	/**
	 * 该会员是否有积分（是Y;否N）
	 */
	public static String MOBLEHAVE_QUOTA_FLAG = "";
	
	/**
	 * 是否精灵乐
	 */
	public static boolean USER_IS_EFUNFUN = true;
	
	/**
	 * 是否领取e乐加油的e点
	 */
	public static boolean HAVE_REQ_E_POINT = false;
}
