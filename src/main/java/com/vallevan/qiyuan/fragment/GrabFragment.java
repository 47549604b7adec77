/*
 * Shows a pull-to-refresh list of published items under two tabs, fetching pages over the network
 * and turning each JSON reply into DemandVO rows. Checking a tab or pulling down calls search,
 * which resets paging to page 1 and starts an RspRequestThread with code 68. Pulling up builds the
 * same request for the next page. Replies reach mHandler, which picks between an "order_list" and
 * a "demand_list" parse by msg.what, sorts the rows and pushes them into a single
 * DemandListAdapter. The fields currentPosition, page_count and tab_position carry state from the
 * request side to the handler, and MainApplication.taskStatus and orderStatus are set to match the
 * visible tab.
 */
package com.vallevan.qiyuan.fragment;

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
import com.vallevan.qiyuan.adapter.DemandListAdapter;
import com.vallevan.qiyuan.entity.DemandVO;
import com.vallevan.qiyuan.entity.PlaceVO;
import com.vallevan.qiyuan.entity.SimpleVO;
import com.vallevan.qiyuan.entity.SkuVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.OrderConparator;
import com.vallevan.qiyuan.utils.TimeConparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener, but registers itself on the list only inside
 * mHandler when the adapter is first created. Until the first reply arrives, pull gestures call
 * neither refresh method here.
 */
public class GrabFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	protected String state;

	public interface MainOptionCallbacks {
		void onClassPhotoOption(int option);
	}

	/**
	 * order_noorder and unpay are the two tabs the listener handles; unsure is hidden in onResume
	 * when the fragment is visible.
	 */
	private RadioButton order_noorder;
	private RadioButton unsure;
	private RadioButton unpay;
	private PullToRefreshListView listView;
	/**
	 * The same list instance is handed to the adapter and then cleared or appended to in place by
	 * mHandler, so the adapter always sees its current contents.
	 */
	private ArrayList<DemandVO> mList;
	private DemandListAdapter mAdapter;
	/**
	 * Request-to-handler switch: 0 makes mHandler clear mList before adding a reply's rows (first
	 * page), 1 makes it append them (next page from a pull-up).
	 */
	private int currentPosition = 0;
	/**
	 * Scratch row reused by both parse loops; each JSON item gets a fresh DemandVO assigned here
	 * before it is filled and added.
	 */
	private DemandVO vo;
	/**
	 * Rebuilt for every parsed item with the keys county, province and city; a key maps to null
	 * when that place object is absent from goods_attrs.
	 */
	private Map<String, PlaceVO> category;
	/**
	 * 1-based page number sent as "pager". search resets it to 1 and each pull-up adds 1, so a
	 * first load followed by two pull-ups requests pages 1, 2 and 3.
	 */
	private int page_count = 1;
	/**
	 * comparator sorts demand replies and ordercomparator sorts order replies; both are created in
	 * onActivityCreated before the first request can be answered.
	 */
	private TimeConparator comparator;
	private OrderConparator ordercomparator;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.e("LOG_TAG", "onActivityCreated");

		View currentView = getView();

		// Tab selection drives every first-page load; the listener below must be in place before
		// the initial check at the end of this method.
		RadioGroup tabGroup = (RadioGroup) currentView
				.findViewById(R.id.rg_grab_tabs);

		comparator = new TimeConparator();
		ordercomparator = new OrderConparator();

		// Each tab check starts a fresh page-1 request for that tab and sets the shared status
		// flags. Only the first and the unpay buttons are handled; any other id falls to default
		// and does nothing.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// This child transaction is begun and committed with no operations added to it.
				FragmentTransaction fragmentTransaction = getChildFragmentManager()
						.beginTransaction();

				switch (checkedId) {
				case R.id.rb_order_noorder:
					// tab_position 0 selects acc_state 1 in both refresh paths and orderStatus 0
					// in onHiddenChanged.
					tab_position = 0;
					page_count = 1;
					// Only this tab sets both pull directions. The unpay tab keeps whatever mode
					// the list already has, which is BOTH once this tab has been checked.
					listView.setMode(PullToRefreshBase.Mode.BOTH);
					search("1");
					MainApplication.taskStatus = 0;
					MainApplication.orderStatus = 0;
					break;

				case R.id.rb_order_unpay:
					// tab_position 2 selects acc_state 2 for pull-down and pull-up, and maps to
					// orderStatus 1 in onHiddenChanged.
					tab_position = 2;
					page_count = 1;
					search("2");
					MainApplication.taskStatus = 0;
					MainApplication.orderStatus = 1;
					break;
				default:
					break;
				}

				fragmentTransaction.commit();
			}
		});
		order_noorder = (RadioButton) currentView
				.findViewById(R.id.rb_order_noorder);
		unsure = (RadioButton) currentView.findViewById(R.id.rb_order_unsure);
		unpay = (RadioButton) currentView.findViewById(R.id.rb_order_unpay);

		// Comes after the listener is attached: when the button is not already checked, this fires
		// onCheckedChanged, which issues the initial page-1 request for the first tab. listView is
		// already set, since onViewCreated runs before onActivityCreated.
		order_noorder.setChecked(true);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("LOG_TAG", "DemandFragment+onResume");
		// Relabels the two active tabs and hides the middle one only when the user-visible hint is
		// true, so only two tabs are offered.
		if (getUserVisibleHint()) {
			Log.e("LOG_TAG", "DemandFragment+setUserVisibleHint");
			order_noorder.setText("接活中心");
			unsure.setVisibility(View.GONE);
			unpay.setText("我的抢单");
		}
	}

	/** The order tab shares MainApplication's flags: this tab's are set again when it shows. */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			MainApplication.taskStatus = 0;
			// Tab 2 maps to orderStatus 1 and every other tab to 0, the same values the tab
			// listener writes when the tab is checked.
			MainApplication.orderStatus = tab_position == 2 ? 1 : 0;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("LOG_TAG", "onDetach");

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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		MethodUtils.myLog("onSaveInstanceState");

		// Saves only the dialog flag under "isDialogShowing"; the list, page and tab are not
		// written here and come back only through a new request.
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

		// Inflated with a null parent, so the root view's layout_ attributes are not resolved
		// against the container; the framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_order_layout, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.e("LOG_TAG", "onViewCreated");

		// listView and mList are created here, before onActivityCreated triggers the first
		// request, so the tab listener and mHandler can use both.
		listView = (PullToRefreshListView) getView().findViewById(
				R.id.lv_order);
		mList = new ArrayList<DemandVO>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Set whenever a request shows dialog 0; mHandler checks it before dismissing.
	 */
	private boolean isDialogShowing;
	/**
	 * Starts a first-page request for the given acc_state. It resets currentPosition to 0 so
	 * mHandler replaces the list, resets page_count to 1, and fills the map from
	 * MethodUtils.getImeiMap with paging, the stored user id and a query string. For acc_state
	 * "2", query_str becomes publish_state=2&acc_state=2&do_state=1.
	 */
	private void search(String acc_state) {

		MethodUtils.getImeiMap(getActivity());
		currentPosition = 0;
		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		page_count = 1;
		map.put("pager", page_count + "");
		// pager_len is taken from Constants.PAGE_SIZE, so page size is fixed and only "pager"
		// changes between requests.
		map.put("pager_len", Constants.PAGE_SIZE);
		map.put("uid",
				getPreference(Constants.preferences_key_userUnicode));
		map.put("query_str", "publish_state=2&acc_state="+acc_state+"&do_state=1");
		// Dialog 0 is shown before the thread starts and is dismissed by mHandler once a reply
		// message arrives.
		getActivity().showDialog(0);
		isDialogShowing = true;
		// Code 68 and mHandler go to the worker thread; mHandler chooses its parse branch by
		// comparing msg.what with 68.
		new RspRequestThread(68, map, mHandler,
				getActivity()).start();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads page 1 of the current tab through search, which also clears the list on reply; a
		// tab_position other than 0 or 2 sends nothing.
		if (tab_position == 2) {
			search("2");
		} else if (tab_position == 0) {
			search("1");
		}
	}

	/**
	 * Only 0 (first tab) and 2 (unpay tab) are assigned to this field, both in the tab listener.
	 */
	private int tab_position = 0;

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Append mode: the reply to this request is added after the rows already shown instead of
		// replacing them.
		currentPosition = 1;

		// Advances the page before the request is built. For example, with page 1 shown, the first
		// pull-up asks for page 2 and the next for page 3.
		page_count++;

		// Builds the same map as search but keeps the incremented page_count; tab 2 queries
		// acc_state=2 and any other tab acc_state=1.
		if (tab_position == 2) {
			MethodUtils.getImeiMap(getActivity());
			Map<String, String> map = MethodUtils.getImeiMap(getActivity());
			map.put("pager", page_count + "");
			map.put("pager_len", Constants.PAGE_SIZE);
			map.put("uid",
					getPreference(Constants.preferences_key_userUnicode));
			map.put("query_str", "publish_state=2&acc_state=2&do_state=1");
			getActivity().showDialog(0);
			isDialogShowing = true;
			new RspRequestThread(68, map, mHandler, getActivity())
					.start();
		} else {
			MethodUtils.getImeiMap(getActivity());
			Map<String, String> map = MethodUtils.getImeiMap(getActivity());
			map.put("pager", page_count + "");
			map.put("pager_len", Constants.PAGE_SIZE);
			map.put("uid", getPreference(Constants.preferences_key_userUnicode));
			map.put("query_str", "publish_state=2&acc_state=1&do_state=1");
			getActivity().showDialog(0);
			isDialogShowing = true;
			new RspRequestThread(68, map, mHandler,
					getActivity()).start();
		}
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs the fragment. Each message first ends the pull-to-refresh animation, then,
	 * by msg.arg1, either parses a success payload or clears the list on failure, and finally
	 * dismisses dialog 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Any what other than 68 is parsed as an order reply from "order_list"; 68, the code
			// that search and onPullUpToRefresh start their threads with, takes the else branch
			// and is parsed as a demand reply from "demand_list".
			if (msg.what != 68) {
				// Stops the refresh indicator whatever the outcome, before the payload is
				// examined.
				listView.onRefreshComplete();
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);

						// First-page replies replace the list; pull-up replies (currentPosition 1)
						// keep earlier rows and append to them.
						if (currentPosition == 0) {
							mList.clear();
						}
						// This try covers the whole loop. A JSONException from any required key,
						// for example order_time or goods_list, ends parsing, so rows added before
						// stay in mList while the current item and every later one are skipped.
						try {
							JSONObject object = new JSONObject(ret);
							JSONArray array = object.getJSONArray("order_list");
							for (int i = 0; i < (array.length()); i++) {

								Log.e("LOG_TAG", array.get(i)
										.toString());

								// A new row per item; it reaches mList only if every required key
								// read below is present.
								vo = new DemandVO();

								JSONObject object1 = (JSONObject) array.get(i);

								// order_attr and each address object within it are optional.
								// getJSONObject and getString throw on a missing key, and each
								// catch skips only the field it wraps.
								try {
									JSONObject demand_attrs = object1
											.getJSONObject("order_attr");
									if (demand_attrs != null) {
										try {
											JSONObject cost_object = demand_attrs
													.getJSONObject("costType");
											if (cost_object != null) {

												try {
													vo.setCost_type(cost_object
															.getString("name"));
												} catch (Exception e) {
												}
											}

										} catch (Exception e) {
										}

										try {
											vo.setTask_terminal_address(demand_attrs
													.getString("task_terminal_address"));
										} catch (Exception e) {
											e.printStackTrace();
										}

										try {
											try {
												JSONObject task_object = demand_attrs
														.getJSONObject("task_terminal");
												if (task_object != null) {
													vo.setTask_terminal(task_object
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												JSONObject return_object = demand_attrs
														.getJSONObject("ctnr_return_terminal");
												if (return_object != null) {
													vo.setCtnr_return_terminal(return_object
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												vo.setTask_ctnr_return_terminal_address(demand_attrs
														.getString("task_ctnr_return_terminal_address"));
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												JSONObject inport_object = demand_attrs
														.getJSONObject("task_ctnr_return_terminal");
												if (inport_object != null) {
													vo.setTask_ctnr_return_terminal(inport_object
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												JSONObject terminal = demand_attrs
														.getJSONObject("terminal");
												if (terminal != null) {
													vo.setTerminal(terminal
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// order_time, amount, currency, title and client_name have no
								// local catch, so each is required for the row to be kept.
								vo.setOrder_time(object1
										.getString("order_time"));

								vo.setAmount(object1.getString("amount"));

								vo.setCurrency(object1.getString("currency"));

								vo.setTitle(object1.getString("title"));

								vo.setClient_name(object1
										.getString("client_name"));
								// order_type and accepter_name are optional and stay unset when
								// missing.
								try {
									vo.setOrder_type(object1
											.getString("order_type"));
								} catch (Exception e) {
								}
								try {
									vo.setAccepter_name(object1
											.getString("accepter_name"));
								} catch (Exception e) {
								}

								// getString throws when "simple" is absent, so that key is
								// required; an empty string skips the SimpleVO entirely.
								if (!TextUtils.isEmpty(object1.getString("simple"))) {
									SimpleVO simple_vo = new SimpleVO();
									Log.e("LOG_TAG",
											object1.getString("simple"));
									String simple = object1.getString("simple");
									// drop the enclosing brackets so the inner object can be parsed
									String sub_simple = simple.substring(1,
											simple.length() - 1);
									// Fields are read in order inside one try, so the first
									// missing key leaves it and every later field unset; the
									// partly filled SimpleVO is still attached below.
									try {
										JSONObject simple_object = new JSONObject(
												sub_simple);
										simple_vo.setOrder_number(simple_object
												.getString("order_number"));
										simple_vo.setVsl(simple_object
												.getString("vsl"));
										simple_vo.setBl_number(simple_object
												.getString("bl_number"));
										simple_vo.setEta(simple_object
												.getString("eta"));
										simple_vo.setPort(simple_object
												.getString("port"));
										simple_vo.setCarrier(simple_object
												.getString("carrier"));
										simple_vo.setDoc_pickup(simple_object
												.getString("doc_pickup"));
										simple_vo.setPayment_mode(simple_object
												.getString("payment_mode"));
										simple_vo.setDemand_remark(simple_object
												.getString("demand_remark"));
										simple_vo.setTask_exec_date(simple_object
												.getString("task_exec_date"));
									} catch (Exception e) {
									}

									vo.setSimple(simple_vo);

								}

								// goods_list is required. Only its first entry is read, and an
								// empty array leaves company, picture, category and SKU unset on
								// the row.
								JSONArray goods_list = object1
										.getJSONArray("goods_list");
								Log.e("LOG_TAG",
										"长度=" + goods_list.length());
								if (goods_list != null
										&& goods_list.length() != 0) {
									JSONObject goods_object = (JSONObject) goods_list
											.get(0);
									// goods_attrs is required whenever goods_list has an entry.
									JSONObject goods_attrs = goods_object
											.getJSONObject("goods_attrs");
									try {
										vo.setCompany_name(goods_attrs
												.getString("company_name"));
									} catch (Exception e) {
									}

									// In an order reply strip_pic has no local catch and is
									// therefore required, while company_name and strip_concant are
									// optional.
									vo.setStrip_pic(goods_attrs
											.getString("strip_pic"));

									try {
										vo.setStrip_concant(goods_attrs
												.getString("strip_concant"));
									} catch (Exception e) {
									}

									// A fresh map for each item, so rows do not share a category
									// map.
									category = new HashMap<String, PlaceVO>();
									JSONObject county = null;
									try {
										county = goods_attrs
												.getJSONObject("county");
									} catch (Exception e) {
									}

									PlaceVO county_vo = null;
									if (county != null) {
										try {
											county_vo = new PlaceVO();
											try {
												county_vo.setTotal(county
														.getString("total"));
											} catch (Exception e) {
											}

											// a missing icon skips the remaining fields
											try {
												county_vo.setIcon(county
														.getString("icon"));

												try {
													county_vo.setNum(county
															.getString("num"));
												} catch (Exception e) {
												}
												try {
													county_vo.setCategory_name(county
															.getString("category_name"));
												} catch (Exception e) {
												}
												try {
													county_vo
															.setCategory_value(county
																	.getString("category_value"));
												} catch (Exception e) {
												}
												try {
													county_vo
															.setCategory_id(county
																	.getString("category_id"));
												} catch (Exception e) {
												}
												try {
													county_vo
															.setDis_order(county
																	.getString("dis_order"));
												} catch (Exception e) {
												}
												try {
													county_vo
															.setCategory_code(county
																	.getString("category_code"));
												} catch (Exception e) {
												}
											} catch (Exception e) {
											}
										} catch (Exception e) {
										}
									}

									JSONObject province = null;
									try {
										province = goods_attrs
												.getJSONObject("province");
									} catch (Exception e) {
									}

									PlaceVO province_vo = null;
									// For province, total and num are optional and a missing icon
									// skips the rest. category_name through category_code share
									// one try, so the first missing one stops the remaining
									// assignments.
									if (province != null) {
										try {
											province_vo = new PlaceVO();
											try {
												province_vo
														.setTotal(province
																.getString("total"));
											} catch (Exception e) {
											}
											try {
												province_vo.setIcon(province
														.getString("icon"));

												try {
													province_vo.setNum(province
															.getString("num"));
												} catch (Exception e) {
												}
												province_vo
														.setCategory_name(province
																.getString("category_name"));
												province_vo
														.setCategory_value(province
																.getString("category_value"));
												province_vo
														.setCategory_id(province
																.getString("category_id"));
												province_vo
														.setDis_order(province
																.getString("dis_order"));
												province_vo
														.setCategory_code(province
																.getString("category_code"));
											} catch (Exception e) {
											}
										} catch (Exception e) {
										}
									}

									JSONObject city = null;
									try {
										city = goods_attrs
												.getJSONObject("city");
									} catch (Exception e) {
									}

									PlaceVO city_vo = null;
									// city follows the same rules as province in this branch.
									if (city != null) {
										try {
											city_vo = new PlaceVO();
											try {
												city_vo.setTotal(city
														.getString("total"));
											} catch (Exception e) {
											}
											try {
												city_vo.setIcon(city
														.getString("icon"));

												try {
													city_vo.setNum(city
															.getString("num"));
												} catch (Exception e) {
												}
												city_vo.setCategory_name(city
														.getString("category_name"));
												city_vo.setCategory_value(city
														.getString("category_value"));
												city_vo.setCategory_id(city
														.getString("category_id"));
												city_vo.setDis_order(city
														.getString("dis_order"));
												city_vo.setCategory_code(city
														.getString("category_code"));
											} catch (Exception e) {
											}

										} catch (Exception e) {
										}
									}

									// All three keys are put even when their value is null, so
									// code reading the category map has to check each place for
									// null.
									category.put("county", county_vo);
									category.put("province", province_vo);
									category.put("city", city_vo);

									vo.setCategory(category);

									// sku_list is required once goods_list has an entry; only its
									// first SKU is read.
									JSONArray sku_list = goods_object
											.getJSONArray("sku_list");
									if (sku_list != null
											&& sku_list.length() != 0) {
										JSONObject sku_attrs = (JSONObject) sku_list
												.get(0);

										// sku_currency through sku_count and the nested sku_attrs
										// object are required. Remarks, the cargo flags,
										// quarantine and weight are optional, while sku_type and
										// sku_size are required in an order reply.
										SkuVO sku_vo = new SkuVO();

										sku_vo.setSku_currency(sku_attrs
												.getString("sku_currency"));
										sku_vo.setSku_name(sku_attrs
												.getString("sku_name"));
										sku_vo.setSku_icon(sku_attrs
												.getString("sku_icon"));
										sku_vo.setSku_amount(sku_attrs
												.getString("sku_amount"));
										sku_vo.setSku_id(sku_attrs
												.getString("sku_id"));
										sku_vo.setSku_count(sku_attrs
												.getString("sku_count"));

										JSONObject sku_info = sku_attrs
												.getJSONObject("sku_attrs");

										try {
											sku_vo.setSku_remarks(sku_info
													.getString("sku_remarks"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setSuspension_cgo(sku_info
													.getString("suspension_cgo"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setBonded_cgo(sku_info
													.getString("bonded_cgo"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setDg_cgo(sku_info
													.getString("dg_cgo"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setQuarantine_requested(sku_info
													.getString("quarantine_requested"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setSku_weight(sku_info
													.getString("sku_weight"));
										} catch (Exception e) {
										}
										sku_vo.setSku_type(sku_info
												.getString("sku_type"));
										sku_vo.setSku_size(sku_info
												.getString("sku_size"));

										vo.setSku(sku_vo);
									}
								}
								mList.add(vo);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Sorted after parsing. On an append the earlier rows are re-sorted
						// together with the new page, so new rows can land anywhere in the list.
						Collections.sort(mList, ordercomparator);

						// The adapter is created once, on the first reply, and later replies hand
						// it the same mList and notify. Creation is also the point where the
						// fragment registers as the refresh listener.
						if (mAdapter == null) {
							mAdapter = new DemandListAdapter(getActivity(),
									mList);
							listView.setAdapter(mAdapter);
							listView.setOnRefreshListener(GrabFragment.this);
						} else {
							mAdapter.setEntityList(mList);
							mAdapter.notifyDataSetChanged();
						}
					}

					break;

				// A failed reply clears the list even after a pull-up, so earlier pages disappear;
				// the raw payload is then passed to optErrorResult.
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						Log.e("LOG_TAG", "失败哦");
						String ret = String.valueOf(msg.obj);
					}

					if (mList != null) {
						mList.clear();
					}

					if (mAdapter == null) {
						mAdapter = new DemandListAdapter(getActivity(), mList);
						listView.setAdapter(mAdapter);
						listView.setOnRefreshListener(GrabFragment.this);
					} else {
						mAdapter.setEntityList(mList);
						mAdapter.notifyDataSetChanged();
					}

					RspRequestThread.optErrorResult(getActivity(), msg.obj);

					break;

				}

			} else {
				// Demand replies share the order branch's flow but read "demand_list" and the
				// "demand_attrs" object, and treat several keys differently.
				listView.onRefreshComplete();
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);

						if (currentPosition == 0) {
							mList.clear();
						}

						// As in the order branch, one try covers the whole loop, so a missing
						// required key drops the current item and every later one.
						try {
							JSONObject object = new JSONObject(ret);
							JSONArray array = object.getJSONArray("demand_list");
							for (int i = 0; i < (array.length()); i++) {

								Log.e("LOG_TAG", array.get(i)
										.toString());

								vo = new DemandVO();

								JSONObject object1 = (JSONObject) array.get(i);

								try {
									JSONObject demand_attrs = object1
											.getJSONObject("demand_attrs");
									if (demand_attrs != null) {
										try {
											JSONObject cost_object = demand_attrs
													.getJSONObject("costType");
											if (cost_object != null) {

												try {
													vo.setCost_type(cost_object
															.getString("name"));
												} catch (Exception e) {
												}
											}

										} catch (Exception e) {
										}

										try {
											vo.setTask_terminal_address(demand_attrs
													.getString("task_terminal_address"));
										} catch (Exception e) {
											e.printStackTrace();
										}

										try {
											try {
												JSONObject task_object = demand_attrs
														.getJSONObject("task_terminal");
												if (task_object != null) {
													vo.setTask_terminal(task_object
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												JSONObject return_object = demand_attrs
														.getJSONObject("ctnr_return_terminal");
												if (return_object != null) {
													vo.setCtnr_return_terminal(return_object
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												vo.setTask_ctnr_return_terminal_address(demand_attrs
														.getString("task_ctnr_return_terminal_address"));
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												JSONObject inport_object = demand_attrs
														.getJSONObject("task_ctnr_return_terminal");
												if (inport_object != null) {
													vo.setTask_ctnr_return_terminal(inport_object
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												JSONObject terminal = demand_attrs
														.getJSONObject("terminal");
												if (terminal != null) {
													vo.setTerminal(terminal
															.getString("address_name"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} catch (Exception e) {
											e.printStackTrace();
										}

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// demand_id, amount, currency, acc_state, title, category_name and
								// publish_state are required. publish_time, client_name, client_id
								// and accepter_name are optional.
								vo.setDemand_id(object1
										.getString("demand_id"));

								vo.setAmount(object1.getString("amount"));

								vo.setCurrency(object1.getString("currency"));

								vo.setAcc_state(object1.getString("acc_state"));

								vo.setTitle(object1.getString("title"));

								vo.setCategory_name(object1
										.getString("category_name"));

								vo.setPublish_state(object1
										.getString("publish_state"));

								try {
									vo.setPublish_time(object1
											.getString("publish_time"));
								} catch (Exception e) {
								}
								try {
									vo.setClient_name(object1
											.getString("client_name"));
								} catch (Exception e) {
								}
								try {
									vo.setClient_id(object1
											.getString("client_id"));
								} catch (Exception e) {
								}
								try {
									vo.setAccepter_name(object1
											.getString("accepter_name"));
								} catch (Exception e) {
								}
								// "simple" is required here too; an empty value skips SimpleVO,
								// and a parse failure leaves later fields unset.
								if (!TextUtils.isEmpty(object1
										.getString("simple"))) {
									SimpleVO simple_vo = new SimpleVO();
									String simple = object1.getString("simple");
									// drop the enclosing brackets so the inner object can be parsed
									String sub_simple = simple.substring(1,
											simple.length() - 1);
									try {
										JSONObject simple_object = new JSONObject(
												sub_simple);

										simple_vo.setOrder_number(simple_object
												.getString("order_number"));
										simple_vo.setVsl(simple_object
												.getString("vsl"));
										simple_vo.setBl_number(simple_object
												.getString("bl_number"));
										simple_vo.setEta(simple_object
												.getString("eta"));
										simple_vo.setPort(simple_object
												.getString("port"));
										simple_vo.setCarrier(simple_object
												.getString("carrier"));
										simple_vo.setDoc_pickup(simple_object
												.getString("doc_pickup"));
										simple_vo.setPayment_mode(simple_object
												.getString("payment_mode"));
										simple_vo.setDemand_remark(simple_object
												.getString("demand_remark"));
										simple_vo.setTask_exec_date(simple_object
												.getString("task_exec_date"));

									} catch (Exception e) {
									}
									vo.setSimple(simple_vo);
								}

								// Reaching this log means "simple" exists, because a missing key
								// already threw at the check above.
								Log.e("LOG_TAG",
										object1.getString("simple"));

								JSONArray goods_list = object1
										.getJSONArray("goods_list");
								Log.e("LOG_TAG",
										"长度=" + goods_list.length());
								if (goods_list != null
										&& goods_list.length() != 0) {
									JSONObject goods_object = (JSONObject) goods_list
											.get(0);
									JSONObject goods_attrs = goods_object
											.getJSONObject("goods_attrs");
									// Unlike an order reply, company_name, strip_pic and
									// strip_concant fall back to an empty string when missing, so
									// strip_pic is optional here.
									try {
										vo.setCompany_name(goods_attrs
												.getString("company_name"));
									} catch (Exception e) {
										vo.setCompany_name("");
									}

									try {
										vo.setStrip_pic(goods_attrs
												.getString("strip_pic"));
									} catch (Exception e) {
										vo.setStrip_pic("");
									}

									try {
										vo.setStrip_concant(goods_attrs
												.getString("strip_concant"));

									} catch (Exception e) {
										vo.setStrip_concant("");
									}

									category = new HashMap<String, PlaceVO>();

									JSONObject county = null;
									try {
										county = goods_attrs
												.getJSONObject("county");
									} catch (Exception e) {
									}

									PlaceVO county_vo = null;
									// In a demand reply, county's total, icon and num are each
									// optional on their own; category_name through category_code
									// share one try.
									if (county != null) {
										try {
											county_vo = new PlaceVO();
											try {
												county_vo.setTotal(county
														.getString("total"));
											} catch (Exception e) {
											}

											try {
												county_vo.setIcon(county
														.getString("icon"));
											} catch (Exception e) {
											}

											try {
												county_vo.setNum(county
														.getString("num"));
											} catch (Exception e) {
											}
											try {
												county_vo.setCategory_name(county
														.getString("category_name"));
												county_vo
														.setCategory_value(county
																.getString("category_value"));
												county_vo
														.setCategory_id(county
																.getString("category_id"));
												county_vo
														.setDis_order(county
																.getString("dis_order"));
												county_vo
														.setCategory_code(county
																.getString("category_code"));
											} catch (Exception e) {
											}

										} catch (Exception e) {
										}
									}

									JSONObject province = null;
									try {
										province = goods_attrs
												.getJSONObject("province");
									} catch (Exception e) {
									}

									PlaceVO province_vo = null;
									// province keeps the order-branch rules: a missing icon skips
									// the rest, and the category fields stop at the first missing
									// one.
									if (province != null) {
										try {
											province_vo = new PlaceVO();
											try {
												province_vo
														.setTotal(province
																.getString("total"));
											} catch (Exception e) {
											}

											try {
												province_vo.setIcon(province
														.getString("icon"));

												try {
													province_vo.setNum(province
															.getString("num"));
												} catch (Exception e) {
												}
												province_vo
														.setCategory_name(province
																.getString("category_name"));
												province_vo
														.setCategory_value(province
																.getString("category_value"));
												province_vo
														.setCategory_id(province
																.getString("category_id"));
												province_vo
														.setDis_order(province
																.getString("dis_order"));
												province_vo
														.setCategory_code(province
																.getString("category_code"));
											} catch (Exception e) {
											}

										} catch (Exception e) {
										}
									}

									JSONObject city = null;
									try {
										city = goods_attrs
												.getJSONObject("city");
									} catch (Exception e) {
									}

									PlaceVO city_vo = null;
									// city reads every field in its own try, so any subset of them
									// may be missing without affecting the others.
									if (city != null) {
										try {
											city_vo = new PlaceVO();
											try {
												city_vo.setTotal(city
														.getString("total"));
											} catch (Exception e) {
											}
											try {
												city_vo.setIcon(city
														.getString("icon"));
											} catch (Exception e) {
											}

											try {
												city_vo.setNum(city
														.getString("num"));
											} catch (Exception e) {
											}
											try {
												city_vo.setCategory_name(city
														.getString("category_name"));
											} catch (Exception e) {
											}
											try {
												city_vo.setCategory_value(city
														.getString("category_value"));
											} catch (Exception e) {
											}
											try {
												city_vo.setCategory_id(city
														.getString("category_id"));
											} catch (Exception e) {
											}
											try {
												city_vo.setDis_order(city
														.getString("dis_order"));
											} catch (Exception e) {
											}
											try {
												city_vo.setCategory_code(city
														.getString("category_code"));
											} catch (Exception e) {
											}

										} catch (Exception e) {
										}
									}

									category.put("county", county_vo);
									category.put("province", province_vo);
									category.put("city", city_vo);

									vo.setCategory(category);

									// sku_list and the first SKU's core fields and sku_attrs
									// object are required, as in the order branch.
									JSONArray sku_list = goods_object
											.getJSONArray("sku_list");
									if (sku_list != null
											&& sku_list.length() != 0) {
										JSONObject sku_attrs = (JSONObject) sku_list
												.get(0);
										SkuVO sku_vo = new SkuVO();
										sku_vo.setSku_currency(sku_attrs
												.getString("sku_currency"));
										sku_vo.setSku_name(sku_attrs
												.getString("sku_name"));
										sku_vo.setSku_icon(sku_attrs
												.getString("sku_icon"));
										sku_vo.setSku_amount(sku_attrs
												.getString("sku_amount"));
										sku_vo.setSku_id(sku_attrs
												.getString("sku_id"));
										sku_vo.setSku_count(sku_attrs
												.getString("sku_count"));

										JSONObject sku_info = sku_attrs
												.getJSONObject("sku_attrs");

										try {
											sku_vo.setSku_remarks(sku_info
													.getString("sku_remarks"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setSuspension_cgo(sku_info
													.getString("suspension_cgo"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setBonded_cgo(sku_info
													.getString("bonded_cgo"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setDg_cgo(sku_info
													.getString("dg_cgo"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setQuarantine_requested(sku_info
													.getString("quarantine_requested"));
										} catch (Exception e) {
										}
										try {
											sku_vo.setSku_weight(sku_info
													.getString("sku_weight"));
										} catch (Exception e) {
										}

										// sku_type and sku_size are optional in a demand reply,
										// unlike in an order reply.
										try {
											sku_vo.setSku_type(sku_info
													.getString("sku_type"));
										} catch (Exception e) {
										}

										try {
											sku_vo.setSku_size(sku_info
													.getString("sku_size"));
										} catch (Exception e) {
										}

										vo.setSku(sku_vo);
									}
								}
								mList.add(vo);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Sorting and the adapter update run even when msg.obj is null, unlike the
					// order branch, where they sit inside the null check. A null payload leaves
					// mList as it was but still refreshes the view.
					Collections.sort(mList, comparator);

					if (mAdapter == null) {
						mAdapter = new DemandListAdapter(getActivity(),
								mList);
						listView.setAdapter(mAdapter);
						listView.setOnRefreshListener(GrabFragment.this);
					} else {
						mAdapter.setEntityList(mList);
						mAdapter.notifyDataSetChanged();
					}

					break;

				// Failure handling matches the order branch: the list is cleared, the adapter is
				// refreshed and the payload goes to optErrorResult.
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						Log.e("LOG_TAG", "失败哦");
						String ret = String.valueOf(msg.obj);
					}

					if (mList != null) {
						mList.clear();
					}

					if (mAdapter == null) {
						mAdapter = new DemandListAdapter(getActivity(), mList);
						listView.setAdapter(mAdapter);
						listView.setOnRefreshListener(GrabFragment.this);
					} else {
						mAdapter.setEntityList(mList);
						mAdapter.notifyDataSetChanged();
					}

					RspRequestThread.optErrorResult(getActivity(), msg.obj);

					break;

				}

			}
			// Runs for every message that reaches mHandler, whatever its arg1.
			// Activity.dismissDialog throws IllegalArgumentException when dialog 0 was not shown
			// through showDialog, so that case is caught and logged.
			if (isDialogShowing) {
				try {
					getActivity().dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
