/*
 * Runs one wallet API call off the main thread and reports the reply back through a Handler. The
 * constructor takes a request type, a parameter map and a Handler. run() maps the type to an API
 * id, builds the URL with SignUtils.getRequestUrl, turns the map into a JSON body with
 * MethodUtils.map2json and posts it with HTTPUtil.do_http_post. The reply string, or a fixed error
 * JSON if the post throws, goes into one Message whose what is the request type and whose arg1
 * says success or fail.
 */
package com.vallevan.qiyuan.wallet.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallevan.m2.sdk.util.HTTPUtil;
import com.vallevan.qiyuan.wallet.MethodUtils;
import com.vallevan.qiyuan.wallet.SignUtils;

import java.util.Map;

import timber.log.Timber;

public class RequestThread extends Thread {

	/**
	 * Request type codes; each is copied into Message.what so the receiving Handler can switch on
	 * it, and each needs a case in run() to pick its API id.
	 */
	public static final int register = 11;//注册
	public static final int get_money = 33;//充值
	public static final int get_user_info = 215;//用户信息
	public static final int add_bank_card = 15;//添加银行卡
	public static final int remove_bank_card = 16;//删除银行卡
	public static final int modify_pay_pwd = 18;//修改支付密码
	public static final int get_bank_card_list = 28;//获取绑卡列表
	public static final int send_sms_code = 23;//短信验证码
	public static final int get_amount = 41;//账户余额
	public static final int get_trade_history = 42;//历史交易
	public static final int get_amount_limit = 210;//限额查询
	public static final int change_tel = 216;//修改手机号
	public static final int get_supported_bank_card = 2048;//获取支持的银行卡
	public static final int get_bank_card_information = 2049;//通过卡号获取银行卡信息
	public static final int get_lasalle_no = 2050;//获取拉萨流水号
	public static final int verify_quick_pay = 2051;//快捷支付校验
	public static final int quick_pay = 2052;//快捷支付

	/**
	 * Written to Message.arg1: success only when MethodUtils.checkResult accepts the reply, fail
	 * when it rejects it or the post throws.
	 */
	public static final int REQUEST_DATA_SUCCESS = 0;
	public static final int REQUEST_DATA_FAIL = 1;

	private Handler mHandler;
	private int mType;
	private Map<String, String> mMap;

	public RequestThread(int type, Map<String, String> map, Handler handler) {
		this.mType = type;
		this.mMap = map;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		String apiid = "";
		String jsonSrc = "";
		// Each type constant maps to one fixed API id string; adding a new type constant needs a
		// matching case here.
		switch (mType) {
		case get_user_info:
			apiid = "bonuspay_general@T211";
			break;
		case get_money:
			apiid = "bonuspay_general@T608";
			break;
		case register:
			apiid = "bonuspay_general@T120";
			break;
		case get_trade_history:
			apiid = "bonuspay_general@T620";
			break;
		case get_amount_limit:
			apiid = "bonuspay_general@T616";
			break;
		case get_amount:
			apiid = "bonuspay_general@T206";
			break;
		case add_bank_card:
			apiid = "bonuspay_general@T212";
			break;
		case remove_bank_card:
			apiid = "bonuspay_general@T216";
			break;
		case modify_pay_pwd:
			apiid = "bonuspay_general@T102";
			break;
		case get_bank_card_list:
			apiid = "bonuspay_general@T208";
			break;
		case send_sms_code:
			apiid = "bonuspay_general@T209";
			break;
		case change_tel:
			apiid = "bonuspay_general@T093";
			break;
		case get_supported_bank_card:
			apiid = "bonuspay_general@T288";
			break;

		case get_bank_card_information:
			apiid = "bonuspay_general@T671";
			break;

		case get_lasalle_no:
			apiid = "bonuspay_general@T638";
			break;

		case verify_quick_pay:
			apiid = "bonuspay_general@T501";
			break;

		case quick_pay:
			apiid = "bonuspay_general@T502";
			break;
		}
		String url = SignUtils.getRequestUrl(apiid);

		jsonSrc = MethodUtils.map2json(mMap);
		Message message = new Message();
		String resultString = "";
		message.what = mType;
		try {
			resultString = HTTPUtil.do_http_post(url, jsonSrc); // 处理请求网络数据后的结果
			Log.e("LOG_TAG", resultString);
			Timber.d(resultString);
			if (MethodUtils.checkResult(resultString)) {
				message.arg1 = REQUEST_DATA_SUCCESS;
			} else {
				message.arg1 = REQUEST_DATA_FAIL;
			}
		} catch (Exception e) {
			message.arg1 = REQUEST_DATA_FAIL;
			resultString = "{\"errtext\":\"网络连接失败\"}";// 各页面按应答解析，不能为空
			e.printStackTrace();
		}
		message.obj = resultString;
		// Exactly one message is sent per run, on success and on failure, which WalletActivity
		// relies on to count finished requests.
		mHandler.sendMessage(message);
	}

}
