/*
 * Turns a list of task records into list rows and opens follow-up screens from each row. getView
 * inflates a row or reuses one, keeps its child views in a ViewHoder stored as the view's tag, and
 * then fills every field from the TaskListVO at that position. Missing data is shown as "暂无", and
 * place names are cut to at most five characters. The first two characters of the title choose the
 * export ("出口") or import wording and addresses, and the app-wide MainApplication.taskStatus
 * decides which action controls are visible. The message icon looks up the leader's chat id over
 * HTTP before it opens ChatActivity, while the execute button packs the row's derived values into
 * a Bundle for TaskDetailActivity.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.vallevan.qiyuan.activity.TaskDetailActivity;
import com.vallevan.qiyuan.entity.PlaceVO;
import com.vallevan.qiyuan.entity.TaskListVO;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.SignUtil;
import com.vallevan.qiyuan.view.CirCleText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表适配器
 */

public class TaskAdapter extends BaseAdapter {

	/**
	 * Context used both to inflate rows and to start activities from the click handlers.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holder for the row being bound right now; getView reassigns it on every call instead of
	 * keeping one holder per row.
	 */
	private ViewHoder viewHoder;
	/**
	 * Backing records. getCount and getView read them by index, so the list must be non-null and
	 * must match what the list view was last told.
	 */
	private ArrayList<TaskListVO> mList;
	/**
	 * getView sets this to 0 for export titles and 1 for import titles, just before the address
	 * checks in the same branch test it.
	 */
	private int taskType = 0;
	// 状态
	private boolean one = false, two = false, three = false, four = false;
	/**
	 * Display format for the pickup time: month-day and hour:minute, with the year dropped.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Input format that task_exec_date must match, year first. Text that fails to parse leaves the
	 * time label at "暂无".
	 */
	private SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Keeps the list by reference and builds the inflater once from the context.
	 */
	public TaskAdapter(Context context, ArrayList<TaskListVO> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps the backing list. Rows refresh only after notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setListEntity(ArrayList<TaskListVO> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// The row count follows the current list's size.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record, so code that needs the TaskListVO reads it
		// from the list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row: it reuses or inflates the view, fills the badges, box data, count, service
	 * type, progress, places, time, payment and company, and sets the action controls. Then it
	 * attaches fresh click handlers that capture this position, so a recycled view always acts on
	 * its current record.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New row: inflate tasklist_item without attaching it to the parent, and look up each
		// child once so reused rows skip findViewById.
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.tasklist_item, null);
			viewHoder.mCompanyName = (TextView) convertView
					.findViewById(R.id.tv_task_companyname);
			viewHoder.mMassege = (ImageView) convertView
					.findViewById(R.id.iv_task_massege);
			viewHoder.mTaskType = (TextView) convertView
					.findViewById(R.id.tv_task_type);
			viewHoder.mBoxType = (TextView) convertView
					.findViewById(R.id.tv_task_boxtype);
			viewHoder.mBoxWeight = (TextView) convertView
					.findViewById(R.id.tv_task_boxweight);
			viewHoder.mGetTime = (TextView) convertView
					.findViewById(R.id.tv_task_gettime);
			viewHoder.mTotal = (TextView) convertView
					.findViewById(R.id.tv_task_total);
			viewHoder.mConfirm = (TextView) convertView
					.findViewById(R.id.tv_task_confirm);
			viewHoder.mRemark = (TextView) convertView
					.findViewById(R.id.tv_task_remark);
			viewHoder.mSuspension = (CirCleText) convertView
					.findViewById(R.id.tv_task_specialinfo_1);
			viewHoder.mBounded = (CirCleText) convertView
					.findViewById(R.id.tv_task_specialinfo_2);
			viewHoder.mDg = (CirCleText) convertView
					.findViewById(R.id.tv_task_specialinfo_3);
			viewHoder.mQuaran = (CirCleText) convertView
					.findViewById(R.id.tv_task_specialinfo_4);
			viewHoder.mPlaceOne = (TextView) convertView
					.findViewById(R.id.tv_task_placeone);
			viewHoder.mPlaceTwo = (TextView) convertView
					.findViewById(R.id.tv_task_placetwo);
			viewHoder.mPlaceThree = (TextView) convertView
					.findViewById(R.id.tv_task_placethree);
			viewHoder.mCooperationTwo = (TextView) convertView
					.findViewById(R.id.tv_task_cooperetiontwo);
			viewHoder.mCooperationThree = (TextView) convertView
					.findViewById(R.id.tv_task_cooperetionthree);
			viewHoder.mProgress = (TextView) convertView
					.findViewById(R.id.tv_task_progress);
			viewHoder.mUpProgress = (TextView) convertView
					.findViewById(R.id.tv_task_up_progress);
			viewHoder.mProcess = (LinearLayout) convertView
					.findViewById(R.id.ll_task_process);
			viewHoder.mPayway = (TextView) convertView
					.findViewById(R.id.tv_task_payway);
			viewHoder.mExecute = (Button) convertView
					.findViewById(R.id.btn_task_execute);
			viewHoder.line = convertView.findViewById(R.id.view_task_blank);
			viewHoder.mCostType = (TextView) convertView.findViewById(R.id.tv_task_costtype);
			// The tag carries the holder, so the else branch can rebind a recycled view without
			// new lookups.
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}

		// The spacer is hidden above the first row and shown on every later one. Both branches are
		// needed because a recycled view may come from either kind of row.
		if (position == 0) {
			viewHoder.line.setVisibility(View.GONE);
		} else {
			viewHoder.line.setVisibility(View.VISIBLE);
		}
		Log.e("LOG_TAG", "taskadapter单项内容:" + mList.get(position).toString());

		// 特殊要求
		if (mList.get(position).getSku() != null) {
			// Each special-requirement badge shows only when its flag string is exactly "true",
			// and each has its own colour. The else branches hide badges that a recycled row might
			// still be showing.
			if ("true".equals(mList.get(position).getSku().getSuspension_cgo())) {
				one = true;
				viewHoder.mSuspension.setVisibility(View.VISIBLE);
				viewHoder.mSuspension.mySetBackGroudColor(mContext
						.getResources().getColor(R.color.text_color_red));
				// Forces the custom badge to redraw with the colour just set.
				viewHoder.mSuspension.invalidate();
			} else {
				one = false;
				viewHoder.mSuspension.setVisibility(View.GONE);
			}
			if ("true".equals(mList.get(position).getSku().getBonded_cgo())) {
				two = true;
				viewHoder.mBounded.setVisibility(View.VISIBLE);
				viewHoder.mBounded.mySetBackGroudColor(mContext
						.getResources().getColor(R.color.text_color_deepblue));
				viewHoder.mBounded.invalidate();
			} else {
				two = false;
				viewHoder.mBounded.setVisibility(View.GONE);
			}
			if ("true".equals(mList.get(position).getSku().getDg_cgo())) {
				three = true;
				viewHoder.mDg.setVisibility(View.VISIBLE);
				viewHoder.mDg.mySetBackGroudColor(mContext
						.getResources().getColor(R.color.text_color_blue));
				viewHoder.mDg.invalidate();
			} else {
				three = false;
				viewHoder.mDg.setVisibility(View.GONE);
			}
			if ("true".equals(mList.get(position).getSku()
					.getQuarantine_requested())) {
				four = true;
				viewHoder.mQuaran.setVisibility(View.VISIBLE);
				viewHoder.mQuaran.mySetBackGroudColor(mContext
						.getResources().getColor(R.color.text_color_que));
				viewHoder.mQuaran.invalidate();
			} else {
				four = false;
				viewHoder.mQuaran.setVisibility(View.GONE);
			}

			// 箱型
			if (TextUtils.isEmpty(mList.get(position).getSku().getSku_name())) {
				viewHoder.mBoxType.setText("暂无");
			} else {
				viewHoder.mBoxType.setText(mList.get(position).getSku()
						.getSku_name());
			}

			// 箱子重量
			if (TextUtils
					.isEmpty(mList.get(position).getSku().getSku_weight())) {
				viewHoder.mBoxWeight.setText("暂无");
			} else if ("2".equals(mList.get(position).getSku().getSku_weight())) {
				viewHoder.mBoxWeight.setText("10-15吨");
			} else if ("1".equals(mList.get(position).getSku().getSku_weight())) {
				viewHoder.mBoxWeight.setText("10吨以内");
			} else if ("3".equals(mList.get(position).getSku().getSku_weight())) {
				viewHoder.mBoxWeight.setText("15-20吨");
			} else if ("4".equals(mList.get(position).getSku().getSku_weight())) {
				viewHoder.mBoxWeight.setText("20-25吨");
			} else if ("5".equals(mList.get(position).getSku().getSku_weight())) {
				viewHoder.mBoxWeight.setText("25吨以上");
			}
		} else {
			// No sku at all: hide every badge and show "暂无" for both box type and weight.
			viewHoder.mQuaran.setVisibility(View.GONE);
			viewHoder.mDg.setVisibility(View.GONE);
			viewHoder.mBounded.setVisibility(View.GONE);
			viewHoder.mSuspension.setVisibility(View.GONE);
			viewHoder.mBoxType.setText("暂无");
			viewHoder.mBoxWeight.setText("暂无");
		}
		// 数量
		if (TextUtils.isEmpty(mList.get(position).getAmount())) {
			// An empty or null amount shows "暂无" in the count label.
			Log.e("LOG_TAG", mList.get(position).getAmount() + "空");
			viewHoder.mTotal.setText("暂无");
		} else {
			viewHoder.mTotal.setText(mList.get(position).getAmount());
		}
		
		//服务类型
		if(!TextUtils.isEmpty(mList.get(position).getCosttype())) {
			// The service type is shown as given, or "暂无" when it is empty.
			viewHoder.mCostType.setText(mList.get(position).getCosttype());
		}else{
			viewHoder.mCostType.setText("暂无");
		}
		
		// 进度(999/999)
		Log.e("LOG_TAG", "taskadapter mList:" + mList.get(position).getProgress());
		// Progress is split on "/" across two labels. For example, "3/10" puts "3" in mUpProgress
		// and "/10" in mProgress. An empty value spells "暂无" across the two labels instead.
		if (!TextUtils.isEmpty(mList.get(position).getProgress())) {
			String[] array = mList.get(position).getProgress().split("/");
			viewHoder.mUpProgress.setText(array[0]);
			viewHoder.mProgress.setText("/" + array[1]);
		} else {
			viewHoder.mUpProgress.setText("暂");
			viewHoder.mProgress.setText("无");
		}

		//地址(city,county)
		if (mList.get(position).getCategory() != null) {
			// Place two is the city name followed by the county name. Either part may be missing,
			// and the result is cut to five characters: a seven-character join shows its first
			// five, and a three-character one shows whole.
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
		} else {
			viewHoder.mPlaceTwo.setText("暂无");
		}
		// 进出类型
		if (mList.get(position).getTitle() != null) {
			// The first two characters of the title choose the branch. "出口" gives the export
			// wording; anything else takes the import branch.
			String type = mList.get(position).getTitle().substring(0, 2);

			if ("出口".equals(type)) {
				taskType = 0;
				viewHoder.mTaskType.setText("出口");
				viewHoder.mTaskType.setBackgroundResource(R.drawable.out);
				// Export rows label the middle steps as packing and port entry.
				viewHoder.mCooperationTwo.setText("装箱");
				viewHoder.mCooperationThree.setText("进港");
				// 地址一
				if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
						.getTerminal().getTask_address_name())
						&& taskType == 0) {
					// Export place one is the terminal's task address, cut to its first five
					// characters when it is longer. This path needs task_attrs and its terminal to
					// be non-null.
					int length = mList.get(position).getTask_attrs()
							.getTerminal().getTask_address_name().length();
					if (length > 5) {
						viewHoder.mPlaceOne.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getTask_address_name().subSequence(0, 5));
					} else {
						viewHoder.mPlaceOne.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getTask_address_name());
					}
				} else {
					// Reached when the task address is empty, so the label falls back to "暂无".
					if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
							.getTerminal().getTask_address_name())) {
						viewHoder.mPlaceOne.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getTask_address_name());
					} else {
						viewHoder.mPlaceOne.setText("暂无");
					}
				}
				// 地址三
				if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
						.getTerminal().getReturn_task_address_name())
						&& taskType == 0) {
					// Export place three is the return task address, with the same five-character
					// cut, or "暂无" when it is empty.
					int length = mList.get(position).getTask_attrs()
							.getTerminal().getReturn_task_address_name()
							.length();
					if (length > 5) {
						viewHoder.mPlaceThree.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getReturn_task_address_name()
								.subSequence(0, 5));
					} else {
						viewHoder.mPlaceThree.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getReturn_task_address_name());
					}
				} else {
					viewHoder.mPlaceThree.setText("暂无");
				}

				// 时间
				if (mList.get(position).getSimple() != null) {
					// The exec date is reparsed from the full format into the short one. On a
					// ParseException simpletime stays empty, which the check below turns into
					// "暂无".
					if (!TextUtils.isEmpty(mList.get(position).getSimple()
							.getTask_exec_date())) {
						long time = 0;
						String simpletime = "";
						try {
							time = simpledate.parse(
									mList.get(position).getSimple()
											.getTask_exec_date()).getTime();
							simpletime = sdf.format(time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(simpletime)) {
							// The short time gets the arrival suffix 到厂.
							viewHoder.mGetTime.setText(simpletime + "到厂");
						} else {
							viewHoder.mGetTime.setText("暂无");
						}
					} else {
						viewHoder.mGetTime.setText("暂无");
					}
					if (!TextUtils.isEmpty(mList.get(position).getSimple()
							.getDemand_remark())) {
						// The remark line appears only when a remark exists and is hidden
						// otherwise, so recycled rows do not keep an old remark.
						viewHoder.mRemark.setVisibility(View.VISIBLE);
						viewHoder.mRemark.setText(mList.get(position)
								.getSimple().getDemand_remark());
					} else {
						viewHoder.mRemark.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(mList.get(position).getSimple()
							.getPayment_mode())) {
						// Only the exact value "onLine" means online payment; any other non-empty
						// mode shows offline payment.
						if ("onLine".equals(mList.get(position).getSimple()
								.getPayment_mode())) {
							viewHoder.mPayway.setText("线上支付");
						} else {
							viewHoder.mPayway.setText("线下支付");
						}
					} else {
						viewHoder.mPayway.setText("暂无");
					}
				} else {
					// With no simple block, the time and payment show "暂无" and the remark is
					// hidden.
					viewHoder.mGetTime.setText("暂无");
					viewHoder.mPayway.setText("暂无");
					viewHoder.mRemark.setVisibility(View.GONE);
				}
			} else {
				// Import rows switch the tag drawable and label the middle steps as unpacking and
				// container return.
				taskType = 1;
				viewHoder.mTaskType.setText("进口");
				viewHoder.mTaskType.setBackgroundResource(R.drawable.in);
				viewHoder.mCooperationTwo.setText("拆箱");
				viewHoder.mCooperationThree.setText("还箱");
				// 地址一
				if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
						.getTerminal().getAddress_name())
						&& taskType == 1) {
					Log.e("LOG_TAG", "taskadapter viewHoder.mPlaceOne"
							+ mList.get(position).getTask_attrs().getTerminal()
									.getAddress_name() + "taskType:" + taskType);
					// Import place one uses address_name rather than task_address_name, with the
					// same five-character cut.
					int length = mList.get(position).getTask_attrs()
							.getTerminal().getAddress_name().length();
					if (length > 5) {
						viewHoder.mPlaceOne.setText(mList.get(position)
								.getTask_attrs().getTerminal().getAddress_name()
								.subSequence(0, 5));
					} else {
						viewHoder.mPlaceOne.setText(mList.get(position)
								.getTask_attrs().getTerminal().getAddress_name());
					}
				} else {
					viewHoder.mPlaceOne.setText("暂无");
				}
				// 地址三
				if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
						.getTerminal().getReturn_address_name())
						&& taskType == 1) {
					// Import place three uses return_address_name, cut to five characters when it
					// is longer.
					int length = mList.get(position).getTask_attrs()
							.getTerminal().getReturn_address_name().length();
					if (length > 5) {
						viewHoder.mPlaceThree.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getReturn_address_name().subSequence(0, 5));
					} else {
						viewHoder.mPlaceThree.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getReturn_address_name());
					}
				} else {
					if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
							.getTerminal().getReturn_address_name())) {
						viewHoder.mPlaceThree.setText(mList.get(position)
								.getTask_attrs().getTerminal()
								.getReturn_address_name());
					} else {
						viewHoder.mPlaceThree.setText("暂无");
					}
				}
				// 时间
				if (mList.get(position).getSimple() != null) {
					// The same time, remark and payment rendering as in the export branch.
					if (!TextUtils.isEmpty(mList.get(position).getSimple()
							.getTask_exec_date())) {
						long time = 0;
						String simpletime = "";
						try {
							time = simpledate.parse(
									mList.get(position).getSimple()
											.getTask_exec_date()).getTime();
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
					if (!TextUtils.isEmpty(mList.get(position).getSimple()
							.getDemand_remark())) {
						viewHoder.mRemark.setVisibility(View.VISIBLE);
						viewHoder.mRemark.setText(mList.get(position)
								.getSimple().getDemand_remark());
					} else {
						viewHoder.mRemark.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(mList.get(position).getSimple()
							.getPayment_mode())) {
						if ("onLine".equals(mList.get(position).getSimple()
								.getPayment_mode())) {
							viewHoder.mPayway.setText("线上支付");
						} else {
							viewHoder.mPayway.setText("线下支付");
						}
					} else {
						viewHoder.mPayway.setText("暂无");
					}
				} else {
					viewHoder.mGetTime.setText("暂无");
					viewHoder.mPayway.setText("暂无");
					viewHoder.mRemark.setVisibility(View.GONE);
				}
			}
		}
		//公司名称
		if (!TextUtils.isEmpty(mList.get(position).getSponsor_name())) {
			// The sponsor name fills the company label, or "暂无" when it is empty.
			viewHoder.mCompanyName.setText(mList.get(position)
					.getSponsor_name());
		} else {
			viewHoder.mCompanyName.setText("暂无");
		}
		//普通状态，等待审核，确认
		if (MainApplication.taskStatus == 0) {
			// Controls follow the shared MainApplication.taskStatus. Status 0 shows the execute
			// button and progress, 1 shows only the confirm label, and any other value hides all
			// three. The status must be set before rows are drawn.
			viewHoder.mConfirm.setVisibility(View.GONE);
			viewHoder.mExecute.setVisibility(View.VISIBLE);
			viewHoder.mProcess.setVisibility(View.VISIBLE);
		} else if (MainApplication.taskStatus == 1) {
			viewHoder.mExecute.setVisibility(View.GONE);
			viewHoder.mConfirm.setVisibility(View.VISIBLE);
			viewHoder.mProcess.setVisibility(View.GONE);
		} else {
			viewHoder.mConfirm.setVisibility(View.GONE);
			viewHoder.mExecute.setVisibility(View.GONE);
			viewHoder.mProcess.setVisibility(View.GONE);
		}

		// 跳转到聊天
		viewHoder.mMassege.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A message tap resolves the row leader's uid to a chat id through the customers
				// endpoint before any chat screen opens.
				String client_id = mList.get(position).getLeader();
				ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>();
				namevalue.add(new BasicNameValuePair("lang", "zh"));
				namevalue.add(new BasicNameValuePair("operate", "GET"));
				namevalue.add(new BasicNameValuePair("request_content",
						"get_easemob_info_by_uid"));
				namevalue.add(new BasicNameValuePair("userId", client_id));
				// The signature is computed over the four parameters alone. It is added to the
				// query only afterwards, so it never signs itself.
				String sign = SignUtil.getSignString(namevalue, "");
				RequestParams param = new RequestParams();
				param.addQueryStringParameter(namevalue);
				param.addQueryStringParameter("sign", sign);
				String path = Constants.customersUrl();
				HttpUtils http = new HttpUtils();
				// The request is asynchronous. The chat screen opens from onSuccess, after the
				// click handler has already returned.
				http.send(HttpRequest.HttpMethod.GET, path, param,
						new RequestCallBack<String>() {

							// On failure nothing happens, so the tap has no visible result.
							@Override
							public void onFailure(HttpException error,
									String msg) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									// The response must hold resultData.easemobId. If the JSON
									// lacks it, the exception is caught and no chat opens.
									JSONObject js = new JSONObject(responseInfo.result);
									String uid = js.getJSONObject("resultData").getString("easemobId");
									Log.e("LOG_TAG", "demandlistadapter" + uid);
									Intent intent = new Intent(mContext,
											ChatActivity.class);
									intent.putExtra("userId", uid);
									// The chat screen gets the resolved chat id plus the leader's
									// display name.
									intent.putExtra("username", mList.get(position).getLeader_name());
									mContext.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		
		//跳转到任务详情
		viewHoder.mExecute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An execute tap derives its own copies of the row's values instead of reading the
				// labels, then sends them to the detail screen.
				String task_id = mList.get(position).getTid();
				Intent intent = new Intent(mContext, TaskDetailActivity.class);
				String uid = mList.get(position).getSponsor();
				String name = mList.get(position).getLeader_name();
				Log.e("LOG_TAG", uid + "=====" + name);
				//地址
				String placetwo = null;
				// Unlike the row, placetwo is set only when both city and county exist. Otherwise
				// it stays null in the bundle.
				if(mList.get(position).getCategory() != null && 
						mList.get(position).getCategory().get("city") != null && 
						mList.get(position).getCategory().get("county") != null) {
					String place = "";
					place = mList.get(position).getCategory().get("city")
							.getCategory_name()
							+ mList.get(position).getCategory().get("county")
									.getCategory_name();

					Log.e("LOG_TAG", place);

					// The same five-character cut as the row, applied to the joined city and
					// county name.
					if (place.length() >= 5) {
						placetwo = (String) place.subSequence(0, 5);
					} else {
						placetwo = place;
					}
				}
				// 三个地址
				String placeone = "", placethree = "" ;
				// 进出类型
				if (mList.get(position).getTitle() != null) {
					// The same two-character title test as in getView picks the export or import
					// addresses.
					String type = mList.get(position).getTitle().substring(0, 2);
					if ("出口".equals(type)) {
						// 出口地址1
						if (mList.get(position).getTask_attrs().getTerminal() != null) {
							if (!TextUtils.isEmpty(mList.get(position)
									.getTask_attrs().getTerminal()
									.getTask_address_name())) {
								// When longer than five characters, the export task address is cut
								// to its first five.
								int length = mList.get(position).getTask_attrs()
										.getTerminal().getTask_address_name()
										.length();
								if (length > 5) {
									placeone = mList.get(position)
											.getTask_attrs().getTerminal()
											.getTask_address_name()
											.subSequence(0, 5).toString();
								} else {
									placeone = mList.get(position)
											.getTask_attrs().getTerminal()
											.getTask_address_name().toString();
								}
							} else {
								if (!TextUtils.isEmpty(mList.get(position)
										.getTask_attrs().getTerminal()
										.getTask_address_name())) {
									placeone = mList.get(position)
											.getTask_attrs().getTerminal()
											.getTask_address_name();
								} else {
									placeone = "暂无";
								}
							}
							// 地址3
							if (!TextUtils.isEmpty(mList.get(position)
									.getTask_attrs().getTerminal()
									.getReturn_task_address_name())) {
								// The export return address is cut the same way, or becomes "暂无"
								// when it is empty.
								int length = mList.get(position).getTask_attrs()
										.getTerminal()
										.getReturn_task_address_name().length();
								if (length > 5) {
									placethree = mList.get(position)
											.getTask_attrs().getTerminal()
											.getReturn_task_address_name()
											.subSequence(0, 5).toString();
									Log.e("LOG_TAG", "taskadapter placethree1"
											+ placethree);
								} else {
									placethree = mList.get(position)
											.getTask_attrs().getTerminal()
											.getReturn_task_address_name()
											.toString();
									Log.e("LOG_TAG", "taskadapter placethree2"
											+ placethree);
								}
							} else {
								placethree = "暂无";
								Log.e("LOG_TAG", "taskadapter placethree3"
										+ placethree);
							}
						} else {
							placeone = "暂无";
							placethree = "暂无";
							Log.e("LOG_TAG", "taskadapter placethree4"
									+ placethree);
						}
						Log.e("LOG_TAG", "taskadapter placethree5" + placethree);
					} else {
						// 进口地址1
						if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
								.getTerminal().getAddress_name())) {
							// The import address_name is cut to five characters, or becomes "暂无"
							// when it is empty.
							int length = mList.get(position).getTask_attrs()
									.getTerminal().getAddress_name().length();
							if (length > 5) {
								placeone = mList.get(position).getTask_attrs()
										.getTerminal().getAddress_name()
										.subSequence(0, 5).toString();
							} else {
								placeone = mList.get(position).getTask_attrs()
										.getTerminal().getAddress_name();
							}
						} else {
							placeone = "暂无";
						}
						// 进口地址3
						if (!TextUtils.isEmpty(mList.get(position).getTask_attrs()
								.getTerminal().getReturn_address_name())) {
							// The import return_address_name follows the same cut-or-"暂无" rule.
							int length = mList.get(position).getTask_attrs()
									.getTerminal().getReturn_address_name().length();
							if (length > 5) {
								placethree = mList.get(position).getTask_attrs()
										.getTerminal().getReturn_address_name()
										.subSequence(0, 5).toString();
							} else {
								placethree = mList.get(position).getTask_attrs()
										.getTerminal().getReturn_address_name()
										.toString();
							}
						} else {
							if (!TextUtils.isEmpty(mList.get(position)
									.getTask_attrs().getTerminal()
									.getReturn_address_name())) {
								placethree = mList.get(position).getTask_attrs()
										.getTerminal().getReturn_address_name()
										.toString();
							} else {
								placethree = "暂无";
							}
						}
					}
				}
				// 任务类型
				String tasktype = null;
				// The task type is the title's first two characters, or null when there is no
				// title.
				if(mList.get(position).getTitle() != null) {
					tasktype = mList.get(position).getTitle().substring(0, 2);
				}
				// 公司名称
				String conpanyname = null;
				// The company name stays null, not "暂无", when the sponsor name is empty.
				if (!TextUtils.isEmpty(mList.get(position).getSponsor_name())) {
					conpanyname = mList.get(position).getSponsor_name();
				}
				// 当前状态
				String do_state = mList.get(position).getDo_state();
				//柜量
				String amount = null;
				if(mList.get(position).getSku() != null) {
					// The container count comes from sku_amount, not from the amount field the row
					// shows, and is null without a sku.
					amount = mList.get(position).getSku().getSku_amount();
				}
				// Every derived value travels inside a single Bundle, stored under the extra key
				// "bundle".
				Bundle bundle = new Bundle();
				bundle.putString("placeone", placeone);
				bundle.putString("placetwo", placetwo);
				bundle.putString("placethree", placethree);

				bundle.putString("tasktype", tasktype);
				bundle.putString("conpanyname", conpanyname);
				bundle.putString("task_id", task_id);
				bundle.putString("do_state", do_state);
				bundle.putString("amount", amount);
				bundle.putString("uid", uid);
				bundle.putString("name", name);
				intent.putExtra("bundle", bundle);

				// Starts the detail screen from the adapter's context.
				mContext.startActivity(intent);
			}
		});
		// Returns the same view that was inflated or reused, now fully bound.
		return convertView;

	}

	/**
	 * Holds one row's child views so that binding skips repeated lookups. line is the plain spacer
	 * view that is hidden on the first row.
	 */
	class ViewHoder {
		private TextView mCompanyName, mTaskType, mBoxType, mBoxWeight,
				mGetTime, mTotal, mConfirm, mRemark, mPlaceOne, mPlaceTwo,
				mPlaceThree, mCooperationTwo, mCooperationThree, mProgress,
				mUpProgress, mPayway, mCostType;
		private CirCleText mSuspension, mBounded, mDg, mQuaran;
		private ImageView mMassege;
		private LinearLayout mProcess;
		private Button mExecute;
		private View line;

	}

}
