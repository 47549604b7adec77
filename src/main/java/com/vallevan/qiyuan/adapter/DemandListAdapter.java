/*
 * Binds a list of DemandVO records into ListView rows and lets the user act on each demand from
 * its row. getView inflates or reuses a row, fills it from the record and from static state in
 * MainApplication and MainActivity, and wires the row's click handlers. The accept, grab and
 * refuse buttons open a progress dialog and start a RspRequestThread, whose reply comes back
 * through the handler field; a successful reply removes the acted-on row. The message icon looks
 * up a chat id over HTTP and opens ChatActivity. Click and reply share the row index through
 * cooperation_position, and the Context must be a MainActivity for the dialog casts to succeed.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.entity.DemandVO;
import com.vallevan.qiyuan.entity.PlaceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.CalculationTime;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.SignUtil;
import com.vallevan.qiyuan.view.CirCleText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a mutable ArrayList that it also edits itself: a successful accept, grab or refuse
 * reply removes the acted-on entry from mList.
 */
public class DemandListAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, read colours and start activities; the button and handler code casts
	 * it to MainActivity to show and dismiss dialog 0.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<DemandVO> mList;
	/**
	 * Holder of the row most recently bound in getView; checkTime and checkTime2 write into it, so
	 * they are only correct when called during that same getView call.
	 */
	private ViewHoder viewHoder;
	private CalculationTime calculationTime;
	/**
	 * Index of the row whose button was last clicked; the handler removes this index when the
	 * server reply arrives, which is how each click is tied to its asynchronous result.
	 */
	private int cooperation_position = 0;

	private boolean one = false;
	private boolean two = false;
	private boolean three = false;
	private boolean four = false;

	/**
	 * Set when a click opens dialog 0; the handler checks it before trying to dismiss the dialog.
	 */
	private boolean isDialogShowing = false;

	/**
	 * Output format for the task execution date: month, day and time, with the year dropped.
	 */
	private SimpleDateFormat sdf = new  SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Input format the task execution date is parsed with; a value that does not match throws
	 * ParseException, and the row then shows the placeholder.
	 */
	private SimpleDateFormat simpledate = new  SimpleDateFormat("yyyy-MM-dd HH:mm");



	/**
	 * Only swaps the list reference; the ListView shows the new rows after notifyDataSetChanged is
	 * called.
	 */
	public void setEntityList(ArrayList<DemandVO> list){
		this.mList = list;
	}

	public DemandListAdapter(Context context, ArrayList<DemandVO> list){
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
	}


	@Override
	public int getCount() {
		// The count follows mList directly, so rows removed by the handler disappear once
		// notifyDataSetChanged runs.
		return mList.size();
	}

	/**
	 * Returns the position as a boxed Integer rather than the DemandVO; row data is read from
	 * mList by index.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebinds every view on each call because rows are recycled: a convertView can arrive still
	 * showing the previous record, so the branches below set visibility and text for the views
	 * they own. The listeners set here capture the final position, so a click acts on the record
	 * the row currently shows.
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// First use of a row: inflate the layout, look up its children once and keep them in a
		// ViewHoder stored as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.grablist_item, null);
			viewHoder.mCompanyName = (TextView)convertView.findViewById(R.id.tv_grab_companyname);
			viewHoder.mMassege = (ImageView)convertView.findViewById(R.id.iv_grab_massege);
			viewHoder.mTaskType =(TextView)convertView.findViewById(R.id.tv_grab_type);
			viewHoder.mBoxType = (TextView)convertView.findViewById(R.id.tv_grab_boxtype);
			viewHoder.mBoxWeight = (TextView)convertView.findViewById(R.id.tv_grab_boxweight);
			viewHoder.mGetTime = (TextView) convertView.findViewById(R.id.tv_grab_gettime);
			viewHoder.mRemarks = (TextView)convertView.findViewById(R.id.tv_grab_remark);
			viewHoder.mPublishTime = (TextView)convertView.findViewById(R.id.tv_grab_publishtime);
			viewHoder.mMoney = (TextView)convertView.findViewById(R.id.tv_grab_money);
			viewHoder.mSelect = (LinearLayout)convertView.findViewById(R.id.ll_order_select);
			viewHoder.mSure = (Button)convertView.findViewById(R.id.btn_order_sure);
			viewHoder.mRefuse = (Button)convertView.findViewById(R.id.btn_order_refuse);
			viewHoder.mOder = (TextView)convertView.findViewById(R.id.tv_order);

			viewHoder.mPlaceOne = (TextView)convertView.findViewById(R.id.tv_grab_placeone);
			viewHoder.mPlaceTwo = (TextView)convertView.findViewById(R.id.tv_grab_placetwo);
			viewHoder.mPlaceThree = (TextView)convertView.findViewById(R.id.tv_grab_placethree);

			viewHoder.mCooperationOne = (TextView) convertView.findViewById(R.id.tv_grab_cooperetionone);
			viewHoder.mCooperationTwo = (TextView) convertView.findViewById(R.id.tv_grab_cooperetiontwo);
			viewHoder.mCooperationThree = (TextView) convertView.findViewById(R.id.tv_grab_cooperetionthree);

			viewHoder.mSuspension = (CirCleText) convertView.findViewById(R.id.tv_grab_specialinfo_1);
			viewHoder.mBounded = (CirCleText)convertView.findViewById(R.id.tv_grab_specialinfo_2);
			viewHoder.mDg = (CirCleText)convertView.findViewById(R.id.tv_grab_specialinfo_3);
			viewHoder.mQuaran = (CirCleText)convertView.findViewById(R.id.tv_grab_specialinfo_4);
			viewHoder.mLLSpecialInfo = (LinearLayout)convertView.findViewById(R.id.ll_grab_specialinfo);
			viewHoder.mCostType = (TextView)convertView.findViewById(R.id.tv_grab_costtype);
			viewHoder.mPayWay = (TextView)convertView.findViewById(R.id.tv_grab_payway);

			viewHoder.line = convertView.findViewById(R.id.view_grab_blank);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		// The top row hides the separator view and every other row shows it, which also resets a
		// recycled row that used to be on top.
		if (position == 0) {
			viewHoder.line.setVisibility(View.GONE);
		} else {
			viewHoder.line.setVisibility(View.VISIBLE);
		}
		// Each of the four sku flags must be the string "true" to show its circular badge in its
		// own colour; any other value, including null, hides that badge.
		if (mList.get(position).getSku() != null){
			Log.e("LOG_TAG", mList.get(position).getSku().getSuspension_cgo() + "=======");
			if ("true".equals(mList.get(position).getSku().getSuspension_cgo())) {
				one = true;
				viewHoder.mSuspension.setVisibility(View.VISIBLE);
				viewHoder.mSuspension.mySetBackGroudColor(mContext.getResources().getColor(R.color.text_color_red));
				viewHoder.mSuspension.invalidate();
			} else{
				one = false;
				viewHoder.mSuspension.setVisibility(View.GONE);
			}

			if ("true".equals(mList.get(position).getSku().getBonded_cgo())) {
				two = true;
				viewHoder.mBounded.setVisibility(View.VISIBLE);
				viewHoder.mBounded.mySetBackGroudColor(mContext.getResources().getColor(R.color.text_color_deepblue));
				viewHoder.mBounded.invalidate();
			}else{
				two = false;
				viewHoder.mBounded.setVisibility(View.GONE);
			}

			if ("true".equals(mList.get(position).getSku().getDg_cgo())) {
				three = true;
				viewHoder.mDg.setVisibility(View.VISIBLE);
				viewHoder.mDg.mySetBackGroudColor(mContext.getResources().getColor(R.color.text_color_blue));
				viewHoder.mDg.invalidate();
			}else{
				three = false;
				viewHoder.mDg.setVisibility(View.GONE);
			}

			if ("true".equals(mList.get(position).getSku().getQuarantine_requested())){
				four = true;
				viewHoder.mQuaran.setVisibility(View.VISIBLE);
				viewHoder.mQuaran.mySetBackGroudColor(mContext.getResources().getColor(R.color.text_color_que));
				viewHoder.mQuaran.invalidate();
			}else{
				four = false;
				viewHoder.mQuaran.setVisibility(View.GONE);
			}
			
			// An empty or null sku name shows the placeholder text.
			if(TextUtils.isEmpty(mList.get(position).getSku().getSku_name())){
				viewHoder.mBoxType.setText("暂无");
			}else{
				viewHoder.mBoxType.setText(mList.get(position).getSku().getSku_name());
			}

			mList.get(position).getSku().getSku_weight();
			// Weight codes map to ranges in tonnes: "1" up to 10, "2" 10–15, "3" 15–20, "4" 20–25,
			// "5" over 25.
			if ("2".equals(mList.get(position).getSku().getSku_weight())){
				viewHoder.mBoxWeight.setText("10-15吨");
			}else if("1".equals(mList.get(position).getSku().getSku_weight())){
				viewHoder.mBoxWeight.setText("10吨以内");
			}else if("3".equals(mList.get(position).getSku().getSku_weight())){
				viewHoder.mBoxWeight.setText("15-20吨");
			}else if("4".equals(mList.get(position).getSku().getSku_weight())){
				viewHoder.mBoxWeight.setText("20-25吨");
			}else if("5".equals(mList.get(position).getSku().getSku_weight())){
				viewHoder.mBoxWeight.setText("25吨以上");
			}
		}else{
			// With no sku at all, every badge is hidden and box type, weight and remarks get the
			// placeholder; remarks visibility can still be changed below by the simple block.
			viewHoder.mQuaran.setVisibility(View.GONE);
			viewHoder.mDg.setVisibility(View.GONE);
			viewHoder.mBounded.setVisibility(View.GONE);
			viewHoder.mSuspension.setVisibility(View.GONE);
			viewHoder.mBoxType.setText("暂无");
			viewHoder.mBoxWeight.setText("暂无");
			viewHoder.mRemarks.setText("暂无");
		}

		// Place two is the city name followed by the county name, clipped to five characters; for
		// example a three-character city and a four-character county give seven characters, of
		// which the first five are shown. A missing category, or both names missing, shows the
		// placeholder.
		if (mList.get(position).getCategory() != null) {
			PlaceVO city = mList.get(position).getCategory().get("city");
			PlaceVO county = mList.get(position).getCategory().get("county");
			String place = "";
			if (city != null) {
				place += city.getCategory_name();
			}
			if (county != null) {
				place += county.getCategory_name();
			}
			if (!TextUtils.isEmpty(place) && place.length() >= 5) {
				viewHoder.mPlaceTwo.setText(place.subSequence(0, 5));
			} else if (!TextUtils.isEmpty(place) && place.length() < 5) {
				viewHoder.mPlaceTwo.setText(place);
			} else {
				viewHoder.mPlaceTwo.setText("暂无");
			}
		}else{
			viewHoder.mPlaceTwo.setText("暂无");
		}

		// Publish time is shown as elapsed time: CalculationTime compares the record's string with
		// the current clock, and checkTime turns the unit suffix of its result into text.
		if(!TextUtils.isEmpty(mList.get(position).getPublish_time())) {
			calculationTime = new CalculationTime(mList.get(position)
					.getPublish_time(), System.currentTimeMillis());
			String bettewn = calculationTime.getTime();
			Log.e("LOG_TAG", "时间差" + bettewn);
			checkTime(bettewn);
		}else{
			viewHoder.mPublishTime.setText("");
		}

		// In order status 2 the same text view is rewritten with the time since the order was
		// confirmed, replacing the publish text set just above.
		if (!TextUtils.isEmpty(mList.get(position).getOrder_time()) && MainApplication.orderStatus == 2) {
			calculationTime = new CalculationTime(mList.get(position)
					.getOrder_time(), System.currentTimeMillis());
			String bettewn = calculationTime.getTime();
			Log.e("LOG_TAG", "时间差" + bettewn);
			checkTime2(bettewn);

		}

		// A missing client name falls back to a fixed placeholder string.
		if(!TextUtils.isEmpty(mList.get(position).getClient_name())){
			viewHoder.mCompanyName.setText(mList.get(position).getClient_name());
		}else{
			viewHoder.mCompanyName.setText("暂无上海锤子有限");
		}
		if (TextUtils.isEmpty(mList.get(position).getAmount())){
			Log.e("LOG_TAG", mList.get(position).getAmount() + "空");
			viewHoder.mMoney.setText("暂无");
		}else{
			viewHoder.mMoney.setText(mList.get(position).getAmount());
		}

		if (!TextUtils.isEmpty(mList.get(position).getCost_type())){
			viewHoder.mCostType.setText(mList.get(position).getCost_type());
		}else{
			viewHoder.mCostType.setText("暂无");
		}

		// Chooses the route layout. An export category outside order status 2 uses the export
		// fields; in order status 2 the order_type decides, with "export" giving export and any
		// other value import; every other case is shown as import. Export rows label the last two
		// steps 装箱 and 进港, import rows 拆箱 and 还箱.
		if (mList.get(position).getCategory_name() != null
				&& "出口".equals(mList.get(position).getCategory_name()) && MainApplication.orderStatus != 2) {
			viewHoder.mTaskType.setText("出口");
			viewHoder.mTaskType.setBackgroundResource(R.drawable.out);
			// The pickup place prefers the terminal name, then its address, then the placeholder.
			if(!TextUtils.isEmpty(mList.get(position).getTask_terminal())){
				viewHoder.mPlaceOne.setText(mList.get(position).getTask_terminal());
			}else if(!TextUtils.isEmpty(mList.get(position).getTask_terminal_address())){
				viewHoder.mPlaceOne.setText(mList.get(position).getTask_terminal_address());
			}else{
				viewHoder.mPlaceOne.setText("暂无");
			}
			if(!TextUtils.isEmpty(mList.get(position).getCtnr_return_terminal())){
				viewHoder.mPlaceThree.setText(mList.get(position).getCtnr_return_terminal());
			}else{
				viewHoder.mPlaceThree.setText("暂无");
			}

			if(mList.get(position).getSimple() != null) {

				// Payment mode "onLine" shows online payment, any other non-empty value offline
				// payment, and an empty one the placeholder.
				if (!TextUtils.isEmpty(mList.get(position).getSimple().getPayment_mode())) {
					if ("onLine".equals(mList.get(position).getSimple().getPayment_mode())) {
						viewHoder.mPayWay.setText("线上支付");
					} else {
						viewHoder.mPayWay.setText("线下支付");
					}
				} else {
					viewHoder.mPayWay.setText("暂无");
				}
				// Reformats the execution date from yyyy-MM-dd HH:mm to MM-dd HH:mm and appends
				// 到厂; if parsing fails, simpletime stays empty and the placeholder is shown
				// instead.
				if (!TextUtils.isEmpty(mList.get(position).getSimple().getTask_exec_date())) {

					long time = 0;
					String simpletime = "";
					try {
						time = simpledate.parse(mList.get(position).getSimple().getTask_exec_date()).getTime();
						simpletime = sdf.format(time);

					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(simpletime)) {
						viewHoder.mGetTime.setText(simpletime + "到厂");
					} else {
						viewHoder.mGetTime.setText("暂无");
					}
				} else {
					viewHoder.mGetTime.setText("暂无");
				}
				// Remarks are hidden when empty rather than given a placeholder.
				if (TextUtils.isEmpty(mList.get(position).getSimple().getDemand_remark())) {
					viewHoder.mRemarks.setVisibility(View.GONE);
				} else {
					viewHoder.mRemarks.setVisibility(View.VISIBLE);
					viewHoder.mRemarks.setText(mList
							.get(position).getSimple().getDemand_remark());
				}
			}else{
				// Without the simple block, the place texts set above are also overwritten with
				// the placeholder.
				viewHoder.mPlaceOne.setText("暂无");
				viewHoder.mPlaceThree.setText("暂无");
				viewHoder.mGetTime.setText("暂无");
				viewHoder.mRemarks.setVisibility(View.GONE);
			}
			viewHoder.mCooperationTwo.setText("装箱");
			viewHoder.mCooperationThree.setText("进港");
		}else{
			if(mList.get(position).getOrder_type() != null && MainApplication.orderStatus == 2) {
				String type = mList.get(position).getOrder_type();
				if ("export".equals(type)) {
					viewHoder.mTaskType.setText("出口");
					viewHoder.mTaskType.setBackgroundResource(R.drawable.out);
					if(!TextUtils.isEmpty(mList.get(position).getTask_terminal())){
						viewHoder.mPlaceOne.setText(mList.get(position).getTask_terminal());
					}else if(!TextUtils.isEmpty(mList.get(position).getTask_terminal_address())){
						viewHoder.mPlaceOne.setText(mList.get(position).getTask_terminal_address());
					}else{
						viewHoder.mPlaceOne.setText("暂无");
					}

					if(!TextUtils.isEmpty(mList.get(position).getCtnr_return_terminal())){
						viewHoder.mPlaceThree.setText(mList.get(position).getCtnr_return_terminal());
					}else{
						viewHoder.mPlaceThree.setText("暂无");
					}

					viewHoder.mCooperationTwo.setText("装箱");
					viewHoder.mCooperationThree.setText("进港");

				} else {
					// Import rows take the pickup place from terminal, and the return place from
					// task_ctnr_return_terminal, then its address.
					viewHoder.mTaskType.setText("进口");
					viewHoder.mTaskType.setBackgroundResource(R.drawable.in);
					if(!TextUtils.isEmpty(mList.get(position).getTerminal())){
						viewHoder.mPlaceOne.setText(mList.get(position).getTerminal());
					}else{
						viewHoder.mPlaceOne.setText("暂无");
					}

					if(!TextUtils.isEmpty(mList.get(position).getTask_ctnr_return_terminal())){
						viewHoder.mPlaceThree.setText(mList.get(position).getTask_ctnr_return_terminal());
					}else if(!TextUtils.isEmpty(mList.get(position).getTask_ctnr_return_terminal_address())){
						viewHoder.mPlaceThree.setText(mList.get(position).getTask_ctnr_return_terminal_address());
					}else{
						viewHoder.mPlaceThree.setText("暂无");
					}
					viewHoder.mCooperationTwo.setText("拆箱");
					viewHoder.mCooperationThree.setText("还箱");
				}
			}else{
				viewHoder.mTaskType.setText("进口");
				viewHoder.mTaskType.setBackgroundResource(R.drawable.in);
				if(!TextUtils.isEmpty(mList.get(position).getTerminal())){
					viewHoder.mPlaceOne.setText(mList.get(position).getTerminal());
				}else{
					viewHoder.mPlaceOne.setText("暂无");
				}
				if(!TextUtils.isEmpty(mList.get(position).getTask_ctnr_return_terminal())){
					viewHoder.mPlaceThree.setText(mList.get(position).getTask_ctnr_return_terminal());
				}else if(!TextUtils.isEmpty(mList.get(position).getTask_ctnr_return_terminal_address())){
					viewHoder.mPlaceThree.setText(mList.get(position).getTask_ctnr_return_terminal_address());
				}else{
					viewHoder.mPlaceThree.setText("暂无");
				}
				viewHoder.mCooperationTwo.setText("拆箱");
				viewHoder.mCooperationThree.setText("还箱");
			}

			// Same simple-block handling as in the export branch, applied to every row that is not
			// shown as a non-status-2 export.
			if(mList.get(position).getSimple() != null) {
				if (!TextUtils.isEmpty(mList.get(position).getSimple().getPayment_mode())) {
					if ("onLine".equals(mList.get(position).getSimple().getPayment_mode())) {
						viewHoder.mPayWay.setText("线上支付");
					} else {
						viewHoder.mPayWay.setText("线下支付");
					}
				} else {
					viewHoder.mPayWay.setText("暂无");
				}

				if (!TextUtils.isEmpty(mList.get(position).getSimple().getTask_exec_date())) {

					long time = 0;
					String simpletime = "";
					try {
						String execDate = mList.get(position).getSimple().getTask_exec_date();
						Log.e("LOG_TAG", execDate);
						time = simpledate.parse(mList.get(position).getSimple().getTask_exec_date()).getTime();
						simpletime = sdf.format(time);

					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(simpletime)) {
						viewHoder.mGetTime.setText(simpletime + "到厂");
					} else {
						viewHoder.mGetTime.setText("暂无");
					}
				} else {
					viewHoder.mGetTime.setText("暂无");
				}
				if (TextUtils.isEmpty(mList.get(position).getSimple().getDemand_remark())) {
					viewHoder.mRemarks.setVisibility(View.GONE);
				} else {
					viewHoder.mRemarks.setVisibility(View.VISIBLE);
					viewHoder.mRemarks.setText(mList
							.get(position).getSimple().getDemand_remark());
				}
			}else{
				viewHoder.mPlaceOne.setText("暂无");
				viewHoder.mPlaceThree.setText("暂无");
				viewHoder.mGetTime.setText("暂无");
				viewHoder.mRemarks.setVisibility(View.GONE);
			}
		}

		// Order status 0 shows the action buttons; status 1 and any other value hide them and show
		// a waiting message instead.
		if(MainApplication.orderStatus == 0){
			viewHoder.mOder.setVisibility(View.GONE);
			viewHoder.mSelect.setVisibility(View.VISIBLE);
            // User type 1 on MainActivity position 3 gets a single grab button; user type 1 on
            // position 2, and user type 0, get accept and refuse.
            if (MainApplication.userType == 1 && MainActivity.position == 3) {
				viewHoder.mRefuse.setVisibility(View.GONE);
				viewHoder.mSure.setText("抢单");
			}
			if (MainApplication.userType == 1 && MainActivity.position == 2){
				viewHoder.mRefuse.setVisibility(View.VISIBLE);
				viewHoder.mSure.setText("接单");
			}
			if (MainApplication.userType == 0){
				viewHoder.mRefuse.setVisibility(View.VISIBLE);
				viewHoder.mSure.setText("接单");
			}
			// Checks the same userType and position combination again at click time to choose the
			// request: 69 for grabbing, which also sends the accepter's id from preferences and
			// the logged-in name, or 43 for accepting. Both open dialog 0 first and store the row
			// in cooperation_position for the handler.
			viewHoder.mSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A record without a demand_id sends nothing and shows a failure toast.
					if (mList.get(position).getDemand_id() != null) {
						cooperation_position = position;
						if (MainApplication.userType == 1 && MainActivity.position == 3){
							Map<String, String> sureMap = MethodUtils
									.getImeiMap(mContext);
							sureMap.put("demand_id", mList.get(
									position).getDemand_id());
							sureMap.put("accepter_id", DataHelper.getInstance(mContext)
									.getString(Constants.preferences_key_userUnicode,""));
							sureMap.put("accepter_name", LoginActivity.REAL_NAME);
							sureMap.put("accepter_icon", "");
							((MainActivity) mContext).showDialog(0);
							isDialogShowing = true;
							new RspRequestThread(69, sureMap, handler,
									mContext).start();
						}

						else if((MainApplication.userType == 1 && MainActivity.position == 2) || MainApplication.userType == 0){
							Map<String, String> sureMap = MethodUtils
									.getImeiMap(mContext);
							sureMap.put("demand_id", mList.get(
									position).getDemand_id());
							((MainActivity) mContext).showDialog(0);
							isDialogShowing = true;
							new RspRequestThread(
									43,
									sureMap, handler,
									mContext).start();
						}
					}else{
						MethodUtils.myToast(mContext, "接单失败");
					}
				}
			});
			// Refuse sends request 44 with the demand id added to the map from getImeiMap,
			// following the same dialog and cooperation_position steps as accept.
			viewHoder.mRefuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mList.get(position).getDemand_id() != null) {
						cooperation_position = position;
						Map<String, String> refuseMap = MethodUtils
								.getImeiMap(mContext);
						refuseMap.put("demand_id", mList.get(
								position).getDemand_id());
						((MainActivity) mContext).showDialog(0);
						isDialogShowing = true;
						new RspRequestThread(
								44,
								refuseMap, handler,
								mContext).start();
					}else{
						MethodUtils.myToast(mContext,"拒绝失败");
					}
				}
			});
		}else if(MainApplication.orderStatus == 1){
			viewHoder.mOder.setVisibility(View.VISIBLE);
			viewHoder.mSelect.setVisibility(View.GONE);
			Log.e("LOG_TAG", "dengdai");
			viewHoder.mOder.setText("等待车队确认");
		}else{
			viewHoder.mOder.setVisibility(View.VISIBLE);
			viewHoder.mSelect.setVisibility(View.GONE);
			viewHoder.mOder.setText("等待车队付款");
		}

		// Message icon: signs the query parameters with SignUtil, sends a GET to the customers
		// URL, reads resultData.easemobId from the JSON reply and opens ChatActivity with that id
		// and the client name.
		viewHoder.mMassege.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String client_id = mList.get(position).getClient_id();
				Log.e("LOG_TAG", "demandlistadapter client_id:" + client_id);

				ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>();
				namevalue.add(new BasicNameValuePair("lang","zh"));
				namevalue.add(new BasicNameValuePair("operate", "GET"));
				namevalue.add(new BasicNameValuePair("request_content", "get_easemob_info_by_uid"));
				namevalue.add(new BasicNameValuePair("userId", client_id));

				// The sign is computed over the four parameters above and sent as an extra "sign"
				// query parameter alongside them.
				String sign = SignUtil.getSignString(namevalue, "");
				Log.e("LOG_TAG", "demandlistadapter sign:" + sign);

				com.lidroid.xutils.http.RequestParams param = new com.lidroid.xutils.http.RequestParams();
				param.addQueryStringParameter(namevalue);
				param.addQueryStringParameter("sign", sign);
				String path = Constants.customersUrl();
				HttpUtils http = new HttpUtils();

				http.send(HttpRequest.HttpMethod.GET, path, param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String uid = null;
						try {
							// A reply without resultData or easemobId throws JSONException, which
							// is caught and printed, so no chat opens.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							uid = jsonObject.getJSONObject("resultData").getString("easemobId");
							Log.e("LOG_TAG", "demandlistadapter" + uid);
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("userId", uid);
							intent.putExtra("username", mList.get(position).getClient_name());
							mContext.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		one = false;
		two = false;
		three = false;
		four = false;
		return convertView;
	}

	/**
	 * Turns CalculationTime's result into a publish label by replacing its two-letter unit suffix,
	 * checked from years down to minutes; for example, 3 followed by HH becomes 3小时前发布. It writes
	 * into viewHoder, the row currently being bound.
	 */
	private void checkTime(String time){
		int number = time.length();
		String publish_time = null;
		if (time.endsWith("yy")){
			publish_time = time.replace("yy","年前发布");
		}else if (time.endsWith("MM")){
			publish_time = time.replace("MM","个月前发布");
		}else if (time.endsWith("dd")){
			publish_time = time.replace("dd","天前发布");
		}else if (time.endsWith("HH")){
			publish_time = time.replace("HH","小时前发布");
		}else if (time.endsWith("mm")){
			publish_time = time.replace("mm","分钟前发布");
		}
		viewHoder.mPublishTime.setText(publish_time);

	}
	/**
	 * Same conversion as checkTime but with 确认 wording, used for the order time in status 2.
	 */
	private void checkTime2(String time){
		int number = time.length();
		String publish_time = null;
		if (time.endsWith("yy")){
			publish_time = time.replace("yy","年前确认");
		}else if (time.endsWith("MM")){
			publish_time = time.replace("MM","个月前确认");
		}else if (time.endsWith("dd")){
			publish_time = time.replace("dd","天前确认");
		}else if (time.endsWith("HH")){
			publish_time = time.replace("HH","小时前确认");
		}else if (time.endsWith("mm")){
			publish_time = time.replace("mm","分钟前确认");
		}
		viewHoder.mPublishTime.setText(publish_time);

	}

	/**
	 * Caches one inflated row's child views; each row keeps its own instance in its view tag.
	 */
	class ViewHoder {
		private TextView mCompanyName;
		private ImageView mMassege;
		private TextView mTaskType;
		private TextView mBoxType;
		private TextView mBoxWeight;
		private TextView mGetTime;
		private TextView mRemarks;
		private TextView mPublishTime;
		private TextView mMoney;
		private LinearLayout mSelect;

		private TextView mPlaceOne;
		private TextView mPlaceTwo;
		private TextView mPlaceThree;
		private TextView mCooperationOne;
		private TextView mCooperationTwo;
		private TextView mCooperationThree;

		private CirCleText mSuspension;
		private CirCleText mBounded;
		private CirCleText mDg;
		private CirCleText mQuaran;
		private LinearLayout mLLSpecialInfo;
		private TextView mCostType;
		private TextView mPayWay;
		private Button mSure;
		private Button mRefuse;
		private TextView mOder;

		private View line;
	}

	/**
	 * Receives RspRequestThread results on the thread that created the adapter: what carries the
	 * request code and arg1 carries success or failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			// Codes 43 and 69 are the accept and grab requests sent from the sure button; success
			// with a non-null body removes the clicked row and refreshes the list.
			if (msg.what == 43
					|| msg.what == 69) {
				switch (msg.arg1) {
					case RspRequestThread.REQUEST_DATA_SUCCESS:
						if (msg.obj != null) {
							String ret = (String) msg.obj;
							mList.remove(cooperation_position);
							notifyDataSetChanged();
							MethodUtils.myToast(mContext, "接单成功");
						}
						break;
					case RspRequestThread.REQUEST_DATA_FAIL:
						if (msg.obj != null) {
							String ret = String.valueOf(msg.obj);
							Log.e("LOG_TAG", ret);
							MethodUtils.myToast(mContext, "接单失败");
						}
						break;
				}
			}
			// Code 44 is the refuse request, handled the same way with refuse wording in the
			// toasts.
			if (msg.what == 44) {
				switch (msg.arg1) {
					case RspRequestThread.REQUEST_DATA_SUCCESS:
						if (msg.obj != null) {
							String ret = (String) msg.obj;
							mList.remove(cooperation_position);
							notifyDataSetChanged();
							MethodUtils.myToast(mContext, "拒绝成功");
						}
						break;
					case RspRequestThread.REQUEST_DATA_FAIL:
						if (msg.obj != null) {
							String ret = String.valueOf(msg.obj);
							MethodUtils.myToast(mContext, "拒绝失败");
						}
						break;
				}
			}
			// Runs after any message once a click has opened the dialog; an
			// IllegalArgumentException from dismissDialog is caught and only printed.
			if (isDialogShowing == true) {
				try {
					((MainActivity) mContext).dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		};
	};
}
