/*
 * Searches logistics resources by company name and shows the results in a pull-up paged list,
 * opening SourceInfoActivity for a tapped row. search() builds request 56 with the page counter
 * count, which resets to 1 for a new search and grows by one on each pull-up, and the reply
 * reaches mHandler on the main thread. The handler replaces mList for a new search or appends to
 * it after a pull-up, then gives it to SourceSearchAdapter. onCreate runs a first search with
 * whatever text the search box holds at that point.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SourceSearchAdapter;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceSearchActivity extends BaseFragmentActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView; // 上拉加载的ListView
    private Button focusOnButton;
    private Button unfocusButton;
    private ImageButton searchButton;// 搜索图标
    private TextView title;// 标题
    private EditText searchText;// 搜索框
    private TextView nameText;
    private SourceVO vo;
    private SourceSearchAdapter adapter; // Adapter
    /**
     * Set before every call to search(); it decides both whether count advances and whether
     * mHandler clears mList before adding rows.
     */
    private boolean isPullUpRefresh = false;// 是否为上拉加载
    private boolean isDialogShowing;// 对话框是否可见
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String ret;

            switch (msg.what) {
                case 56:
                    // Called first so the pull-up indicator stops for every outcome, success or
                    // failure.
                    listView.onRefreshComplete();
                    switch (msg.arg1) {
                        case RspRequestThread.REQUEST_DATA_SUCCESS:
                            // A new search drops earlier rows; a pull-up keeps them, so a first
                            // page of 10 rows followed by a second page of 10 shows 20.
                            if (!isPullUpRefresh) {
                                mList.clear();

                            }
                            if (msg.obj != null) {
                                ret = String.valueOf(msg.obj);
                                Log.e("LOG_TAG", ret);
                                Log.e("LOG_TAG", "成功");
                                try {
                                    JSONObject obj = new JSONObject(ret);

                                    JSONArray array = obj
                                            .getJSONArray("resource_list");
                                    // A pager_max of "0" only adds a toast; parsing continues and
                                    // the adapter still gets the (possibly empty) list.
                                    if (obj.getString("pager_max").equals("0")) {
                                        MethodUtils
                                                .myToast(
                                                        SourceSearchActivity.this,
                                                        "没有符合条件的车队，请更换条件");

                                    }
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject item_json = (JSONObject) array
                                                    .get(i);
                                            // "res_attrs" is read without an inner try, so an item
                                            // lacking it ends parsing of the whole reply in the
                                            // outer catch and the adapter is not refreshed.
                                            JSONObject item_object = item_json
                                                    .getJSONObject("res_attrs");

                                            vo = new SourceVO();
                                            // Each field sits in its own try, so a missing key
                                            // leaves that field unset and the item is still added.
                                            try {
                                                vo.setHeads_name(item_object
                                                        .getString("heads_name"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                vo.setTelnumber(item_object
                                                        .getString("telnumber"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                vo.setHeadcon(item_object
                                                        .getString("headcon"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                vo.setCompany_name(item_object
                                                        .getString("company_name"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                vo.setRes_id(item_json
                                                        .getString("res_id"));
                                            } catch (Exception e) {
                                            }
                                            mList.add(vo);
                                        }
                                    }

                                    adapter.setEntityList(mList);
                                    adapter.refresh();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        case RspRequestThread.REQUEST_DATA_FAIL:

                            if (msg.obj != null) {
                                ret = String.valueOf(msg.obj);
                                Log.e("LOG_TAG", ret);
                                Log.e("LOG_TAG", "失败");

                            }
                            break;
                        default:
                            break;
                    }
                    // Cleared for every reply with what 56, which lets onPullDownToRefresh start a
                    // request again.
                    isSearching = false;
                    if (isDialogShowing) {
                        try {
                            dismissDialog(0);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };
    private int count = 1;// 分页页数
    /**
     * Filled by mHandler and handed to the adapter as its entity list after each successful reply.
     */
    private List<SourceVO> mList = new ArrayList<SourceVO>();// 搜索结果数据源
    private boolean isSearching = false;// 是否在搜索

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_search_layout);
        initView();
        isPullUpRefresh = false;
        search();
        ActivityManager.getInstance().pushActivity(this);
    }

    /** 初始化布局 **/
    private void initView() {
        title = (TextView) findViewById(R.id.tv_sourcesearch_title);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new SourceSearchAdapter(this);
        title.setText("添加新车队");
        searchText = (EditText) findViewById(R.id.et_search);
        searchButton = (ImageButton) findViewById(R.id.ib_search);
        searchButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        // PULL_FROM_END enables only the pull-up gesture, which calls onPullUpToRefresh to load
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(SourceSearchActivity.this,
                        SourceInfoActivity.class);
                // The tapped item is sent whole as the "source" extra with sourceType 2 to the
                // detail screen.
                SourceVO itemData = (SourceVO) parent.getAdapter()
                        .getItem(position);
                intent.putExtra("source", itemData);
                intent.putExtra("sourceType", 2);
                startActivity(intent);
            }
        });
    }

    /** 发起搜索数据请求 **/
    private void search() {
        // Example: the first search sends page 1, two pull-ups send pages 2 and 3, and tapping
        // search sends page 1 again.
        if (isPullUpRefresh) {
            count++;
        }
        else {
            count = 1;
        }
        Map<String, String> map = MethodUtils.getImeiMap(this);
        map.put("query_str", "keys="
                + searchText.getText().toString());
        Log.e("LOG_TAG", "this is sourcesearchactivity map android query_str:"+map.get("query_str"));
        map.put("company_name", searchText.getText().toString());
        map.put("category_id",
                "category@res@origin56.logistics");
        map.put("state", "3");
        map.put("key", "");
        // The page number is count: 1 for a new search, one more for each pull-up.
        map.put("pager", String.valueOf(count));
        Log.e("LOG_TAG", "this is sourcesearchactivity map android pager:"+adapter.getPageIndex()+"");
        map.put("pager_len", Constants.PAGE_SIZE);
        new RspRequestThread(56, map,
                mHandler, this).start();
        // The reply is posted to the main thread and cannot be handled until this method returns,
        // so the dialog is always shown before mHandler tries to dismiss it.
        showDialog(0);
        isDialogShowing = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                isPullUpRefresh = false;
                search();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDialogShowing = false;
        Log.e("LOG_TAG", "SourceSearchActivity+onDestroy");
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The isSearching flag stops a second request while one is pending; this path sends
        // request 35 with PageIndex and PageSize keys and resets the adapter's page index to 0.
        if (!isSearching) {
            isSearching = true;
            MethodUtils.getImeiMap(this);
            Map<String, String> map = MethodUtils.getImeiMap(this);
            map.put("query_str", "keys="
                    + searchText.getText().toString());
            adapter.setPageIndex(0);
            map.put("PageIndex", String.valueOf(count));
            map.put("PageSize", Constants.PAGE_SIZE);
            new RspRequestThread(35,
                    map, mHandler, this).start();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag is set first so search() advances count and mHandler appends the new page to
        // mList.
        isPullUpRefresh = true;
        search();
    }
}
