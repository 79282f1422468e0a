/*
 * Holds values shared across the app, with no behaviour of their own: column, preference and
 * request key names, status and reminder codes, millisecond durations, punctuation, SQL and markup
 * tokens, and activity or fragment names. It also holds mutable static flags and strings that any
 * class can set, and a change is seen by every reader in the process until it ends. Static final
 * fields with constant values are copied into callers at compile time, so changing one needs those
 * callers recompiled.
 */
package com.bravimex.configure;

import android.provider.BaseColumns;

public class Constants {

	/**
	 * Column names for a user table; implementing BaseColumns also gives it the _ID ("_id") and
	 * _COUNT names. Its PASSWORD ("password") is a different value from the outer
	 * Constants.PASSWORD ("PWD"), and inside this class the simple name PASSWORD means the inner
	 * one.
	 */
	public static final class User implements BaseColumns {
		public static final String USERID = "userid";
		public static final String USERNAME = "username_email";
		public static final String ISSAVED = "issaved";
		public static final String PASSWORD = "password";
	}

	public static final int LOG_DEBUG = -1;
	/**
	 * Not final and not initialized, so it is null until some code assigns it; it is a separate
	 * field from LOGIN_FLAG further down.
	 */
	public static String LOGINFLAG;
	/**
	 * Regular expression made of alternatives joined by "|"; characters that are regex
	 * metacharacters, such as $, ^, *, (, ), + and |, are wrapped as escaped groups like (\\$) so
	 * they match literally.
	 */
	public static final String LoginEx = "!|\uff01|,|\u25ce|#|\uff03|(\\$)|\uffe5|%|\uff05|(\\^)|\u2026\u2026|(\\&)|\u203b|(\\*)|\u00d7|(\\()|\uff08|(\\))|\uff09\u2014\u2014|(\\+)|\uff0b|(\\|)|\u00a7";
	/**
	 * UTF8 and DECODE_CHAR hold the same charset name, so either can be passed where a charset
	 * name is expected.
	 */
	public static final String UTF8 = "UTF-8";
	public static final String DECODE_CHAR = "UTF-8";
	public static final String MOBILE_FROM = "android";
	public static final String DASH = "-";
	public static final String AT = "@";
	/**
	 * Mail domain suffixes, each starting with AT ("@"), so one can be appended directly after a
	 * user name part.
	 */
	public static final String stringArray[] = new String[] { "@hongkong.com",
			"@ctimail.com", "@hknet.com", "@biznetvigator.com",
			"@netvigator.com", "@gmail.com", "@hotmail.com", "@yahoo.com",
			"@sina.com", "@qq.com", "@tom.com", "@sohu.com", "@126.com",
			"@163.com", "@sina.com", "@taobao.com" };
	public static final String GAME_CODE = "app_android";

	public static final String REG_FROM = "fb";
	public static final String SLASH = "/";
	/**
	 * Same value as SLASH, just as MINUS matches DASH; duplicated tokens compare equal.
	 */
	public static final String FORWARD_SLASH = "/";
	public static final String POUND = "#";
	public static final String UNDERLINE = "_";
	public static final String SPACE = " ";
	public static final String STAR = "*";
	public static final String PERCENT = "%";
	public static final String ADA = "ADA";
	public static final String ADA_LOW = "Ada";
	public static final String CLIENT_ID = "CLIENT_ID";
	public static final String COMMA = ",";
	public static final String COMMA_AND_SPACE = ", ";
	public static final String PIPE = "|";
	public static final String CLIENT_ID_LOW = "ClientID";
	public static final String QUESTION = "?";
	public static final String DOUBLE_SLASH = "//";
	public static final String PERIOD = ".";
	public static final String TILDE = "~";
	public static final String APOSTROPHE = "'";
	public static final String DOUBLE_APOSTROPHE = "''";
	public static final String QUOTE = "\"";
	public static final String DOUBLE_QUOTE = "\"\"";
	public static final String RETURN = "\r";
	public static final String NEW_LINE = "\n";
	public static final String BACK_SLASH = "\\";
	public static final String DOLLAR = "$";
	public static final String NULL = "null";
	public static final String BLANK = "";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	/**
	 * SQL keyword fragments with no surrounding spaces; callers must add SPACE around them when
	 * joining a clause.
	 */
	public static final String LIKE = "LIKE";
	public static final String NOT_LIKE = "NOT LIKE";
	public static final String IS_NOT_NULL = "IS NOT NULL";
	public static final String IS_NULL = "IS NULL";
	public static final String NOT_EQUAL = "!=";
	public static final String EQUAL = "=";
	public static final String OPEN_BRACKET = "[";
	public static final String DOUBLE_OPEN_BRACKET = "[[";
	public static final String BETWEEN = "BETWEEN";

	public static final String OPEN_PARENTHESIS = "(";
	public static final String CLOSE_PARENTHESIS = ")";
	public static final String GREATER_THAN = ">";
	public static final String LESS_THAN = "<";
	public static final String GREATER_THAN_OR_EQUAL = ">=";
	public static final String LESS_THAN_OR_EQUAL = "<=";
	public static final String OPEN_CURLY_BRACE = "{";
	public static final String DOUBLE_OPEN_CURLY_BRACE = "{{";
	public static final String AMPERSAND = "&";
	public static final String SEMICOLON = ";";
	public static final String CLOSE_CURLY_BRACE = "}";
	public static final String DOUBLE_CLOSE_CURLY_BRACE = "}}";
	public static final String CLOSE_BRACKET = "]";
	/**
	 * CDATA_OPEN and CDATA_CLOSE are the XML CDATA section delimiters; CDATA_CLOSE equals
	 * DOUBLE_CLOSE_BRACKET followed by GREATER_THAN.
	 */
	public static final String CDATA_OPEN = "<![CDATA[";
	public static final String AMPERSAND_ENCODED = "&amp;";
	public static final String NBSP = "&nbsp;";
	public static final String DOUBLE_CLOSE_BRACKET = "]]";
	public static final String CDATA_CLOSE = "]]>";
	public static final String UTC = "UTC";
	public static final String RETURN_NEW_LINE = "\r\n";
	public static final String TAB = "\t";
	public static final String FOUR_SPACES = "    ";
	public static final String DOUBLE_SPACE = "  ";
	public static final String PLUS = "+";
	public static final String MINUS = "-";
	public static final String PDA_MODEL = "PDA_MODEL";
	public static final String PDA_OS = "PDA_OS";
	public static final String PDA_OS_VERSION = "PDA_OS_VER";
	public static final String PDA_HEIGHT = "PDA_RESOLUTION_H";
	public static final String PDA_WIDTH = "PDA_RESOLUTION_W";
	public static final String AWAYHUB = "Valtevex";
	public static final String HEAD = "head";
	public static final String VER = "ver";
	public static final String BODY = "body";
	public static final String AID = "aid";
	public static final String COLON = ":";
	public static final String MNO = "mno";
	public static final String ST = "st";
	public static final String MSG = "msg";
	public static final String SID = "sid";
	public static final String SYNC = "sync";
	public static final String CON = "con";
	public static final String LOGOUT = "loginout";
	/**
	 * Durations in milliseconds: 60000 = 60 × 1000, 3600000 = 60 × ONE_MINUTE and 86400000 = 24 ×
	 * ONE_HOUR, which still fits in an int (maximum 2147483647).
	 */
	public static final int ONE_MINUTE = 60000;
	public static final int TWO_MINUTE = 120000;
	public static final int TEN_MINUTE = 600000;
	public static final int ONE_HOUR = 3600000;
	public static final int ONE_DAY = 86400000;
	public static final int SYNC_Y = 1;
	public static final int SYNC_N = 0;
	/**
	 * Custom result code 300; it differs from the platform's Activity.RESULT_CANCELED, which is 0,
	 * so code comparing against one will not match the other.
	 */
	public static final int ACTIVITY_RESULT_CANCELED = 300;


	/**
	 * These flag keys and values are not final, so any code can reassign them at run time and all
	 * readers share the changed value.
	 */
	public static String UPDATE_VER_FLAG = "UpdateVerFlag";
	public static String UPDATE_VER_REG = "1";
	public static String UPDATE_VER_NORMAL = "0";

	public static String LOGIN_FLAG = "LoginFlag";
	/**
	 * Login state values: "0" means logged in and "1" not logged in, the reverse of
	 * PWD_VALID_FLAG, where "1" is the valid value.
	 */
	public static String YES_LOGIN = "0";
	public static String NO_LOGIN = "1";
	public static String DEFAULT_LOGIN = "2";

	public static String PWD_VALID_FLAG = "1";
	public static String PWD_INVALID_FLAG = "0";

	public static String flag = "";
	public static boolean firstflag = true;

	public static String filePath = "";

	public static final String FG_OTHER = "fg_other";
	/**
	 * Must stay below FG_OTHER: a static initializer may not refer by simple name to a field
	 * declared later in the class. It holds FG_OTHER until reassigned.
	 */
	public static String currentFragment = FG_OTHER;
	public static final String FG_E_GIRL = "fg_e_girl";
	public static final String FG_GIFT_TAB = "fg_gift_tab";
	public static final String FG_PHONE_GAME = "fg_phone_game";
	public static boolean isExpand = false;
	public static boolean isGameExpand = false;
	public static boolean isEGrilExpand = false;
	public static boolean isGiftExpand = false;

	/**
	 * All five refresh flags start true while isChangeTab starts false; both fragment ids start at
	 * 0.
	 */
	public static boolean isNewsRefresh = true;
	public static boolean isOnlineRefresh = true;
	public static boolean isVirtualRefresh = true;
	public static boolean isCenterRefresh = true;
	public static boolean isGameRefresh = true;
	public static boolean isChangeTab = false;
	public static int currentFragmentId = 0;
	public static int preFragmentId = 0;

	public static boolean isGetNewGift = false;
	public static final String EGIRL_LEFT_NUM = "egirl_left_num";

	public static boolean isSendNewMsg = false;
	public static final String GIFT_LIST_LEFT_NUM = "gift_list_left_num";

	public static boolean isGetNewAnswerRecord = false;
	public static final String QUESTION_LIST_LEFT_NUM = "question_list_left_num";

	public static boolean mSeeNotice = false;
	public static boolean isHaveNewNotice = false;

	/**
	 * The constant names do not always match the stored text, for example PRE_SKIP_GUIDE holds
	 * "first_pref" and OFFLINE_NUM holds "OFFLINE_LOGIN_NUM", so search by value when tracing
	 * stored data.
	 */
	public static final String LEFT_RECORD_NUM = "left_record_num_pref";
	public static final String FAIL_NUM = "FAIL_NUM";
	public static final String OFFLINE_NUM = "OFFLINE_LOGIN_NUM";
	public static final String PRE_SESSION_ID = "pre_sid";
	public static final String PRE_USER_IS_EFUNFUN = "pre_is_efunfun";
	public static final String PRE_USER_IS_LOGIN = "pre_is_login";
	public static final String PRE_USER_ID = "pre_userid";
	public static final String PRE_USER_TYPE = "pre_user_type";
	public static final String PRE_SKIP_GUIDE = "first_pref";
	public static final String SKIP_GUIDE = "skip_guide";

	public static final String WEB_GAME_LEFT_NUM = "web_game_left_num";
	public static final String PHONE_GAME_LEFT_NUM = "phone_game_left_num";

	public static boolean isShowBarcodeButton = true;
	public static boolean isChecked = false;
	public static boolean isChoosed = false;
	public static boolean isCancelChecked = false;
	public static boolean isShowBarcode = false;

	public static final String SESSION_CREATE_KEY = "GET/GameUserRelatedAction";

	public static final String GET_ANDROID_VIRTUAL_CARD_FOR_PACKS = "getAndroidVirtualCardForPacks";
	public static final String FIND_ANDROID_VIRTUAL_CARD = "findAndroidVirtualCard";
	public static final String USER_E_GEM = "getAndroidVirtualCard";
	public static final String USER_E = "getUserEpoint";
	public static final String CHECK_SESSION = "checkSession";

	public static final String BINDUSER = "bindAndroidUser";
	public static final String IS_BIND_USER = "isBindUser";
	public static final String LN = "ln";
	public static final String MOD = "mod";
	public static final String SCREENX = "screenx";
	public static final String SCREENY = "screeny";
	public static final String MOS = "mos";
	public static final String CD = "cd";
	public static final String ITMNUM = "ItmNum";
	public static final String DE = "de";
	public static final String LAST_UPDATE_TIME = "LastUpdateTime";


	/**
	 * A long of 5 × 1000 = 5000, on the same millisecond scale as ONE_MINUTE.
	 */
	public static final long switchBannerPeriod = 5 * 1000;

	/**
	 * The trailing space lets a version string follow directly, so OSName + v reads "Android v".
	 */
	public static final String OSName = "Android ";
	public static final String APP_KEY = "appstudio.example/test";
	public static final String ABOUT_APP_URL = "http://www.appstudio.example/AboutApp.html";
	public static final String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
	public static final String PRE_LOGIN_USERNAME = "MAP_LOGIN_USERNAME";
	public static final String PRE_LOGIN_PASSWORD = "MAP_LOGIN_PASSWORD";
	public static final String PASSWORD = "PWD";



	/**
	 * Status codes: 0 is success, -1 the system error, and 1 to 5 the other named states; the
	 * declarations are not in numeric order, so compare by name, not by position.
	 */
	public static final int ST_SUCCESS = 0;
	public static final int ST_VER_MUST_UPGRADE = 2;
	public static final int ST_SYSTEM_ERROR = -1;
	public static final int ST_VER_SUGGEST_UPGRADE = 1;
	public static final int ST_APP_STOP_SERVICE = 3;
	public static final int ST_INVALID_APP = 4;

	public static final int ST_SERVER_BUSY = 5;

	public static final String JSON_EXCEPTION_CODE_KEY = "jsonExceptionCode";
	public static final String JSON_EXCEPTION_MSG_KEY = "jsonExceptionMsg";

	public static String CODE = "code";
	public static String CUR_VERSION = "curVersion";
	public static String CUR_PATH = "curPath";
	public static String IS_UPDATE = "isUpdate";
	public static String IS_UPDATE_LATER = "isUpdateLater";

	public static String errodesc = "";

	public static String mAdaNum = "211021";

	public static String CUSTOMER_INTENT_ADDBASICINFO = "customer_intent_addbasicinfo";
	public static String CUSTOMER_LIST = "com.bravimex.mcommerce.customer.CustomerList";
	public static String CUSTOMER_LIST_EDIT = "com.bravimex.mcommerce.customer.CustomerListEdit";

	/**
	 * Reminder flags use "0" for yes and "1" for no, the same pattern as YES_LOGIN being "0".
	 */
	public static String BIRTHDAY_TIP_YES = "0";
	public static String BIRTHDAY_TIP_NO = "1";
	public static int PARENT_NODE = 0;
	public static int CHILD_NODE = 1;
	/**
	 * Two separate reminder numberings exist: TIP_*_SIGN runs 0 to 2 with business first, while
	 * CONST_TIP_* runs 1 to 4 with birthday first, so birthday is 2 in one and 1 in the other; do
	 * not mix them.
	 */
	public static int TIP_BUSINESS_SIGN = 0;
	public static int TIP_VISIT_SIGN = 1;
	public static int TIP_BIRTHDAY_SIGN = 2;
	public static final int CONST_TIP_BIRTHDAY = 1;
	public static final int CONST_TIP_BUSINESS = 2;
	public static final int CONST_TIP_VISIT = 3;
	public static final int CONST_TIP_POST = 4;

	/**
	 * The leading space lets it be appended straight after a date part, giving "<date> 09:00".
	 */
	public static String BIRTHDAY_DATE = " 09:00";
	public static String BIRTHDAY_DEFAULT_RATE = "0";

	public static String CONST_LOGIN_XML = "IsOrNotLoginXml";

	public static String CONST_PIC_LINK = "pic_link";
	public static String CONST_PIC_NAME = "pic_name";
	public static String CONST_PIC_DATA = "pic_data";

	public static int CONST_SPLASH_TIME = 1000;

	/**
	 * Instance fields, unlike every other field here: they can only be read through a Constants
	 * object, e.g. new Constants().CUSTOMER_INTENT_ADDBUSINESSINFO, and each object gets its own
	 * copy.
	 */
	public String CUSTOMER_INTENT_ADDBUSINESSINFO = "customer_intent_addbusinessinfo";
	public String CUSTOMER_INTENT_ADDCONTACTINFO = "customer_intent_addcontactinfo";
	public String CUSTOMER_INTENT_ADDPERSONALINFO = "customer_intent_addpersonalinfo";
	public String CUSTOMER_INTENT_ADDOTHERINFO = "customer_intent_addotherinfo";
	public String CUSTOMER_INTENT_EDITBASICINFO = "customer_intent_editbasicinfo";
	public String CUSTOMER_INTENT_EDITBUSINESSINFO = "customer_intent_editbusinessinfo";
	public String CUSTOMER_INTENT_EDITCONTACTINFO = "customer_intent_editcontactinfo";
	public String CUSTOMER_INTENT_EDITPERSONALINFO = "customer_intent_editpersonalinfo";
	public String CUSTOMER_INTENT_EDITOTHERINFO = "customer_intent_editotherinfo";
	/**
	 * Indexes 1 to 7 hold the weekday names Sunday to Saturday, matching java.util.Calendar
	 * DAY_OF_WEEK numbers (SUNDAY = 1 through SATURDAY = 7), so such a value indexes straight in;
	 * indexes 0 and 8 hold the same one-time reminder label.
	 */
	public static final String[] dayOfWeek = { "提醒一次", "星期日", "星期一", "星期二",
			"星期三", "星期四", "星期五", "星期六", "提醒一次" };

	public static String mActString = "";

	/**
	 * Simple class names used as identifiers; CONST_PREEDIT holds only the short name while
	 * CUSTOMER_LIST_EDIT holds the fully qualified one.
	 */
	public static String CONST_CUS_TYPE = "custype";
	public static String CONST_CUSLIST = "CustomerList";
	public static String CONST_ADDEDIT = "AddAndEditCustomerInfo";
	public static String CONST_EXPORT = "QueryExportActivity";
	public static String CONST_BARCODE = "CaptureActivity";
	public static String CONST_MYASSIST = "MyAssistant";
	public static String CONST_INFODETAIL = "InfoDetail";
	public static String CONST_TEST = "TestHtml";
	public static String CONST_ONLINEBUY = "OnLineBuy";
	public static String CONST_PRODUCTVIEW = "ProductView";
	public static String CONST_ASSIST = "AssistantGroup";
	public static String CONST_PREEDIT = "CustomerListEdit";

	public static String CONST_NOTICE = "NoticeActivity";
	public static String CONST_CONTACT_LIST = "ContactsListItem";
	public static String CONST_REMINDSETTING = "RemindSettingActivity";
	public static String CONST_TIP_EDITLIST = "TipEditList";
	public static String CONST_CUSINFO = "CustomerInfo";
	public static String CONST_CUSINFO_DETAIL = "CustomerInfoDetail";
	public static String CONST_CUSINFO_TIP = "CustomerInfoTip";
	public static String CONST_CUSINFO_GRAPHIC = "CustomerInfoGraphic";
	public static String CONST_TIPMEG = "ShowTipMsgActivity";
	public static String CONST_CUSDETAIL = "CustDetailInfo";
	public static String CONST_CUS_TIPACT = "CustomerTipActivity";
	public static String CONST_GRAPHIC = "SalesStatisticalGraph";
	public static String NOTICE_UPDATE_TIME = "NoticeUpdateTime";

	public static String ACTION_KEY = "ActionKey";
	public static String ACTION_NOTICE = "Notice";
	public static String CONST_LOGIN_KEY = "loginName";
	public static String CONST_PASSWORD_KEY = "loginPassword";
	/**
	 * Default notice timestamp in yyyy-MM-dd HH:mm:ss form; it is not final, so code may overwrite
	 * it.
	 */
	public static String mNoticeUpdateTime = "2011-07-01 00:00:00";
	public static String CONST_DATE_KEY = "DateKey";
}
