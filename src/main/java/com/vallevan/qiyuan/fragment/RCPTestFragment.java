/*
 * Screen of buttons, each sending one server request on an RspRequestThread with a numeric request
 * code and a parameter map. Every map starts from MethodUtils.getImeiMap and adds either the user
 * code or the token read from preferences, plus fixed test values. Replies come back through
 * mHandler, which acts only on messages whose what is 12. A success is parsed into userInfoModel
 * and rebinds the buttons, and a failure shows a toast. Messages with any other what value are
 * ignored.
 */
package com.vallevan.qiyuan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RCPTestFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created with no Looper argument, this handler is bound to the looper of the thread that
	 * constructs the fragment, so handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 12) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// A success without a payload is dropped, and userInfoModel keeps its last
					// value.
					if (null == msg.obj) {
						return;
					}
					String ret = String.valueOf(msg.obj);
					try {
						// The "UserInfoModel" member of the reply, read as text, is handed to
						// Gson; a missing member throws JSONException, which is printed and leaves
						// userInfoModel unchanged.
						JSONObject json = new JSONObject(ret);
						String models = json.getString("UserInfoModel");
						userInfoModel = getGson().fromJson(models, UserInfoModel.class);
						// Rebinding listeners is harmless, because setOnClickListener replaces the
						// previous listener. A view destroyed before the reply has nothing to bind.
						if (getView() != null) {
							initView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// A fragment detached before the reply has no screen to report on.
					if (!isAdded()) {
						break;
					}
					String err = MethodUtils.getErrText(msg.obj);
					// When no error text can be extracted, the generic msg_request_fail string is
					// shown instead.
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(getActivity(),
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(getActivity(), err);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Last user profile parsed from a successful reply to the handler; it stays null until one
	 * arrives.
	 */
	protected UserInfoModel userInfoModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rsp_test_layout, null);
	}

	/**
	 * Looks up the buttons in the current view and makes this fragment their click handler;
	 * getView must be non-null, which onActivityCreated and the handler's guard both ensure.
	 */
	private void initView() {
		View view = getView();

		Button v1_task_getMyTasks = (Button) view.findViewById(R.id.v1_task_getMyTasks);
		Button v1_task_getSubTasks = (Button) view.findViewById(R.id.v1_task_getSubTasks);
		Button v1_task_finishTask_do = (Button) view.findViewById(R.id.v1_task_finishTask_do);
		Button v1_need_getMyNeeds = (Button) view.findViewById(R.id.v1_need_getMyNeeds);
		Button v1_need_getMyAcceptNeeds = (Button) view.findViewById(R.id.v1_need_getMyAcceptNeeds);
		Button v1_need_getDetail = (Button) view.findViewById(R.id.v1_need_getDetail);
		Button v1_task_getMyOrders = (Button) view.findViewById(R.id.v1_task_getMyOrders);
		Button v1_images_upload = (Button) view.findViewById(R.id.v1_images_upload);
		Button v1_image_del = (Button) view.findViewById(R.id.v1_image_del);

		v1_task_getMyTasks.setOnClickListener(this);
		v1_task_getSubTasks.setOnClickListener(this);
		v1_task_finishTask_do.setOnClickListener(this);
		v1_need_getMyNeeds.setOnClickListener(this);
		v1_need_getMyAcceptNeeds.setOnClickListener(this);
		v1_need_getDetail.setOnClickListener(this);
		v1_task_getMyOrders.setOnClickListener(this);
		v1_images_upload.setOnClickListener(this);
		v1_image_del.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void restoredFragmentState(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.v1_task_getMyTasks:
			// Code 12 is the only request whose reply the handler parses; it sends the user code
			// as uid together with a fixed query string.
			Map<String, String> map = MethodUtils.getImeiMap(getActivity());
			map.put("uid", getPreference(Constants.preferences_key_userUnicode));
			map.put("query_str", "start_date=20140101&end_date=20141228&state=3");
			new RspRequestThread(12, map, mHandler, getActivity()).start();
			break;

		// Codes 13 and 14 both send the user code and the same fixed number, under different key
		// names.
		case R.id.v1_task_getSubTasks:
			Map<String, String> map1 = MethodUtils.getImeiMap(getActivity());
			map1.put("uid", getPreference(Constants.preferences_key_userUnicode));
			map1.put("pnid", "8008010011961117");
			new RspRequestThread(13, map1, mHandler, getActivity()).start();
			break;

		case R.id.v1_task_finishTask_do:
			Map<String, String> map2 = MethodUtils.getImeiMap(getActivity());
			map2.put("UserUniqueCode", getPreference(Constants.preferences_key_userUnicode));
			map2.put("LinkmanCode", "8008010011961117");
			new RspRequestThread(14, map2, mHandler, getActivity()).start();
			break;

		// Code 18 asks for page 1 with 20 entries per page.
		case R.id.v1_need_getMyNeeds:
			Map<String, String> map3 = MethodUtils.getImeiMap(getActivity());
			map3.put("UserUniqueCode", getPreference(Constants.preferences_key_userUnicode));
			map3.put("PageIndex", "1");
			map3.put("PageSize", "20");
			map3.put("LinkManAt", "0");
			new RspRequestThread(18, map3, mHandler, getActivity()).start();
			break;

		case R.id.v1_need_getMyAcceptNeeds:
			Map<String, String> map4 = MethodUtils.getImeiMap(getActivity());
			map4.put("UserUniqueCode", getPreference(Constants.preferences_key_userUnicode));
			map4.put("LinkmanCode", "8008010011961117");
			new RspRequestThread(19, map4, mHandler, getActivity()).start();
			break;

		// Code 20 sends only the device map, with no user code or token.
		case R.id.v1_need_getDetail:
			Map<String, String> map5 = MethodUtils.getImeiMap(getActivity());
			new RspRequestThread(20, map5, mHandler, getActivity()).start();
			break;

		// Codes 15, 16 and 17 each send the saved token as UserToken instead of the user code.
		case R.id.v1_task_getMyOrders:
			Map<String, String> map6 = MethodUtils.getImeiMap(getActivity());
			map6.put("UserToken", getPreference(Constants.preferences_key_token));
			new RspRequestThread(15, map6, mHandler, getActivity()).start();
			break;

		case R.id.v1_images_upload:
			Map<String, String> map7 = MethodUtils.getImeiMap(getActivity());
			map7.put("UserToken", getPreference(Constants.preferences_key_token));
			new RspRequestThread(16, map7, mHandler, getActivity()).start();
			break;

		case R.id.v1_image_del:
			Map<String, String> map8 = MethodUtils.getImeiMap(getActivity());
			map8.put("UserToken", getPreference(Constants.preferences_key_token));
			new RspRequestThread(17, map8, mHandler, getActivity()).start();
			break;

		default:
			break;
		}
	}

}
