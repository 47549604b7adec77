/*
 * Shows a pull-to-refresh list behind three radio tabs and fills it from server replies that
 * arrive as JSON text. Checking a tab resets paging and starts a background RspRequestThread. The
 * first two tabs send code 19 with differing acc_state values, and the third sends code 45 with a
 * fixed query. Every reply comes back to mHandler, which parses each entry into a DemandVO, clears
 * or extends the shared mList depending on currentPosition, sorts it and pushes it into one
 * DemandListAdapter. Pulling down reloads page 1 of the current tab, and pulling up requests the
 * next page and appends it. The tab choice is also mirrored into MainApplication.taskStatus and
 * orderStatus, both when a tab is checked and when the fragment is shown again.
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
 * Acts as its own pull listener, but registers itself on listView only once a reply has created
 * the adapter. Until the first reply arrives, pulls reach neither onPullDownToRefresh nor
 * onPullUpToRefresh.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The three tab buttons. onResume relabels the first and third and makes the middle one
     * visible.
     */
    private RadioButton order_noorder;
    private RadioButton unsure;
    private RadioButton unpay;
    protected String state;
    private PullToRefreshListView listView;
    /**
     * Scratch map, replaced by a new HashMap for each parsed entry that has goods, so every
     * DemandVO keeps its own map. After a parse this field still points at the last entry's map.
     */
    private Map<String, PlaceVO> category;

    public interface MainOptionCallbacks {
        void onClassPhotoOption(int position);
    }

    /**
     * Sorts the list after code-19 replies, while ordercomparator sorts after the other branch.
     * Both are built in onActivityCreated before the listener that sends the first request is
     * attached, so no reply can be sorted with a null comparator.
     */
    private TimeConparator comparator;
    private OrderConparator ordercomparator;
    /**
     * 0 means the next successful reply replaces the list, and 1 means it is appended. search and
     * getoders set 0, and onPullUpToRefresh sets 1.
     */
    private int currentPosition = 0;
    /**
     * Created in onViewCreated. The handler clears, fills and re-sorts this one list on each reply
     * and hands it to the adapter, and the success branches call clear on it without a null check.
     */
    private ArrayList<DemandVO> mList;
    private DemandListAdapter mAdapter;
    /**
     * Scratch entry, reassigned for each JSON element. Each one that parses through its required
     * keys is added to mList.
     */
    private DemandVO vo;
    /**
     * Set to true each time a request shows dialog 0. The handler tries to dismiss that dialog
     * whenever this flag is set.
     */
    private boolean isDialogShowing;
    /**
     * Page number sent as "pager", starting at 1. Tab switches and reloads reset it to 1, and each
     * pull-up increments it before building its request.
     */
    private int page_count = 1;
    /**
     * 0, 1 or 2 for the checked tab. Value 2 routes refreshes to the order query (getoders and
     * code 45), and 0 or 1 route them to search with code 19.
     */
    private int tab_position = 0;
    /**
     * "1" for the first tab and "2" for the second, spliced into search's query_str. Checking the
     * third tab leaves it unchanged.
     */
    private String acc_state;

    /**
     * One handler serves both query kinds. The no-argument Handler constructor binds it to the
     * Looper of the thread that creates the fragment, so parsing, sorting and adapter updates run
     * on that thread and not on the request thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has no screen to fill.
            if (getActivity() == null) {
                return;
            }
            // 19 is the code that search and the non-order pull-up pass to RspRequestThread.
            // Replies carrying it are read as a "demand_list", and any other what value, including
            // 45, takes the "order_list" branch below.
            if (msg.what == 19) {
                // Stops the pull indicator before looking at arg1, so it ends on success, failure
                // and unknown results alike.
                listView.onRefreshComplete();
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            // The reply body is turned into text with String.valueOf before it is
                            // parsed as a JSON object.
                            String ret = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", ret);
                            // First-page replies replace everything shown. With currentPosition 1,
                            // the new entries are added after the existing ones.
                            if (currentPosition == 0) {
                                mList.clear();
                            }
                            // Only JSONException is caught at this level. A missing required key
                            // in one entry ends the loop, entries already added stay in mList, and
                            // the failing entry is not added.
                            try {
                                JSONObject object = new JSONObject(ret);
                                // "demand_list" is required. Without it nothing is added, and on a
                                // first-page reply the list stays empty after the clear above.
                                JSONArray array = object.getJSONArray("demand_list");
                                Log.e("LOG_TAG", "this is array" + array);
                                for (int i = 0; i < array.length(); i++) {
                                    Log.e("LOG_TAG", array.get(i).toString());
                                    vo = new DemandVO();
                                    JSONObject object1 = (JSONObject) array.get(i);
                                    try {
                                        // getJSONObject throws when "demand_attrs" is missing or
                                        // not an object. The catch below lets the entry continue
                                        // with none of the terminal fields set.
                                        JSONObject demand_attrs = object1.getJSONObject("demand_attrs");
                                        if (demand_attrs != null) {
                                            // Each attribute is read in its own try, so one
                                            // missing key leaves only that field unset. costType
                                            // contributes its "name", and the terminal objects
                                            // contribute their "address_name".
                                            try {
                                                JSONObject cost_object = demand_attrs.getJSONObject("costType");
                                                if (cost_object != null) {
                                                    vo.setCost_type(cost_object.getString("name"));
                                                }
                                            } catch (Exception e) {
                                            }
                                            // "task_terminal_address" is read as a plain string,
                                            // unlike "task_terminal" just below, which is an
                                            // object whose address_name is taken.
                                            try {
                                                vo.setTask_terminal_address(demand_attrs.getString("task_terminal_address"));
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                JSONObject task_object = demand_attrs.getJSONObject("task_terminal");
                                                if (task_object != null) {
                                                    vo.setTask_terminal(task_object.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject return_object = demand_attrs.getJSONObject("ctnr_return_terminal");
                                                if (return_object != null) {
                                                    vo.setCtnr_return_terminal(return_object.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Another plain string, separate from the
                                            // "task_ctnr_return_terminal" object read next.
                                            try {
                                                vo.setTask_ctnr_return_terminal_address(demand_attrs.getString("task_ctnr_return_terminal_address"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject inport_object = demand_attrs.getJSONObject("task_ctnr_return_terminal");
                                                if (inport_object != null) {
                                                    vo.setTask_ctnr_return_terminal(inport_object.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject terminal = demand_attrs.getJSONObject("terminal");
                                                if (terminal != null) {
                                                    vo.setTerminal(terminal.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // These seven keys are required. If any is missing, getString
                                    // throws to the JSONException handler, and parsing of the
                                    // whole reply stops with this entry dropped.
                                    vo.setDemand_id(object1.getString("demand_id"));
                                    vo.setAmount(object1.getString("amount"));
                                    vo.setCurrency(object1.getString("currency"));
                                    vo.setAcc_state(object1.getString("acc_state"));
                                    vo.setTitle(object1.getString("title"));
                                    vo.setCategory_name(object1.getString("category_name"));
                                    vo.setPublish_state(object1.getString("publish_state"));
                                    // Optional keys. A missing one leaves its field unset and the
                                    // entry is still kept.
                                    try {
                                        vo.setPublish_time(object1.getString("publish_time"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        vo.setClient_name(object1.getString("client_name"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        vo.setClient_id(object1.getString("client_id"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        vo.setAccepter_name(object1.getString("accepter_name"));
                                    } catch (Exception e) {
                                    }
                                    // "simple" is required as well. Its value is a string, not a
                                    // nested object, and an empty string means no SimpleVO is
                                    // attached.
                                    if (!TextUtils.isEmpty(object1.getString("simple"))) {
                                        SimpleVO simple_vo = new SimpleVO();
                                        String simple = object1.getString("simple");
                                        // Drops the first and last characters of the string. For
                                        // example, [{"vsl":"A"}] becomes {"vsl":"A"} before it is
                                        // parsed as an object.
                                        String sub_simple = simple.substring(1, simple.length() - 1);
                                        // The ten fields are read in order inside one try. A
                                        // missing "eta" therefore leaves eta and every field after
                                        // it unset, and the SimpleVO is attached anyway with
                                        // whatever was read first.
                                        try {
                                            JSONObject simple_object = new JSONObject(sub_simple);
                                            simple_vo.setOrder_number(simple_object.getString("order_number"));
                                            simple_vo.setVsl(simple_object.getString("vsl"));
                                            simple_vo.setBl_number(simple_object.getString("bl_number"));
                                            simple_vo.setEta(simple_object.getString("eta"));
                                            simple_vo.setPort(simple_object.getString("port"));
                                            simple_vo.setCarrier(simple_object.getString("carrier"));
                                            simple_vo.setDoc_pickup(simple_object.getString("doc_pickup"));
                                            simple_vo.setPayment_mode(simple_object.getString("payment_mode"));
                                            simple_vo.setDemand_remark(simple_object.getString("demand_remark"));
                                            simple_vo.setTask_exec_date(simple_object.getString("task_exec_date"));
                                        } catch (Exception e) {
                                        }
                                        vo.setSimple(simple_vo);
                                    }
                                    Log.e("LOG_TAG", object1.getString("simple"));
                                    // "goods_list" is required. An empty array skips the company,
                                    // place and sku data, leaving the entry's category and sku
                                    // unset.
                                    JSONArray goods_list = object1.getJSONArray("goods_list");
                                    Log.e("LOG_TAG", "长度=" + goods_list.length());
                                    if (goods_list != null && goods_list.length() != 0) {
                                        // Only the first goods entry is read, and its
                                        // "goods_attrs" object is required; a missing one ends
                                        // parsing of the reply.
                                        JSONObject goods_object = (JSONObject) goods_list.get(0);
                                        JSONObject goods_attrs = goods_object.getJSONObject("goods_attrs");
                                        // In this branch a missing string stores "" instead of
                                        // leaving the field unset.
                                        try {
                                            vo.setCompany_name(goods_attrs.getString("company_name"));
                                        } catch (Exception e) {
                                            vo.setCompany_name("");
                                        }
                                        try {
                                            vo.setStrip_pic(goods_attrs.getString("strip_pic"));
                                        } catch (Exception e) {
                                            vo.setStrip_pic("");
                                        }
                                        try {
                                            vo.setStrip_concant(goods_attrs.getString("strip_concant"));
                                        } catch (Exception e) {
                                            vo.setStrip_concant("");
                                        }
                                        // Filled with exactly three keys, "county", "province" and
                                        // "city". A level missing from goods_attrs is stored as a
                                        // null value under its key.
                                        category = new HashMap<String, PlaceVO>();
                                        JSONObject county = null;
                                        PlaceVO county_vo = null;
                                        try {
                                            county = goods_attrs.getJSONObject("county");
                                        } catch (Exception e) {
                                        }
                                        // A PlaceVO is built only when the county object exists.
                                        // Each of its eight fields is read separately, so a
                                        // missing one leaves just that field unset.
                                        if (county != null) {
                                            try {
                                                county_vo = new PlaceVO();
                                                try {
                                                    county_vo.setTotal(county.getString("total"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    county_vo.setIcon(county.getString("icon"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    county_vo.setNum(county.getString("num"));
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
                                            }
                                        }
                                        JSONObject province = null;
                                        PlaceVO province_vo = null;
                                        try {
                                            province = goods_attrs.getJSONObject("province");
                                        } catch (Exception e) {

                                        }
                                        if (province != null) {
                                            try {
                                                province_vo = new PlaceVO();
                                                try {
                                                    province_vo.setTotal(province.getString("total"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setIcon(province.getString("icon"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setNum(province.getString("num"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setCategory_name(province.getString("category_name"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setCategory_value(province.getString("category_value"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setCategory_id(province.getString("category_id"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setDis_order(province.getString("dis_order"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    province_vo.setCategory_code(province.getString("category_code"));
                                                } catch (Exception e) {
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        JSONObject city = null;
                                        PlaceVO city_vo = null;
                                        try {
                                            city = goods_attrs.getJSONObject("city");
                                        } catch (Exception e) {
                                        }
                                        if (city != null) {
                                            try {
                                                city_vo = new PlaceVO();
                                                try {
                                                    city_vo.setTotal(city.getString("total"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    city_vo.setIcon(city.getString("icon"));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    city_vo.setNum(city.getString("num"));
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
                                            }
                                        }
                                        // Putting null values keeps all three keys present, so
                                        // code reading the map gets null for an absent level
                                        // rather than a missing key.
                                        category.put("county", county_vo);
                                        category.put("province", province_vo);
                                        category.put("city", city_vo);
                                        vo.setCategory(category);
                                        // "sku_list" is required once goods exist. Only its first
                                        // element becomes the entry's SkuVO, and its six top-level
                                        // strings and the nested "sku_attrs" object are required
                                        // too.
                                        JSONArray sku_list = goods_object.getJSONArray("sku_list");
                                        if (sku_list != null && sku_list.length() != 0) {
                                            JSONObject sku_attrs = (JSONObject) sku_list.get(0);
                                            SkuVO sku_vo = new SkuVO();
                                            sku_vo.setSku_currency(sku_attrs.getString("sku_currency"));
                                            sku_vo.setSku_name(sku_attrs.getString("sku_name"));
                                            sku_vo.setSku_icon(sku_attrs.getString("sku_icon"));
                                            sku_vo.setSku_amount(sku_attrs.getString("sku_amount"));
                                            sku_vo.setSku_id(sku_attrs.getString("sku_id"));
                                            sku_vo.setSku_count(sku_attrs.getString("sku_count"));
                                            JSONObject sku_info = sku_attrs.getJSONObject("sku_attrs");
                                            // The eight nested sku attributes are each optional on
                                            // their own.
                                            try {
                                                sku_vo.setSku_remarks(sku_info.getString("sku_remarks"));
                                            } catch (Exception e) {
                                            }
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
                                            vo.setSku(sku_vo);
                                        }
                                    }
                                    // Reached only when every required read above has succeeded
                                    // for this entry.
                                    mList.add(vo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Runs even when the success reply had no body, so the current list is
                        // still sorted and redrawn. The whole list is re-sorted after each page,
                        // so appended entries can move above earlier ones.
                        Collections.sort(mList, comparator);
                        // The first reply creates the adapter, attaches it and only then registers
                        // this fragment for pull events. Later replies swap the list into the
                        // existing adapter and notify it.
                        if (mAdapter == null) {
                            mAdapter = new DemandListAdapter(getActivity(), mList);
                            listView.setAdapter(mAdapter);
                            listView.setOnRefreshListener(OrderFragment.this);
                        } else {
                            mAdapter.setEntityList(mList);
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    // A failed request clears the list even after a pull-up, so the screen shows
                    // no entries instead of the pages loaded earlier.
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            Log.e("LOG_TAG", "失败哦");
                            String ret = String.valueOf(msg.obj);
                        }
                        if (mList != null) {
                            mList.clear();
                        }
                        // Creating the adapter in the failure case too means pull-to-refresh is
                        // still set up when the very first request fails.
                        if (mAdapter == null) {
                            mAdapter = new DemandListAdapter(getActivity(), mList);
                            listView.setAdapter(mAdapter);
                            listView.setOnRefreshListener(OrderFragment.this);
                        } else {
                            mAdapter.setEntityList(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Hands the reply object, which may be null, together with the activity to
                        // RspRequestThread.optErrorResult.
                        RspRequestThread.optErrorResult(getActivity(), msg.obj);
                        break;
                    default:
                        break;
                }

            } else {
                /**
                 * 接单页面查询
                 */

                listView.onRefreshComplete();
                // Same success and failure split as the demand branch, but entries come from
                // "order_list" and their attribute object is "order_attr".
                switch (msg.arg1) {
                    case RspRequestThread.REQUEST_DATA_SUCCESS:
                        if (msg.obj != null) {
                            String ret = String.valueOf(msg.obj);
                            Log.e("LOG_TAG", ret);
                            if (currentPosition == 0) {
                                mList.clear();
                            }
                            try {
                                JSONObject object = new JSONObject(ret);
                                JSONArray array = object.getJSONArray("order_list");
                                for (int i = 0; i < array.length(); i++) {
                                    Log.e("LOG_TAG", array.get(i).toString());
                                    vo = new DemandVO();
                                    JSONObject object1 = (JSONObject) array.get(i);
                                    try {
                                        // The attribute object here is "order_attr". Reading it
                                        // mirrors the demand branch, with each field in its own
                                        // try.
                                        JSONObject demand_attrs = object1.getJSONObject("order_attr");
                                        if (demand_attrs != null) {
                                            try {
                                                JSONObject cost_object = demand_attrs.getJSONObject("costType");
                                                if (cost_object != null) {
                                                    vo.setCost_type(cost_object.getString("name"));
                                                }
                                            } catch (Exception e) {
                                            }
                                            try {
                                                vo.setTask_terminal_address(demand_attrs.getString("task_terminal_address"));
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                JSONObject task_object = demand_attrs.getJSONObject("task_terminal");
                                                if (task_object != null) {
                                                    vo.setTask_terminal(task_object.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject return_object = demand_attrs.getJSONObject("ctnr_return_terminal");
                                                if (return_object != null) {
                                                    vo.setCtnr_return_terminal(return_object.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                vo.setTask_ctnr_return_terminal_address(demand_attrs.getString("task_ctnr_return_terminal_address"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject inport_object = demand_attrs.getJSONObject("task_ctnr_return_terminal");
                                                if (inport_object != null) {
                                                    vo.setTask_ctnr_return_terminal(inport_object.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                JSONObject terminal = demand_attrs.getJSONObject("terminal");
                                                if (terminal != null) {
                                                    vo.setTerminal(terminal.getString("address_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Required here: order_time, amount, currency, title and
                                    // client_name. A missing one stops parsing of the reply as in
                                    // the demand branch, while client_id, order_type and
                                    // accepter_name are optional.
                                    vo.setOrder_time(object1.getString("order_time"));
                                    vo.setAmount(object1.getString("amount"));
                                    vo.setCurrency(object1.getString("currency"));
                                    vo.setTitle(object1.getString("title"));
                                    vo.setClient_name(object1.getString("client_name"));
                                    try {
                                        vo.setClient_id(object1.getString("client_id"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        vo.setOrder_type(object1.getString("order_type"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        vo.setAccepter_name(object1.getString("accepter_name"));
                                    } catch (Exception e) {
                                    }
                                    // "simple" is required in this branch too. The same wrapper
                                    // stripping follows: the first and last characters are removed
                                    // before the text is parsed.
                                    if (!TextUtils.isEmpty(object1.getString("simple"))) {
                                        SimpleVO simple_vo = new SimpleVO();
                                        Log.e("LOG_TAG", object1.getString("simple"));
                                        String simple = object1.getString("simple");
                                        String sub_simple = simple.substring(1, simple.length() - 1);
                                        try {
                                            JSONObject simple_object = new JSONObject(sub_simple);
                                            simple_vo.setOrder_number(simple_object.getString("order_number"));
                                            simple_vo.setVsl(simple_object.getString("vsl"));
                                            simple_vo.setBl_number(simple_object.getString("bl_number"));
                                            simple_vo.setEta(simple_object.getString("eta"));
                                            simple_vo.setPort(simple_object.getString("port"));
                                            simple_vo.setCarrier(simple_object.getString("carrier"));
                                            simple_vo.setDoc_pickup(simple_object.getString("doc_pickup"));
                                            simple_vo.setPayment_mode(simple_object.getString("payment_mode"));
                                            simple_vo.setDemand_remark(simple_object.getString("demand_remark"));
                                            simple_vo.setTask_exec_date(simple_object.getString("task_exec_date"));
                                        } catch (Exception e) {
                                        }
                                        vo.setSimple(simple_vo);
                                    }
                                    // Required as in the demand branch. An empty array leaves the
                                    // entry without category and sku.
                                    JSONArray goods_list = object1.getJSONArray("goods_list");
                                    Log.e("LOG_TAG", "长度=" + goods_list.length());
                                    if (goods_list != null && goods_list.length() != 0) {
                                        JSONObject goods_object = (JSONObject) goods_list.get(0);
                                        JSONObject goods_attrs = goods_object.getJSONObject("goods_attrs");
                                        // Unlike the demand branch, company_name and strip_concant
                                        // are left unset when missing, and strip_pic is required,
                                        // so a missing strip_pic ends parsing of the reply.
                                        try {
                                            vo.setCompany_name(goods_attrs.getString("company_name"));
                                        } catch (Exception e) {
                                        }
                                        vo.setStrip_pic(goods_attrs.getString("strip_pic"));
                                        try {
                                            vo.setStrip_concant(goods_attrs.getString("strip_concant"));
                                        } catch (Exception e) {
                                        }
                                        category = new HashMap<String, PlaceVO>();
                                        JSONObject county = null;
                                        PlaceVO county_vo = null;
                                        // The PlaceVO is created only after getJSONObject
                                        // succeeds, so a missing county leaves null in the map.
                                        // Inside, "icon" and the fields after it share one try: a
                                        // missing "icon" skips num and all five category fields,
                                        // and a missing "category_name" skips the four after it.
                                        // "total" is read on its own.
                                        try {
                                            county = goods_attrs.getJSONObject("county");
                                            county_vo = new PlaceVO();
                                            try {
                                                county_vo.setTotal(county.getString("total"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                county_vo.setIcon(county.getString("icon"));
                                                try {
                                                    county_vo.setNum(county.getString("num"));
                                                } catch (Exception e) {
                                                }
                                                county_vo.setCategory_name(county.getString("category_name"));
                                                county_vo.setCategory_value(county.getString("category_value"));
                                                county_vo.setCategory_id(county.getString("category_id"));
                                                county_vo.setDis_order(county.getString("dis_order"));
                                                county_vo.setCategory_code(county.getString("category_code"));
                                            } catch (Exception e) {
                                            }
                                        } catch (Exception e) {
                                        }
                                        JSONObject province = null;
                                        PlaceVO province_vo = null;
                                        // Province and city use the same layout as county, with
                                        // the same skipping when a key is missing.
                                        try {
                                            province = goods_attrs.getJSONObject("province");
                                            province_vo = new PlaceVO();
                                            try {
                                                province_vo.setTotal(province.getString("total"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                province_vo.setIcon(province.getString("icon"));
                                                try {
                                                    province_vo.setNum(province.getString("num"));
                                                } catch (Exception e) {
                                                }
                                                province_vo.setCategory_name(province.getString("category_name"));
                                                province_vo.setCategory_value(province.getString("category_value"));
                                                province_vo.setCategory_id(province.getString("category_id"));
                                                province_vo.setDis_order(province.getString("dis_order"));
                                                province_vo.setCategory_code(province.getString("category_code"));
                                            } catch (Exception e) {
                                            }
                                        } catch (Exception e) {
                                        }
                                        JSONObject city = null;
                                        PlaceVO city_vo = null;
                                        try {
                                            city = goods_attrs.getJSONObject("city");
                                            city_vo = new PlaceVO();
                                            try {
                                                city_vo.setTotal(city.getString("total"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                city_vo.setIcon(city.getString("icon"));
                                                try {
                                                    city_vo.setNum(city.getString("num"));
                                                } catch (Exception e) {
                                                }
                                                city_vo.setCategory_name(city.getString("category_name"));
                                                city_vo.setCategory_value(city.getString("category_value"));
                                                city_vo.setCategory_id(city.getString("category_id"));
                                                city_vo.setDis_order(city.getString("dis_order"));
                                                city_vo.setCategory_code(city.getString("category_code"));
                                            } catch (Exception e) {
                                            }
                                        } catch (Exception e) {
                                        }
                                        // As in the demand branch, all three keys are put, with
                                        // null values for absent levels.
                                        category.put("county", county_vo);
                                        category.put("province", province_vo);
                                        category.put("city", city_vo);
                                        vo.setCategory(category);
                                        // Same sku rule as the demand branch, except that sku_type
                                        // and sku_size are also required here.
                                        JSONArray sku_list = goods_object.getJSONArray("sku_list");
                                        if (sku_list != null && sku_list.length() != 0) {
                                            JSONObject sku_attrs = (JSONObject) sku_list.get(0);
                                            SkuVO sku_vo = new SkuVO();
                                            sku_vo.setSku_currency(sku_attrs.getString("sku_currency"));
                                            sku_vo.setSku_name(sku_attrs.getString("sku_name"));
                                            sku_vo.setSku_icon(sku_attrs.getString("sku_icon"));
                                            sku_vo.setSku_amount(sku_attrs.getString("sku_amount"));
                                            sku_vo.setSku_id(sku_attrs.getString("sku_id"));
                                            sku_vo.setSku_count(sku_attrs.getString("sku_count"));
                                            JSONObject sku_info = sku_attrs.getJSONObject("sku_attrs");
                                            try {
                                                sku_vo.setSku_remarks(sku_info.getString("sku_remarks"));
                                            } catch (Exception e) {
                                            }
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
                                            // Required in this branch. A missing one throws to the
                                            // outer handler, and the entry and everything after it
                                            // in the reply are dropped.
                                            sku_vo.setSku_type(sku_info.getString("sku_type"));
                                            sku_vo.setSku_size(sku_info.getString("sku_size"));
                                            vo.setSku(sku_vo);
                                        }
                                    }
                                    mList.add(vo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sorting and the adapter update sit inside the body check here, so a
                            // success reply without a body leaves the list and adapter as they
                            // were.
                            Collections.sort(mList, ordercomparator);
                            if (mAdapter == null) {
                                mAdapter = new DemandListAdapter(getActivity(), mList);
                                listView.setAdapter(mAdapter);
                                listView.setOnRefreshListener(OrderFragment.this);
                            } else {
                                mAdapter.setEntityList(mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        break;
                    case RspRequestThread.REQUEST_DATA_FAIL:
                        if (msg.obj != null) {
                            Log.e("LOG_TAG", "失败哦");
                            String ret = String.valueOf(msg.obj);
                        }
                        if (mList != null) {
                            mList.clear();
                        }
                        // As in the demand branch, a failure empties the list and creates the
                        // adapter if no reply has done so yet.
                        if (mAdapter == null) {
                            mAdapter = new DemandListAdapter(getActivity(), mList);
                            listView.setAdapter(mAdapter);
                            listView.setOnRefreshListener(OrderFragment.this);
                        } else {
                            mAdapter.setEntityList(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                        RspRequestThread.optErrorResult(getActivity(), msg.obj);
                        break;
                    default:
                        break;
                }
            }
            // Runs after every message, whatever its branch or arg1. dismissDialog throws
            // IllegalArgumentException when dialog 0 was never shown through showDialog, and that
            // exception is caught and logged.
            if (isDialogShowing) {
                try {
                    getActivity().dismissDialog(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Runs after onViewCreated, so listView and mList already exist when the first query is sent
     * from here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("LOG_TAG", "onActivityCreated");
        View currentView = getView();

        final RadioGroup tabGroup = (RadioGroup) currentView.findViewById(R.id.rg_grab_tabs);
        // Both comparators must exist before any request can return, which is why they are built
        // before the listener is attached.
        comparator = new TimeConparator();
        ordercomparator = new OrderConparator();
        tabGroup.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The transaction is begun and committed on each tab change. No fragment
                // operations are added to it between those two calls.
                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();
                // 切换位置

                switch (id) {
                    // First tab: page 1 of search with acc_state "1", and both pull directions
                    // enabled on the list.
                    case R.id.rb_order_noorder:
                        tab_position = 0;
                        acc_state = "1";
                        page_count = 1;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        search();
                        // These flag pairs match what onHiddenChanged rebuilds from tab_position:
                        // 0/0 here, 0/1 for the second tab and 1/2 for the third.
                        MainApplication.taskStatus = 0;
                        MainApplication.orderStatus = 0;
                        break;
                    // Second tab: the same search with acc_state "2". The pull mode set by the
                    // first tab is kept.
                    case R.id.rb_order_unsure:
                        tab_position = 1;
                        acc_state = "2";
                        page_count = 1;
                        search();
                        MainApplication.taskStatus = 0;
                        MainApplication.orderStatus = 1;
                        break;
                    // Third tab: getoders with its fixed query. acc_state and the pull mode are
                    // left as they were.
                    case R.id.rb_order_unpay:
                        tab_position = 2;
                        page_count = 1;
                        getoders();
                        MainApplication.taskStatus = 1;
                        MainApplication.orderStatus = 2;
                        break;

                }
                transaction.commit();
            }
        });
        // Kept as fields so onResume can relabel the buttons.
        order_noorder = (RadioButton) currentView.findViewById(R.id.rb_order_noorder);
        unsure = (RadioButton) currentView.findViewById(R.id.rb_order_unsure);
        unpay = (RadioButton) currentView.findViewById(R.id.rb_order_unpay);
        // Checking the first tab after the listener is attached runs the listener's first case
        // when the button was not already checked. That case is what sends the initial query.
        order_noorder.setChecked(true);


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("LOG_TAG", "DemandFragment+onResume");
        // The labels and the middle tab's visibility are reset only while the fragment reports
        // itself visible to the user.
        if (getUserVisibleHint()) {
            Log.e("LOG_TAG", "DemandFragment+setUserVisibleHint");
            order_noorder.setText("未接单");
            unsure.setVisibility(View.VISIBLE);
            unpay.setText("待付款");
        }
    }

    /** The grab tab shares MainApplication's flags: this tab's are set again when it shows. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // For example, tab_position 2 gives taskStatus 1 and orderStatus 2, while tabs 0 and 1
            // give taskStatus 0 and an orderStatus equal to the tab. These are the same pairs the
            // tab listener writes.
            MainApplication.taskStatus = tab_position == 2 ? 1 : 0;
            MainApplication.orderStatus = tab_position;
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
        // Stores the dialog flag in the saved state under the key "isDialogShowing".
        outState.putBoolean("isDialogShowing", isDialogShowing);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("LOG_TAG", "onCreate");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("LOG_TAG", "onCreateView");

        // Inflates with no parent, so the layout root's own layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_order_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("LOG_TAG", "onViewCreated");
        // getView() here is the view that onCreateView just returned. The list is looked up before
        // onActivityCreated triggers the first request, because the handler uses listView without
        // checks.
        listView = (PullToRefreshListView) getView().
                findViewById(R.id.lv_order);
        // A fresh list for each new view. It is filled by the handler and shared with the adapter
        // once one exists.
        mList = new ArrayList<>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Loads page 1 of the third tab. It resets paging, builds the query on the device map, shows
     * dialog 0 and starts a code-45 request whose reply reaches mHandler.
     */
    private void getoders() {

        MethodUtils.getImeiMap(getActivity());
        // The base request parameters come from MethodUtils.getImeiMap, and the paging and query
        // keys are added to that map.
        Map<String, String> map = MethodUtils.getImeiMap(getActivity());
        // A reset to 0 makes the reply replace the list instead of appending to it.
        currentPosition = 0;
        page_count = 1;
        map.put("pager", page_count + "");
        // Page size comes from Constants.PAGE_SIZE and is sent alongside the page number.
        map.put("pager_len", Constants.PAGE_SIZE);
        // Concatenation yields exec_status=-2&is_pay=0&is_valid=0&o_type=1, the same string that
        // pull-up sends for this tab.
        map.put("query_str", "exec_status=" + -2 + "&is_pay=" + 0 + "&is_valid=" + 0 + "&o_type=" + 1);
        // Asks the host activity to show its managed dialog 0; the handler dismisses it by the
        // same id once the reply arrives.
        getActivity().showDialog(0);
        isDialogShowing = true;
        new RspRequestThread(45, map,
                mHandler, getActivity()).start();

    }

    /**
     * Loads page 1 for the first two tabs with the current acc_state and sends code 19, which
     * routes the reply into the demand branch of the handler.
     */
    private void search() {
        MethodUtils.getImeiMap(getActivity());
        currentPosition = 0;
        Map<String, String> map = MethodUtils.getImeiMap(getActivity());
        page_count = 1;
        map.put("pager", page_count + "");
        map.put("pager_len", Constants.PAGE_SIZE);
        // With acc_state "1" this gives publish_state=2&acc_state=1&do_state=1, and the second tab
        // differs only by acc_state=2.
        map.put("query_str", "publish_state=" + 2 + "&acc_state=" + acc_state + "&do_state=" + 1);
        getActivity().showDialog(0);
        isDialogShowing = true;
        new RspRequestThread(19, map,
                mHandler, getActivity()).start();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 of whichever tab is current, so the reply replaces the list.
        if (tab_position == 2) {
            getoders();
        } else {
            search();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Marks the next reply as an append and advances the page. After two pull-ups from a
        // freshly chosen tab, the request carries pager 3.
        currentPosition = 1;
        page_count++;
        // Builds the same queries as getoders and search, without resetting page_count or
        // currentPosition.
        if (tab_position == 2) {
            MethodUtils.getImeiMap(getActivity());
            Map<String, String> map = MethodUtils.getImeiMap(getActivity());
            map.put("pager", page_count + "");
            map.put("pager_len", Constants.PAGE_SIZE);
            map.put("query_str", "exec_status=" + -2 + "&is_pay=" + 0 + "&is_valid=" + 0 + "&o_type=" + 1);
            getActivity().showDialog(0);
            // Each page request shows dialog 0 again, so the handler's dismiss has a dialog to
            // close for this reply too.
            isDialogShowing = true;
            new RspRequestThread(45, map,
                    mHandler, getActivity()).start();

        } else {
            MethodUtils.getImeiMap(getActivity());
            Map<String, String> map = MethodUtils.getImeiMap(getActivity());
            map.put("pager", page_count + "");
            map.put("pager_len", Constants.PAGE_SIZE);
            map.put("query_str", "publish_state=" + 2 + "&acc_state=" + acc_state + "&do_state=" + 1);
            getActivity().showDialog(0);
            isDialogShowing = true;
            new RspRequestThread(19, map,
                    mHandler, getActivity()).start();

        }
    }

}
