/*
 * Shows the list of new contacts fetched from the server, sorted by pinyin initial, with a
 * right-hand letter bar for jumping to a letter. onCreate builds the views and calls search().
 * search() sends one request tagged 34 on a RspRequestThread and shows wait dialog 0. mHandler
 * receives the reply on the main thread, gives each contact a sort letter through filledData,
 * sorts the list with pinyinComparator and hands it to the adapter. search() sets the isSearching
 * and isDialogShowing flags, and the handler clears isSearching and dismisses the dialog once any
 * reply arrives.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.ContactNewAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.CharacterParser;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.PinyinComparator;
import com.vallevan.qiyuan.view.QuickSearchRightSideBar;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ContactNewActivity.java
 * @Description 新联系人列表 activity
 *
 */
public class ContactNewActivity extends BaseFragmentActivity {

    private PullToRefreshListView listView;

    // 快速搜索联系人
    private QuickSearchRightSideBar sb_quick_search;

    private ContactNewAdapter adapter;

    /**
     * Runs on the main thread that created the activity, so the adapter and list view can be
     * touched here; only what 34, the tag search() gives its request, is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String ret = null;
            JSONObject object = null;
            String list = null;
            // 处理消息
            switch (msg.what) {
                case 34:
                    // Called first so the list leaves any refreshing state whether the request
                    // succeeded or failed.
                    listView.onRefreshComplete();

                    switch (msg.arg1) {
                        case RspRequestThread.REQUEST_DATA_SUCCESS:
                            if (null != msg.obj) {
                                ret = String.valueOf(msg.obj);
                                try {
                                    object = new JSONObject(ret);
                                    list = object.getString("new_linkman_list");
                                    // The array under "new_linkman_list" is read as a string and
                                    // then parsed by Gson into contacts; a missing key throws
                                    // JSONException, which skips the adapter update and leaves the
                                    // list empty, since search() cleared it.
                                    List<ContactInfoModel> userList =
                                            getGson().fromJson(list, new TypeToken<List<ContactInfoModel>>() {
                                            }.getType());
                                    List<ContactInfoModel> userListSort = filledData(userList);
                                    // Sorting relies on the letters filledData has just set, so
                                    // these two calls must stay in this order.
                                    Collections.sort(userListSort, pinyinComparator);

                                    adapter.setEntityList(userListSort);
                                    adapter.refresh();
                                    try {
                                        object.getInt("Total");
                                    } catch (Exception e) {

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case RspRequestThread.REQUEST_DATA_FAIL:
                            RspRequestThread.optErrorResult(ContactNewActivity.this, msg.obj);
                            break;
                    }
                    // Cleared for every reply code, success, failure or anything else, so the next
                    // search() call is accepted again.
                    isSearching = false;
                    // 消除等待框
                    if (isDialogShowing) {
                        // dismissDialog throws IllegalArgumentException if dialog 0 was never
                        // shown through showDialog, so that case is caught and only logged.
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

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Set by search() and cleared by mHandler; while it is true, further search() calls return at
     * once, so at most one request from this screen is pending.
     */
    private boolean isSearching = false;
    private boolean isDialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_new_layout);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        initView();
        search();

        // 加入管理器
        ActivityManager.getInstance().pushActivity(this);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new ContactNewAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        sb_quick_search = (QuickSearchRightSideBar) findViewById(R.id.sb_quick_search);
        sb_quick_search.setOnTouchingLetterChangedListener(new QuickSearchRightSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no contact carries the touched letter;
                // otherwise the adapter position is shifted by the header count, because
                // ListView.setSelection counts header views before adapter rows.
                if (position != -1) {
                    ListView list = listView.getRefreshableView();
                    list.setSelection(position + list.getHeaderViewsCount());
                }

            }
        });
    }

    private void search() {
        // Starts a fresh load: the adapter is reset to page 1 and emptied before the request, so
        // the reply replaces the old rows, and the page size is PAGE_SIZE_MAX rather than the
        // normal size.
        if (!isSearching) {
            isSearching = true;
            Map<String, String> map;

            map = MethodUtils.getImeiMap(ContactNewActivity.this);

            adapter.setPageIndex(1);

            adapter.clear();
            // 页数
            map.put("PageIndex", adapter.getPageIndex());
            // 每页显示条数
            map.put("PageSize", Constants.PAGE_SIZE_MAX);

            // 开启线程
            new RspRequestThread(34, map, mHandler, ContactNewActivity.this).start();
            // 显示等待框
            showDialog(0);
            isDialogShowing = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so that a reply delivered after destruction skips dismissDialog.
        isDialogShowing = false;

        // 销毁时从管理器中删除
        ActivityManager.getInstance().popActivity(this);
    }

    /**
     * 为ListView填充数据
     */
    private List<ContactInfoModel> filledData(List<ContactInfoModel> date) {
        // Sets each contact's sort letter in place and returns the same list. The first pinyin
        // character is upper-cased and kept if it is A to Z; otherwise, including an empty pinyin
        // string, the letter is "#". For example, pinyin "zhong" gives "Z" and "3a" gives "#".
        for (int i = 0; i < date.size(); i++) {
            ContactInfoModel sortModel = date.get(i);

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(sortModel.getName());
            String sortString = "";
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            if (sortString.matches("[A-Z]")) {
                sortModel.setSort_letter(sortString.toUpperCase());
            } else {
                sortModel.setSort_letter("#");
            }
        }
        return date;
    }
}
