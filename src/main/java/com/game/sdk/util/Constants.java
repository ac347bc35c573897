/*
 * Fixed settings for the SDK, all static. Server endpoint URLs are built by appending paths to the
 * LINK base. The file also holds the SharedPreferences file name and keys, numeric codes for role
 * events and orientation, and resource type names. Storage paths are built from the device's
 * external storage directory. Everything except FILE_PATH and the paths built from it is a
 * compile-time constant, so other classes keep their own copy of the value until they are
 * recompiled.
 */
package com.game.sdk.util;

import android.os.Environment;

/**
 * 常亮
 */
public class Constants {
	
	public static final String SDK_VERSION_CODE = "6.0";  ///sdk 版本控制
	/**
	 * Decides which literal LINK and WEBVIEWURL take, at compile time.
	 */
	public static final boolean isTest = false;
	public static final String last_time = "202106081201";
	/**
	 * Base for every endpoint below. For example, GETVERTIFY becomes LINK followed by
	 * "/sdkapi/members/sendSMS", so changing LINK moves every endpoint at once.
	 */
	public static final String LINK = isTest ? "https://sdkapi.example":"https://sdkapi.example";
	public static final String WEBVIEWURL=isTest?"https://sdkweb.example":"https://sdkweb.example";
	public static final boolean DJV = false;
	/**
	 * Each endpoint is a constant expression made only of constants, so its full URL is fixed at
	 * compile time.
	 */
	public static final String GETVERTIFY=LINK+"/sdkapi/members/sendSMS";
	public static final String GETPWDVERTIFY=LINK+"/sdkapi/password/sendSMS";
	public static final String QUICKACCOUNTPWD=LINK+"/sdkapi/apiv2/newmembers";
	public static final String PWDCHECKACC=LINK+"/sdkapi/members/getMember";
	public static final String PWDBYPHONE=LINK+"/sdkapi/password/findByMobile";
	public static final String PWDBYEMAIL=LINK+"/sdkapi/password/findByEmail";
	public static final String SUBMITIDENTITY=LINK+"/sdkapi/members/realnameauth";
	public static final String  GAMEINFO=LINK+"/sdkapi/members/addRoleInfo";
	public static final String  REDPOINT=LINK+"/sdkapi/redPoint/redPointShow";
	public static final String  CLICKDATA=LINK+"/sdkapi/statistics/sdkcollectdata";
	public static final String LATESTVERSION= LINK+"/sdkapi/proclamation/getLatestVersion";
	public static final String SENDVOICEVERIFY= LINK+"/sdkapi/members/sendVoiceVerifyCode";
	public static final String ADDREADRECORD=LINK+"/sdkapi/proclamation/addReadRecord";
	public static final String LOGINSUCCESSPOPUP=LINK+"/sdkapi/popup/getloginpopup";
	public static final String LOGOUTPOPUP=LINK+"/sdkapi/popup/getlogoutpopup";
	public static final String POPUPCLICK=LINK+"/sdkapi/popup/readpopup";

	/**
	 * Each apiv2 URL shares the same "/sdkapi/apiv2/" path prefix under LINK.
	 */
	public static final String NEW_REGUSER = LINK+"/sdkapi/apiv2/reguser";
	public static final String NEW_ACC_PWD_LOGIN = LINK+"/sdkapi/apiv2/loginbyusername";
	public static final String NEW_ACC_TOKEN_LOGIN = LINK+"/sdkapi/apiv2/loginbytoken";
	public static final String NEW_PHONE_TOKEN_LOGIN = LINK+"/sdkapi/apiv2/loginbyphonetoken";
	public static final String NEW_PHONE_LOGIN = LINK+"/sdkapi/apiv2/loginPhoneToken";
	public static final String NEW_PHONE_LOGIN_SMS = LINK+"/sdkapi/apiv2/loginPhoneCode";
	public static final String NEW_IMG_CODE = LINK+"/sdkapi/captcha/getcode";
	public static final String COLLECT_BURIED_POINT=LINK+"/sdkapi/statistics/collectburiedpoint";

	//补卖平台
	public static final String GET_BUFF_PHONE = LINK+"/sdkapi/apiv2/getbuffphone"; //获取渠道绑定的手机号
	/**
	 * This group builds its URLs from LINK in the same way as the endpoints above.
	 */
	public static final String CHECK_BUFF_TOKEN = LINK+"/sdkapi/apiv2/checkbufftoken"; //校验渠道token

	public static final String INIT = LINK+"/sdkapi/apiv2/init";	//初始化接口
	public static final String ONLINE = LINK+"/sdkapi/apiv2/online"; //角色上线 接口
	public static final String ADD_SUB_ACCOUNT = LINK+"/sdkapi/apiv2/bindingaccout"; //绑定账号 接口
	public static final String IS_BUFF_ACCOUNT = LINK+"/sdkapi/apiv2/checkmobile"; //账号查询
	public static final String FLOAT_MESSAGE = LINK+"/sdkapi/redPoint/floatball"; //支持的悬浮球 接口


	/** SharedPreferences 配置文件相关参数 */
	public static final String CONFIG = "config";
	
	/**
	 * Keys inside the CONFIG preferences file. Values stored under a key can only be read back
	 * with the exact same string.
	 */
	public static final String ISFIR_INST = "isfir_inst";
	public static final String ISSHOWFLOATTIP = "is_show_float_tip";
	public static final String ISSHOWFLOATORDER = "is_show_float_order";
	/**
	 * The key string ends in a version suffix. Changing it makes earlier stored auto-login values
	 * unreachable under the new key.
	 */
	public static final String ISAUTOLOGIN ="is_auto_login_5.3";
	public static final String REQUEST_PERMISSION ="request_permission";
	public static final String PERMISSION_STATUS ="permission_status";


	/**创建角色*/
	public final static int TYPE_CREATE_ROLE = 1;
	/**选择服务器*/
	public final static int TYPE_SELECT_SERVER = 2;
	/**进入游戏*/
	public final static int TYPE_ENTER_GAME = 3;
	/**升级*/
	public final static int TYPE_LEVEL_UP = 4;
	/**退出游戏*/
	public final static int TYPE_EXIT_GAME = 5;
	/**登陆成功*/
	public final static int TYPE_LOGIN_SUCCESS = 6;
	/**注册成功*/
	public final static int TYPE_REGISTER_SUCCESS = 7;
	/**初始化成功*/
	public final static int TYPE_INIT_SUCCESS = 8;

	/** config */
	public static final String CANSHOWFLOAT = "canshowfloat";
	/**
	 * Another key in the config group, alongside CANSHOWFLOAT.
	 */
	public static final String FLOAT_TIME = "float_time";
	/** 公告 */
	public static final String POPUP="popup";

	/**补卖渠道包名*/
	public static final String BUFF_PACKAGE_NAME = "com.anjiu.buff";

	/**
	 * Not a compile-time constant. It is evaluated once, when the class is initialized, by calling
	 * Environment, so FILE_PATH_DOWN and bf_token are fixed at that moment too.
	 */
	public static final String FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static final String FILE_PATH_DOWN = FILE_PATH + "/yxFan/down_apk/";

	/**
	 * Has no trailing slash, unlike FILE_PATH_DOWN.
	 */
	public static final String bf_token = FILE_PATH + "/yxFan/backup";

	/**
	 * Strings that match Android resource type names, plus one style name, grouped in a nested
	 * class.
	 */
	public final class Resouce {
		public static final String LAYOUT = "layout";
		public final static String ID = "id";
		public final static String DRAWABLE = "drawable";
        public final static String STYLE="style";
        public final static String COLOR="color";
        public final static String STYLEABLE="styleable";
        public final static String ANIM = "anim";
		/**
		 * A style name rather than a resource type, unlike the other fields here.
		 */
		public final static String STYLE_NAME = "YXFcustomDialog";

	}

	public static final int ORIENTATION_LANDSPACE = 6;    // 横屏
	public static final int ORIENTATION_PORTRAIT = 7;    // 竖屏


	//申请权限请求码
	public static final int REQUEST_CODE_READ_PHONE_STATE = 24;

}
