/*
 * Shows a letter-indexed list of resource-center entries fetched from the server for one of two
 * tabs, and closes with result 100 when the adapter reports that a join was accepted. Checking a
 * tab sets the global MainApplication.sourceStatus and the state field, then getNewSource starts
 * request 53 on a RspRequestThread whose reply comes back to mHandler on the main thread. The
 * handler turns each resource into a SourceVO, filledData gives each one a sort letter from the
 * company name's pinyin, and the sorted list goes to SourceNewAdapter. The right side bar then
 * jumps the list to the first row of a touched letter through the adapter's section lookup.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SourceNewAdapter;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.CharacterParser;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.SourceComparator;
import com.vallevan.qiyuan.view.QuickSearchRightSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's join callback so that a row in the list can end this screen with a
 * result.
 */
public class SourceNewActivity extends BaseFragmentActivity implements
        SourceNewAdapter.JionAcceptLister {

    private RadioGroup tabGroup;// 单选框组
    private SourceNewAdapter adapter;// 新车队
    private PullToRefreshListView listView;// 下拉刷新listview
    private QuickSearchRightSideBar sb_quick_search;// 联系人右侧字母导航栏
    private CharacterParser characterParser;// 汉字转换成拼音的类
    private SourceComparator sourceConparator;
    private TextView title;
    /**
     * Read from a required intent extra; when true the title is replaced with the resource-center
     * string in initView.
     */
    private boolean isTeamDriver;
    /**
     * Scratch values reused for each item of the reply loop in mHandler: the attribute object of
     * the current item and the SourceVO being filled.
     */
    private JSONObject item_object;
    private SourceVO source_vo;
    /**
     * Items parsed while sourceStatus is 1 (second tab); cleared at the start of every successful
     * reply.
     */
    private List<SourceVO> sourceList = new ArrayList<SourceVO>();
    /**
     * Items parsed while sourceStatus is 0 (first tab); cleared together with sourceList, and also
     * handed to the adapter as its "more" list.
     */
    private List<SourceVO> new_sourceList = new ArrayList<SourceVO>();

    private int currentPosition = 0;
    /**
     * Sent as the "state" request parameter; the tab listener sets it before calling getNewSource,
     * "3" for the first tab and "1" for the second.
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfleet_layout);
        // getExtras() must not be null here, so the starting intent has to carry at least one
        // extra or onCreate throws.
        isTeamDriver = getIntent().getExtras().getBoolean("isTeamDriver");
        characterParser = CharacterParser.getInstance();
        sourceConparator = new SourceComparator();
        initView();
        // Registered with ActivityManager here and removed again in onDestroy.
        ActivityManager.getInstance().pushActivity(this);
    }

    /**
     * 根据新车队状态 招募状态加载资源中心信息
     **/
    private void getNewSource(String category) {
        // Builds the request: user code and login token come from preferences and fall back to ""
        // when unset, plus app code, category, current state and an empty key.
        Map<String, String> map = new HashMap<String, String>();
        String UserUniqueCode = DataHelper.getInstance(getApplicationContext())
                .getString(Constants.preferences_key_userUnicode, "");
        map.put("UserUniqueCode", UserUniqueCode);
        String AppCode = Constants.APPCODE;
        map.put("AppCode", AppCode);
        String login_token = DataHelper.getInstance(getApplicationContext())
                .getString(Constants.preferences_key_token, "");
        map.put("login_token", login_token);
        // Any category other than "driver" is sent with the logistics category code.
        if ("driver".equals(category)) {
            map.put("category_code", "driver@cy@res");
        } else {
            map.put("category_code", "logistics@cy@res");
        }
        map.put("state", state);
        map.put("key", "");
        Log.e("LOG_TAG", "sourcenewactivity g_v1_my_res_search map:"+map.toString());
        // The dialog is shown before the thread starts, and the flag tells mHandler to dismiss it
        // when the reply arrives.
        showDialog(0);
        isDialogShowing = true;
        // 53 is the message what value that mHandler matches to handle this reply.
        new RspRequestThread(53, map, mHandler, this)
                .start();

    }

    /** 初始化布局 **/
    private void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_newfleet_tabs);
        if (isTeamDriver) {
            title = (TextView) findViewById(R.id.title);
            Log.e("LOG_TAG", "this is sourcenewactivity title value"
                    + title);
            title.setText(R.string.userinfo_sourcecenter);
        }
        listView = (PullToRefreshListView) findViewById(R.id.lv_newfleet);
        adapter = new SourceNewAdapter(this, this);
        listView.setAdapter(adapter);
        // Pull gestures are disabled, so the list is only reloaded by switching tabs.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        sb_quick_search = (QuickSearchRightSideBar) findViewById(R.id.newfleet_quick_search);

        // Registered before the first tab is checked just below, so that programmatic check fires
        // this listener and performs the initial load; checking first would leave the list empty
        // until the user taps a tab.
        tabGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_newfleet_waitdeal:
                                // The global status is set before the request; mHandler reads it
                                // when the reply arrives to choose "showInfo" or "res_attrs" and
                                // which list receives the items.
                                MainApplication.sourceStatus = 0;
                                state = "3";
                                getNewSource("driver");
                                break;
                            case R.id.rb_newfleet_dealing:
                                MainApplication.sourceStatus = 1;
                                state = "1";
                                getNewSource("logistics");
                                break;
                            default:
                                break;
                        }

                    }
                });
        ((RadioButton) findViewById(R.id.rb_newfleet_waitdeal)).setChecked(true);
        sb_quick_search
                .setOnTouchingLetterChangedListener(new QuickSearchRightSideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Looks up the first row whose sort letter equals the touched letter; -1
                        // means no row has that letter and nothing moves.
                        int position = adapter.getPositionForSection(s
                                .charAt(0));
                        if (position != -1) {
                            // 得到被封装的ListView并跳转到该位置
                            ListView list = listView.getRefreshableView();
                            // The inner ListView counts header views while adapter positions do
                            // not, so the header count is added; adapter position 4 with one
                            // header selects row 5.
                            list.setSelection(position + list.getHeaderViewsCount());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a reply that arrives after destruction skips dismissDialog in mHandler.
        isDialogShowing = false;
        Log.e("LOG_TAG", "SourceNewActivity+onDestroy");
        ActivityManager.getInstance().popActivity(this);
    }

    /**
     * Created on the main thread as a field, so handleMessage runs there and may update views and
     * the adapter directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String ret;
            switch (msg.what) {
                case 53:

                    // arg1 carries the RspRequestThread result code for request 53.
                    switch (msg.arg1) {
                        case RspRequestThread.REQUEST_DATA_SUCCESS:
                            if (msg.obj != null) {
                                ret = String.valueOf(msg.obj);
                                Log.e("LOG_TAG", "sourcenew activity g_v1_my_res_search:"+ret);

                                try {
                                    JSONObject obj = new JSONObject(ret);
                                    JSONArray array = obj
                                            .getJSONArray("resource_list");
                                    // Both lists are emptied before filling, so switching tabs
                                    // replaces the old rows instead of appending to them.
                                    sourceList.clear();
                                    new_sourceList.clear();
                                    Log.e("LOG_TAG", array.length() + "");
                                    // getJSONArray throws rather than returning null when
                                    // "resource_list" is missing, so that case ends in the outer
                                    // catch and the adapter is not refreshed.
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject item_json = (JSONObject) array
                                                    .get(i);
                                            // setObject and "title" are also done here outside any
                                            // try; an item without "title" keeps a null title.
                                            source_vo = new SourceVO();
                                            source_vo.setObject(item_json);
                                            source_vo.setTitle(item_json
                                                    .optString("title", null));
                                            // Each field is read in its own try, so a missing key
                                            // only logs a tag and leaves that field unset while
                                            // the later fields are still read.
                                            try {
                                                source_vo
                                                        .setObject(item_json);
                                            } catch (Exception e) {
                                            }
                                            try {
                                                source_vo.setTitle(item_json
                                                        .getString("title"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "title");
                                            }
                                            try {
                                                source_vo.setImportant(item_json
                                                        .getString("important"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "important");
                                            }
                                            try {
                                                source_vo.setSimple(item_json
                                                        .getString("simple"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "simple");
                                            }
                                            try {
                                                source_vo
                                                        .setDetailed(item_json
                                                                .getString("detailed"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "detailed");
                                            }
                                            try {
                                                source_vo.setRes_id(item_json
                                                        .getString("res_id"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "res_id");
                                            }
                                            try {
                                                source_vo.setRu_id(item_json
                                                        .getString("ru_id"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "ru_id");
                                            }
                                            try {
                                                source_vo.setCheck_state(item_json
                                                        .getString("check_state"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "check_state:无");
                                            }
                                            try {
                                                source_vo.setApply_id(item_json
                                                        .getString("apply_id"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "apply_id");
                                            }
                                            try {
                                                source_vo.setName(item_json
                                                        .getString("name"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "name");
                                            }
                                            // The attribute object is "showInfo" on the first tab
                                            // and "res_attrs" on the second; it is read without an
                                            // inner try, so if it is absent the JSONException ends
                                            // parsing of the whole reply with both lists cleared
                                            // and nothing refreshed.
                                            if (MainApplication.sourceStatus == 0) {
                                                item_object = item_json
                                                        .getJSONObject("showInfo");// 获取属性对象
                                                Log.e("JSON", "check_state:无");
                                            }
                                            else {
                                                item_object = item_json
                                                        .getJSONObject("res_attrs");
                                            }
                                            try {
                                                source_vo
                                                        .setHeadcon(item_object
                                                                .getString("headcon"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "item_object：headcon");
                                            }
                                            try {
                                                source_vo
                                                        .setHeads_name(item_object
                                                                .getString("heads_name"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "item_object：heads_name");
                                            }
                                            try {
                                                source_vo
                                                        .setUid(item_object
                                                                .getString("uid"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "item_object：uid");
                                            }
                                            try {
                                                source_vo
                                                        .setCompany_name(item_object
                                                                .getString("company_name"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "item_object：company_name");
                                            }
                                            try {
                                                // A name inside the attribute object replaces the
                                                // one read from the item itself; if absent the
                                                // earlier name stays.
                                                source_vo.setName(item_object
                                                        .getString("name"));
                                            } catch (Exception e) {
                                            }
                                            try {
                                                source_vo
                                                        .setBusiness_license(item_object
                                                                .getString("business_license"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "item_object：business_license");
                                            }
                                            try {
                                                source_vo
                                                        .setHeads_idno(item_object
                                                                .getString("heads_idno"));
                                            } catch (Exception e) {
                                                Log.e("JSON", "item_object：heads_idno:无");
                                            }
                                            // The same status that picked the attribute object
                                            // decides which list the item joins.
                                            if (MainApplication.sourceStatus == 0) {
                                                new_sourceList.add(source_vo);
                                                Log.e("LOG_TAG", "sourcenew activity source:"+sourceList.size());
                                            }
                                            else {
                                                sourceList.add(source_vo);
                                            }
                                        }
                                        Log.e("JSON", "JSON解析完成");
                                        if (MainApplication.sourceStatus == 0) {
                                            // filledData fills in sort letters in place and
                                            // returns the same list, so sorting mSourceList also
                                            // reorders new_sourceList, and setMoreList receives
                                            // the sorted list as well.
                                            List<SourceVO> mSourceList = filledData(new_sourceList);
                                            Collections.sort(mSourceList,
                                                    sourceConparator);
                                            adapter.setEntityList(mSourceList);
                                            // get(0) cannot fail here: the array was non-empty
                                            // and, with status 0, every item was added to
                                            // new_sourceList.
                                            Log.e("LOG_TAG", "sourcenew activity:"+new_sourceList.get(0).getObject());
                                            adapter.setMoreList(new_sourceList);
                                            adapter.refresh();
                                        }
                                        // The second tab sets only the entity list; the "more"
                                        // list keeps whatever it held before.
                                        if (MainApplication.sourceStatus == 1) {
                                            List<SourceVO> mSourceList = filledData(sourceList);
                                            Collections.sort(mSourceList,
                                                    sourceConparator);
                                            adapter.setEntityList(mSourceList);
                                            adapter.refresh();
                                        }
                                    }
                                    else {
                                        // With an empty array both lists were just cleared, so the
                                        // adapter is given two empty lists and shows no rows.
                                        adapter.setMoreList(sourceList);
                                        adapter.setEntityList(new_sourceList);
                                        adapter.refresh();
                                    }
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

                            RspRequestThread.optErrorResult(
                                    SourceNewActivity.this, msg.obj);
                            // Forces the dismissal below to run after an error reply as well.
                            isDialogShowing = true;
                            break;
                        default:
                            break;
                    }

                    break;
            }
            // Runs for every message, not only request 53; dismissDialog throws
            // IllegalArgumentException when dialog 0 was never shown through showDialog, which is
            // caught here.
            if (isDialogShowing) {
                try {
                    dismissDialog(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    private boolean isSearching = false;
    private boolean isDialogShowing = false;

    /**
     * Sets each item's sort letter from the first pinyin letter of its company name and returns
     * the same list instance, mutated in place, ready for SourceComparator.
     */
    private List<SourceVO> filledData(List<SourceVO> date) {
        for (int i = 0; i < date.size(); i++) {
            SourceVO sortModel = date.get(i);
            // 汉字转换成拼音
            String pinyin = null;
            if (sortModel.getCompany_name() != null
                    && !"".equals(sortModel.getCompany_name())) {
                pinyin = characterParser.getSelling(sortModel
                        .getCompany_name());
            }
            String sortString = "";

            // Only the first character of the pinyin is kept, uppercased.
            if ((pinyin != null) && (pinyin.length() > 0)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (!"".equals(sortString) && sortString.matches("[A-Z]")) {
                sortModel.setSort_letter(sortString.toUpperCase());
            }
            else {
                sortModel.setSort_letter("#");
            }
        }

        return date;
    }

    @Override
    public void onJionAcceptListner(int position) {
        MethodUtils.myToast(this, "加入车队成功");
        this.setResult(100);
        finish();
    }
}
