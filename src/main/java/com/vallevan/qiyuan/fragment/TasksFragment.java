/*
 * Shows the user's tasks in a pull-to-refresh list split into three tabs, where each tab sets a
 * do_state filter ("1", "4" or "2") that search and the two pull handlers send as query_str in a
 * request-code-12 RspRequestThread. Each reply goes through replyFor, which hands it to mHandler
 * only if state still equals the value asked for. mHandler parses the task_list JSON into
 * TaskListVO rows, replacing mList for a first page (currentposition 0) or appending for later
 * pages, then binds TaskAdapter. Tapping a row packs shortened place names and task fields into a
 * Bundle and starts TaskDetailActivity. onViewCreated assigns listView before onActivityCreated
 * checks the first tab and starts the first search, and the reply handler relies on that field.
 */
package com.vallevan.qiyuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.TaskDetailActivity;
import com.vallevan.qiyuan.adapter.TaskAdapter;
import com.vallevan.qiyuan.entity.PlaceVO;
import com.vallevan.qiyuan.entity.SimpleVO;
import com.vallevan.qiyuan.entity.SkuVO;
import com.vallevan.qiyuan.entity.TaskAttrs;
import com.vallevan.qiyuan.entity.TaskListVO;
import com.vallevan.qiyuan.entity.TaskModel;
import com.vallevan.qiyuan.entity.Terminal;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's InflateParams warning is suppressed because onCreateView inflates the layout with a null
 * root.
 */
@SuppressLint("InflateParams")
public class TasksFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	 
	/**
	 * No-op default for the host callbacks; it is static, so it is shared by every instance, and
	 * onAttach overwrites it with the attaching activity.
	 */
	private static MainOptionCallbacks sDummyCallbacks = new MainOptionCallbacks() {
		@Override
		public void onClassPhotoOption(int option) {
		};
	};

	List<TaskModel> excutingTask = new ArrayList<TaskModel>();
	List<TaskModel> completeTask = new ArrayList<TaskModel>();
	private PullToRefreshListView listView;
	/**
	 * Rows shown by TaskAdapter; the adapter is given this same list object, which is cleared on a
	 * first-page reply or a failure, appended to on later pages, and indexed by onItemClick.
	 */
	private ArrayList<TaskListVO> mList = new ArrayList<TaskListVO>();
	private TaskAdapter mAdapter;
	/**
	 * 0 until a tab is checked, then 1, 2 or 3 for the progress, comprogress and complete tabs;
	 * sent to the detail screen, and onResume re-searches only when it is 1.
	 */
	private int tab_position = 0;
	/**
	 * 0 when the pending request is a first page, so the reply replaces mList; 1 after a pull-up,
	 * so the reply is appended.
	 */
	private int currentposition = 0;
	 

	/**
	 * Row being built in the parse loop; reassigned for each item, so after the loop it holds the
	 * last one parsed.
	 */
	private TaskListVO vo;
	/**
	 * Built per item from the details' goods_attrs under the keys county, province and city; any
	 * of the three values may be null when that part was absent.
	 */
	private Map<String, PlaceVO> category;

	/**
	 * do_state filter sent in query_str and also the key replyFor compares to drop stale replies;
	 * null until a tab is checked or UmengClickToComplete runs.
	 */
	protected String state;

	/**
	 * 1-based page number sent as "pager"; search and pull-down reset it to 1 and each pull-up
	 * adds one, so a search followed by two pull-ups asks for pages 1, 2 and 3.
	 */
	private int page_count = 1;

	/**
	 * Set whenever a request shows dialog 0; saved in onSaveInstanceState, read back in
	 * restoredFragmentState, and checked by mHandler before dismissing the dialog.
	 */
	private boolean isDialogShowing;

	/**
	 * Receives request replies only through the wrappers from replyFor, which call handleMessage
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Code 12 is the request code every request in this fragment passes to
			// RspRequestThread.
			if(msg.what == 12) {
				
				// The pull indicator is stopped whatever the outcome, before the result is
				// examined.
				listView.onRefreshComplete();
				
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// A success with no payload leaves the list and the adapter untouched.
					if (msg.obj != null) {
						String string = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "taskfragment全部内容: "+string);
						try {
							JSONObject object = new JSONObject(string);
							JSONArray jsonArray = object.getJSONArray("task_list");
							 Log.e("LOG_TAG", jsonArray.length()+"");
							// Example: a search sets currentposition 0, so page 1 replaces the
							// rows; a pull-up sets 1, so page 2's items are added after page 1's.
							if (currentposition == 0) {
								mList.clear();
							}
							// getString and getJSONObject on a missing required key throw
							// JSONException, which ends the whole loop; items already added stay,
							// the half-built one is dropped, and the adapter is still bound below.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object1 = (JSONObject) jsonArray
										.get(i);
								Log.e("LOG_TAG", "taskffragment object" + i
										+ ":" + object1.toString());
								vo = new TaskListVO();
								vo.setProgress(object1.getString("progress"));
								vo.setLeader_icon(object1
										.getString("leader_icon"));
								vo.setDo_state(object1.getString("do_state"));
								vo.setTitle(object1.getString("title"));
								vo.setSponsor_name(object1
										.getString("sponsor_name"));
								vo.setLeader(object1.getString("leader"));
								vo.setLeader_name(object1
										.getString("leader_name"));
								vo.setTid(object1.getString("tid"));
								vo.setPublish_state(object1
										.getString("publish_state"));
								vo.setIcon(object1.getString("icon"));
								vo.setSource_id(object1.getString("source_id"));
								vo.setFinish_time(object1
										.getString("finish_time"));
								vo.setSponsor(object1.getString("sponsor"));
								vo.setSponsor_icon(object1
										.getString("sponsor_icon"));
								vo.setSource(object1.getString("source"));
								// publish_time is optional; when absent its setter is simply not
								// called.
								try {
									vo.setPublish_time(object1
											.getString("publish_time"));
								} catch (Exception e) {

								}
								vo.setCreate_time(object1
										.getString("create_time"));
								vo.setTno(object1.getString("tno"));
								vo.setStart_time(object1
										.getString("start_time"));

								// lines is optional and falls back to an empty string.
								try {
									vo.setLines(object1.getString("lines"));
								} catch (Exception e) {
									vo.setLines("");
								}

								vo.setCancel_state(object1
										.getString("cancel_state"));
								vo.setSource_no(object1.getString("source_no"));
								try {
									vo.setPlanned_start_time(object1
											.getString("planned_start_time"));
								} catch (Exception e) {
								}

							
								// task_attrs is required; every parsed row therefore gets a
								// TaskAttrs with a Terminal, which onItemClick reads without null
								// checks.
								JSONObject task_attrs = object1
										.getJSONObject("task_attrs");
								TaskAttrs attrs = new TaskAttrs();
								Terminal terminal = new Terminal();
								// Import pickup address comes only from the nested terminal
								// object; when it is missing the setter is skipped and the log
								// shows null.
								String address_name = null;
								try {
									JSONObject object2 = task_attrs
											.getJSONObject("terminal");
									address_name = object2
											.getString("address_name");
									terminal.setAddress_name(address_name);
								} catch (Exception e) {
								}
								Log.e("LOG_TAG", "taskfragment::::进口提地址: "+address_name);
								// Import return address: the flat
								// task_ctnr_return_terminal_address string first, falling back to
								// the nested task_ctnr_return_terminal.address_name when the flat
								// one is missing or empty; it ends as "" when neither exists.
								String return_terminal_address = "";
								try {
									 return_terminal_address = task_attrs
											.getString("task_ctnr_return_terminal_address");
								} catch (Exception e) {
								}
								if (return_terminal_address.equals("")) {
									try {
										JSONObject return_terminal = task_attrs
												.getJSONObject("task_ctnr_return_terminal");
										 return_terminal_address = return_terminal
												.getString("address_name");
									} catch (Exception e) {
									}
								}
								terminal.setReturn_address_name(return_terminal_address);
								Log.e("LOG_TAG", "taskfragment::::进口还地址: "+return_terminal_address);
                                 
								// Export pickup address uses the same two-step lookup: flat
								// task_terminal_address, else nested task_terminal.address_name,
								// else "".
								String task_address_name="";
								try {
									task_address_name = task_attrs.getString("task_terminal_address");
								} catch (Exception e) {
								}
								if(task_address_name.equals("")) {
									try {
										JSONObject return_task_address_name = task_attrs.getJSONObject("task_terminal");
									    task_address_name = return_task_address_name.getString("address_name");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								Log.e("LOG_TAG", "taskfragment::::出口提地址: "+task_address_name);
								terminal.setTask_address_name(task_address_name);
								
								// Export return address is read only from nested
								// ctnr_return_terminal; its setter runs only when that lookup
								// succeeds.
								String return_task_address_name="";
								try {
									JSONObject return_task_terminal_address = task_attrs.getJSONObject("ctnr_return_terminal");
									return_task_address_name = return_task_terminal_address.getString("address_name");
									terminal.setReturn_task_address_name(return_task_address_name);
								} catch (Exception e) {
									e.printStackTrace();
								}		
							Log.e("LOG_TAG", "taskfragment::::出口还地址: "+return_task_address_name);
								
								attrs.setTerminal(terminal);
								vo.setTask_attrs(attrs);
								// important arrives as a string; if it ends with a double quote
								// its first and last characters are cut, so a quoted "{...}"
								// becomes {...} before it is parsed as JSON.
								String important = null;
								try {
									important = object1
											.getString("important");
									if (!TextUtils.isEmpty(important)
											&& important.endsWith("\"")) {
										important = important.substring(1,
												important.length() - 1);
									}
									
								} catch (Exception e) {
									
								}
								// A missing or empty important shows "暂无" as the amount; a present
								// but unparsable one is swallowed and leaves amount unset, and a
								// missing costType leaves amount set but costtype unset.
								if (!TextUtils.isEmpty(important)) {
									try {
										JSONObject important_object = new JSONObject(
												important);
										if (important_object == null) {
											
										} else {
											vo.setAmount(important_object
													.getString("amount"));
											JSONObject cost_object = important_object
													.getJSONObject("costType");
											if (cost_object == null) {
												

											} else {
												try {
													vo.setCosttype(cost_object
															.getString("name"));
												} catch (Exception e) {
													
												}

											}
										}

									} catch (Exception e) {
									}
								} else {
									vo.setAmount("暂无");
								}
								// simple is required; unless it already starts with "{" its first
								// and last characters are cut, as for important. A parse failure
								// here is outside the inner try and ends the whole loop.
								String simple = object1.getString("simple");
								if (simple != null) {
									int length = simple.length();
									JSONObject object_simple = null;
									if (!simple.startsWith("{")) {
										String sub_simple = (String) simple
												.subSequence(1, length - 1);
										object_simple = new JSONObject(
												sub_simple);
									} else {
										object_simple = new JSONObject(simple);
									}
								
									
									
									// Inside this block bl_number, eta, port, carrier, doc_pickup
									// and payment_mode are required together; if any is missing
									// setSimple is never called for this row, while the other keys
									// are optional one by one.
									try {
										SimpleVO simple_vo = new SimpleVO();

										try {
											simple_vo
													.setOrder_number(object_simple
															.getString("order_number"));
										} catch (Exception e) {
											
										}

										try {
											simple_vo.setVsl(object_simple
													.getString("vsl"));
										} catch (Exception e) {
											
										}

										try {
											  simple_vo
												.setDemand_remark(object_simple.getString("demand_remark")); 
										} catch (Exception e) {
											e.printStackTrace();
										}

										simple_vo.setBl_number(object_simple
												.getString("bl_number"));
										simple_vo.setEta(object_simple
												.getString("eta"));
										simple_vo.setPort(object_simple
												.getString("port"));
										simple_vo.setCarrier(object_simple
												.getString("carrier"));
										simple_vo.setDoc_pickup(object_simple
												.getString("doc_pickup"));
										simple_vo
												.setPayment_mode(object_simple
														.getString("payment_mode"));

										try {
											simple_vo
													.setDischargingport(object_simple
															.getString("dischargingport"));
										} catch (Exception e) {
											
										}
									
										
										// Falls back to task_terminal only when
										// task_terminal_address exists but is empty; if the first
										// key is missing the setter is skipped without trying the
										// fallback.
										try {
											 String task_terminal = object_simple.getString("task_terminal_address");
											 if(task_terminal.isEmpty()) {
												 task_terminal = object_simple.getString("task_terminal");
											 }
										
											simple_vo
													.setTask_terminal_address(task_terminal);
										} catch (Exception e) {
											
										}
										
										// Same rule for the return terminal: ctnr_return_terminal
										// is tried only when task_ctnr_return_terminal_address is
										// present and empty.
										try {
											 String ctnr_task_terminal = object_simple.getString("task_ctnr_return_terminal_address");
											 if(ctnr_task_terminal.isEmpty()) {
												 ctnr_task_terminal  = object_simple.getString("ctnr_return_terminal");
											 }
										
											simple_vo
													.setTask_ctnr_return_terminal_address(ctnr_task_terminal);
										} catch (Exception e) {
											
										}

						
										try {
											simple_vo.setLoadingport(object_simple
													.getString("loadingport"));
										} catch (Exception e) {
											
										}
										try {
											simple_vo.setDestination(object_simple
													.getString("destination"));
										} catch (Exception e) {
											
										}
										try {
											simple_vo
													.setTask_exec_date(object_simple
															.getString("task_exec_date"));
										} catch (Exception e) {
											
										}
										vo.setSimple(simple_vo);
									} catch (Exception e) {
										e.printStackTrace();
										
									}
								}
								// detailed is required and gets the same quote stripping as
								// important.
								String details = object1.getString("detailed");
								if (!TextUtils.isEmpty(details)
										&& details.endsWith("\"")) {
									details = details.substring(1,
											details.length() - 1);
								}
								// Any failure inside this try is swallowed and the row is still
								// added; goods_info.goods_attrs is needed first, so without it
								// neither category nor sku is set.
								if (!TextUtils.isEmpty(details)) {
									try {							
										JSONObject details_object = new JSONObject(
												details);
										JSONObject goods_info = details_object
												.getJSONObject("goods_info");
										JSONObject goods_attrs = goods_info
												.getJSONObject("goods_attrs");
										category = new HashMap<String, PlaceVO>();
										// Each county field is optional on its own; county_vo
										// stays null only when the county object itself is
										// missing.
										PlaceVO county_vo = null;
										try {
											JSONObject 	county = goods_attrs.getJSONObject("county");
											 county_vo = new PlaceVO();
											try {
												county_vo.setIcon(county.getString("icon"));
											} catch (Exception e) {
												
											}
				
											try {
												county_vo.setCategory_name(county.getString("category_name"));
											} catch (Exception e) {
												
											}
									
											try {										
												county_vo.setCategory_value(county.getString("category_value"));
											} catch (Exception e) {
												
											}
									
											try {
												 county_vo.setCategory_id(county.getString("category_id"));
											} catch (Exception e) {
												
											}
								
											try {
												county_vo.setDis_order(county.getString("dis_order"));
											} catch (Exception e) {
												
											}
									
											try {	
											
												county_vo.setCategory_code(county.getString("category_code"));
											} catch (Exception e) {
												
											}
											 
										} catch (Exception e) {
											e.printStackTrace();
										}															
									
										 // Province fields are read without individual guards, so
										 // a missing field leaves a partly filled province_vo in
										 // the map, while a missing province object leaves it
										 // null.
										 PlaceVO province_vo = null;
										
										 try {
											 
											JSONObject province = goods_attrs.getJSONObject("province");
											province_vo = new PlaceVO();				
											province_vo.setIcon(province.getString("icon"));
											province_vo.setCategory_name(province.getString("category_name"));
											province_vo.setCategory_value(province.getString("category_value"));
											province_vo.setCategory_id(province.getString("category_id"));
											province_vo.setDis_order(province.getString("dis_order"));
											province_vo.setCategory_code(province.getString("category_code"));
										 
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										

										PlaceVO city_vo = null;
										try {
											JSONObject city = goods_attrs.getJSONObject("city");
											city_vo = new PlaceVO();
											try {
												city_vo.setIcon(city.getString("icon"));
											} catch (Exception e) {
												
											}
				
											try {
												city_vo.setCategory_name(city.getString("category_name"));
											} catch (Exception e) {
												
											}
									
											try {										
												city_vo.setCategory_value(city.getString("category_value"));
											} catch (Exception e) {
												
											}
									
											try {
												city_vo.setCategory_id(city.getString("category_id"));
											} catch (Exception e) {
												
											}
								
											try {
												city_vo.setDis_order(city.getString("dis_order"));
											} catch (Exception e) {
												
											}
									
											try {	
												city_vo.setCategory_code(city.getString("category_code"));
											} catch (Exception e) {
												
											}									
										} catch (Exception e) {
											e.printStackTrace();
										}			
										// The map can hold null values; onItemClick only builds a
										// place name when both city and county are non-null.
										category.put("county", county_vo);
										category.put("province", province_vo);
										category.put("city", city_vo);

										vo.setCategory(category);

										// sku_info with sku_currency and sku_name is required;
										// optString gives "" for a missing sku_amount; a missing
										// sku_attrs ends the block after category is set but
										// before setSku.
										JSONObject sku_object = details_object
												.getJSONObject("sku_info");
										SkuVO sku_vo = new SkuVO();
										sku_vo.setSku_currency(sku_object.getString("sku_currency"));
										sku_vo.setSku_name(sku_object.getString("sku_name"));
										sku_vo.setSku_amount(sku_object.optString("sku_amount"));
										try {
											sku_vo.setSku_count(sku_object.getString("sku_count"));
										} catch (Exception e) {
											
										}
								
										JSONObject sku_info = sku_object.getJSONObject("sku_attrs");
										try {
											sku_vo.setSuspension_cgo(sku_info.getString("suspension_cgo"));
										} catch (Exception e) {
											
										}
								
										try {
											sku_vo.setBonded_cgo(sku_info.getString("bonded_cgo"));
										} catch (Exception e) {
											
										}
								
										try {
											sku_vo.setDg_cgo(sku_info.getString("dg_cgo"));
										} catch (Exception e) {
											
										}
								
										try {	
											sku_vo.setQuarantine_requested(sku_info.getString("quarantine_requested"));
										} catch (Exception e) {
											
										}
								
										try {	
											sku_vo.setSku_weight(sku_info.getString("sku_weight"));
										} catch (Exception e) {
											
										}
								
										try {	
											sku_vo.setSku_type(sku_info.getString("sku_type"));
										} catch (Exception e) {
											
										}
								
										try {	
											sku_vo.setSku_size(sku_info.getString("sku_size"));
										} catch (Exception e) {
											
										}
										
										// Overwrites the simple record's task_terminal with
										// details.task_terminal.address_name, but only for rows
										// whose simple block was parsed.
										if (details_object != null) {
											try {
												JSONObject task_terminal = details_object.getJSONObject("task_terminal");
												if(vo.getSimple() != null) {
													vo.getSimple().setTask_terminal(task_terminal.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}									
										}					
										vo.setSku(sku_vo);																					
								
									} catch (Exception e) {

									}
								}							
								// Added even when the important or detailed parts failed, so those
								// fields may be unset on a listed row.
								mList.add(vo);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter is created on the first reply, and the refresh listener is
						// registered only then, so pull gestures start requests only after a first
						// reply has arrived.
						if (mAdapter == null) {
							mAdapter = new TaskAdapter(getActivity(), mList);
							listView.setAdapter(mAdapter);
							listView.setOnRefreshListener(TasksFragment.this);
						} else {
							mAdapter.setListEntity(mList);
							mAdapter.notifyDataSetChanged();
						}
					}

					break;
				// A failure empties the list and shows it empty, whichever page was asked for,
				// then optErrorResult reports msg.obj to the user.
				case RspRequestThread.REQUEST_DATA_FAIL:
					Log.e("LOG_TAG", "" + msg.obj);
					if(mList  != null ) {
						mList.clear();	
					}
					if (mAdapter == null) {
						mAdapter = new TaskAdapter(getActivity(), mList);
						listView.setAdapter(mAdapter);
			
						listView.setOnRefreshListener(TasksFragment.this);
					} else {
						mAdapter.setListEntity(mList);
						mAdapter.notifyDataSetChanged();
					}

					RspRequestThread.optErrorResult(getActivity(), msg.obj);
				default:
					break;
				}		
			// Activity.dismissDialog throws IllegalArgumentException when no dialog 0 was shown
			// through showDialog, which is caught here.
			if (isDialogShowing && getActivity() != null) {
				try {
					getActivity().dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		}
	};

	/**
	 * The host activity must implement this; onAttach throws otherwise.
	 */
	public interface MainOptionCallbacks {
		void onClassPhotoOption(int cmd);
	}

	/**
	 * Loads the completed filter ("2") from page 1 and sets taskStatus 2, matching the complete
	 * tab; it does not change tab_position or the checked radio button.
	 */
	public void UmengClickToComplete() {

		state = "2";
		page_count = 1;
		search();
		MainApplication.taskStatus = 2;		
	}

	/**
	 * Registers the tab listener before checking the progress button, so that check runs the
	 * listener and starts the first search with state "1".
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("LOG_TAG", "tasksfragmentonActivityCreated");
		View currentView = getView();
		RadioGroup tabGroup = (RadioGroup) currentView
				.findViewById(R.id.rg_task_tabs);
		tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						FragmentTransaction transaction = getChildFragmentManager()
								.beginTransaction();
						// Tab to filter: progress gives state "1" and taskStatus 0, comprogress
						// "4" and 1, complete "2" and 2; only the progress branch sets the list to
						// accept pulls in both directions.
						switch (checkedId) {
						case R.id.rb_task_progress:							
							state = "1";
							page_count = 1;
							tab_position = 1;
							listView.setMode(PullToRefreshBase.Mode.BOTH);
							search();
							MainApplication.taskStatus = 0;							
							break;
						case R.id.rb_task_comprogress:
							state = "4";
							page_count = 1;
							tab_position = 2;
							search();
							MainApplication.taskStatus = 1;
							break;
						case R.id.rb_task_complete:
							state = "2";
							page_count = 1;
							tab_position = 3;
							search();
							MainApplication.taskStatus = 2;
							break;
						}
						transaction.commit();
					}
				});

		((RadioButton) currentView.findViewById(R.id.rb_task_progress))
				.setChecked(true);
	
		// Argument value 4 opens on the completed tab. This fires a second search right after the
		// default tab's first one, whose reply is then dropped.
		if (getArguments() != null && getArguments().getInt("value") == 4) {
	
			tabGroup.check(R.id.rb_task_complete);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();	
		Log.e("LOG_TAG", "onDetach");
	}

	/**
	 * When the fragment is visible and on the progress tab, resuming reloads page 1, so rows
	 * appended by earlier pull-ups are replaced.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Log.e("LOG_TAG", "TasksFragment+onResume");
		if (getUserVisibleHint()) {

			Log.e("LOG_TAG", "TasksFragment+setUserVisibleHint");
			if (tab_position == 1) {
				Log.e("LOG_TAG",
						"TasksFragment + search+setUserVisibleHint");
				search();
			}
		}
	}

	/**
	 * Only delegates; visibility is read through getUserVisibleHint in onResume.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		MethodUtils.myLog("onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MethodUtils.myLog("onDestroy");
	}

	/**
	 * Only the dialog flag is saved here; restoredFragmentState reads it back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		MethodUtils.myLog("onSaveInstanceState");
		outState.putBoolean("isDialogShowing", isDialogShowing);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("LOG_TAG", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("LOG_TAG", "onCreateView");
		// With a null root the layout's own root layout params are not applied; this is the case
		// the InflateParams suppression covers.
		return inflater.inflate(R.layout.fragmen_task_layout, null);
	}

	/**
	 * listView must be found here because onActivityCreated's first search and every reply use it.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("LOG_TAG", "onViewCreated");
		listView = (PullToRefreshListView) getView().findViewById(
				R.id.lv_task);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int row, long id) {

				// The list's header view shifts row positions by one; the detail screen gets its
				// values from the task on the tapped row.
				final int position = row - ((ListView) parent).getHeaderViewsCount();
				// position indexes mList, which holds the rows in adapter order.
				TaskListVO task = mList.get(position);
				String.valueOf(task);

				String task_id = mList.get(position).getTid();
				Intent intent = new Intent(getActivity(),
						TaskDetailActivity.class);

				// uid is the sponsor id and name the leader name; both are sent to the detail
				// screen.
				String uid = mList.get(position).getSponsor();
				String name = mList.get(position).getLeader_name();
				Log.e("LOG_TAG", uid + "=====" + name);
				// placetwo is the city name followed by the county name, cut to five characters:
				// city "Abc" and county "Defgh" give "AbcDefgh" and then "AbcDe". It stays null
				// without a category or without both city and county.
				String placetwo = null;
				if (mList.get(position).getCategory() != null) {
					if (mList.get(position).getCategory().get("city") != null
							&& mList.get(position).getCategory().get("county") != null) {
						String place = mList.get(position).getCategory()
										.get("city").getCategory_name()
								+ mList.get(position).getCategory()
										.get("county").getCategory_name();
						Log.e("LOG_TAG", place);
						if (place.length() >= 5) {
							placetwo = (String) place.subSequence(0, 5);
						} else {
							placetwo = place;
						}
					}
				}
				String placeone = "";
				String placethree = "";
				// The title's first two characters choose the branch: "出口" rows use the export
				// pickup and return addresses, all others use the import ones.
				if (mList.get(position).getTitle() != null) {
					String type = mList.get(position).getTitle().substring(0,
							2);
					// Each address over five characters is cut to its first five, so "Terminal1"
					// becomes "Termi"; an empty or missing address shows "暂无".
					if ("出口".equals(type)) {
						 if(!TextUtils.isEmpty(mList.get(position).getTask_attrs().getTerminal().getTask_address_name())) {
							if( mList.get(position).getTask_attrs().getTerminal().getTask_address_name().length() > 5) { 
								placeone = (String) mList.get(position).getTask_attrs().getTerminal().getTask_address_name().subSequence(0,5);
							}else {
								placeone = mList.get(position).getTask_attrs().getTerminal().getTask_address_name();
							}
						}else if(!TextUtils.isEmpty(mList.get(position).getTask_attrs().getTerminal().getTask_address_name())){
							placeone =mList.get(position).getTask_attrs().getTerminal().getTask_address_name();
						}else {
							placeone = "暂无";
						}
						if(!TextUtils.isEmpty(mList.get(position).getTask_attrs().getTerminal().getReturn_task_address_name())) {
							if(mList.get(position).getTask_attrs().getTerminal().getReturn_task_address_name().length() >5 ) {
								placethree = (String) mList.get(position).getTask_attrs().getTerminal().getReturn_task_address_name().subSequence(0, 5);
							}else {
								placethree =mList.get(position).getTask_attrs().getTerminal().getReturn_task_address_name();
							}
						}else {
							placethree = "暂无";
						}				
					} else {
						if(!TextUtils.isEmpty(mList.get(position).getTask_attrs().getTerminal().getAddress_name())) {
							if(mList.get(position).getTask_attrs().getTerminal().getAddress_name().length() >5) {
								placeone = (String) mList.get(position).getTask_attrs().getTerminal().getAddress_name().subSequence(0,5);
							}else {
								placeone = mList.get(position).getTask_attrs().getTerminal().getAddress_name();
							}	
						}else {
							placeone = "暂无";
						}	
				
						if(!TextUtils.isEmpty(mList.get(position).getTask_attrs().getTerminal().getReturn_address_name())) {
							if(mList.get(position).getTask_attrs().getTerminal().getReturn_address_name().length() > 5) {
								placethree = (String) mList.get(position).getTask_attrs().getTerminal().getReturn_address_name().subSequence(0,5);
							}else {
								placethree =mList.get(position).getTask_attrs().getTerminal().getReturn_address_name();
							}							
						}else if(!TextUtils.isEmpty(mList.get(position).getTask_attrs().getTerminal().getReturn_address_name())){
							placethree = mList.get(position).getTask_attrs().getTerminal().getReturn_address_name();
						}else{
							placethree = "暂无";
						}			
					}
				}

				// tasktype is the same two-character prefix that chose the address branch above.
				String tasktype = null;
				if (mList.get(position).getTitle() != null) {
					tasktype = mList.get(position).getTitle().substring(0, 2);
				}
				String conpanyname = null;
				if (!TextUtils.isEmpty(mList.get(position).getLeader_name())) {
					conpanyname = mList.get(position).getLeader_name();
				}
				String do_state = mList.get(position).getDo_state();

				// The amount sent comes from the sku block, not from important, and stays null
				// when the sku was not parsed.
				String amount = null;
				if (mList.get(position).getSku() != null) {
					amount = mList.get(position).getSku().getSku_amount();
				}
				// All values travel inside one Bundle under the intent extra "bundle", with
				// tab_position telling the detail screen which tab the row came from.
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
				bundle.putInt("tab_position", tab_position);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Restores the flag saved by onSaveInstanceState so a reply after recreation still dismisses
	 * the dialog.
	 */
	@Override
	public void restoredFragmentState(Bundle savedInstanceState) {
		isDialogShowing = savedInstanceState.getBoolean("isDialogShowing");
	}

	
	/**
	 * Pull-down always reloads page 1 and sets currentposition 0 so the reply replaces the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentposition = 0;
		page_count = 1;

		MethodUtils.getImeiMap(getActivity());

		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		// For the progress tab the request carries pager "1", pager_len PAGE_SIZE and query_str
		// "do_state=1&publish_state=1".
		map.put("pager", page_count + "");
		map.put("pager_len",
				com.vallevan.qiyuan.utils.Constants.PAGE_SIZE);
		map.put("query_str", "do_state=" + state + "&publish_state=" + 1);
		// The dialog is shown before the request starts; mHandler dismisses it when the matching
		// reply arrives.
		getActivity().showDialog(0);
		isDialogShowing = true;
		new RspRequestThread(
				12, map,
				replyFor(state), getActivity()).start();

	}
	
	/**
	 * Runs the same first-page request as a pull-down and is the path used by tab changes,
	 * onResume and UmengClickToComplete.
	 */
	private void search() {
		MethodUtils.getImeiMap(getActivity());
		currentposition = 0;
		page_count = 1;
		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		map.put("pager", page_count + "");
		map.put("pager_len",
				com.vallevan.qiyuan.utils.Constants.PAGE_SIZE);
		map.put("query_str", "do_state=" + state + "&publish_state=" + 1);
		getActivity().showDialog(0);
		isDialogShowing = true;
		new RspRequestThread(
				12, map,
				replyFor(state), getActivity()).start();
	}

	/**
	 * Hands a reply to mHandler only while the tab it was asked for is still shown, so a late reply
	 * for another tab does not replace the list.
	 */
	private Handler replyFor(final String asked) {
		// Example: tapping the progress tab (asks "1") and then the complete tab (asks "2") before
		// the first reply arrives means the "1" reply is dropped and only the "2" reply fills the
		// list.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (asked.equals(state)) {
					mHandler.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * Asks for the next page and sets currentposition 1 so its items are appended; after a search,
	 * the first pull-up sends pager "2".
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentposition = 1;
		page_count++;

		MethodUtils.getImeiMap(getActivity());

		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		map.put("pager", page_count + "");
		map.put("pager_len",
				com.vallevan.qiyuan.utils.Constants.PAGE_SIZE);
		map.put("query_str", "do_state=" + state + "&publish_state=" + 1);
		getActivity().showDialog(0);
		isDialogShowing = true;
		new RspRequestThread(
				12, map,
				replyFor(state), getActivity()).start();
	}

	@Override
	public void onLastItemVisible() {

	}

	/**
	 * Throws IllegalStateException unless the host implements MainOptionCallbacks, then stores the
	 * host in the shared static field.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(getActivity() instanceof MainOptionCallbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		sDummyCallbacks = (MainOptionCallbacks) getActivity();
	}
}
