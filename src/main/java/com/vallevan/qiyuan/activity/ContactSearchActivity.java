/*
 * Searches contacts by the keyword in the search field and lists the results; tapping a result
 * opens ContactInfoActivity. search(), run from onCreate and from the search button, empties the
 * adapter and requests page 1 with tag 35. The pull-down handler also requests page 1 but keeps
 * the rows. The pull-up handler requests whatever page the adapter holds. All three paths check
 * and set isSearching, so only one request is pending at a time, and mHandler clears it when a
 * reply arrives. On success mHandler puts the returned list into the adapter unsorted, and on
 * failure it shows a toast.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.ContactSearchAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.entity.UserInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.thread.UserRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @ClassName ContactSearchActivity.java 
 * @Description 联系人增加页面
 */
public class ContactSearchActivity extends BaseFragmentActivity implements View.OnClickListener,
    PullToRefreshBase.OnRefreshListener2<ListView> {

  private PullToRefreshListView listView;

  // 联系人列表
  private ContactSearchAdapter adapter;
  // 搜素功能
  private ImageButton searchButton;
  // 搜索信息
  private EditText searchText;

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      String ret = null;
      JSONObject object = null;
      String list = null;
      // 处理消息
      switch (msg.what) {
      // Every request from this screen uses tag 35, so replies from search() and from both pull
      // directions arrive here and are handled the same way.
      case 35:
        listView.onRefreshComplete();

        switch (msg.arg1) {
        case RspRequestThread.REQUEST_DATA_SUCCESS:
          if (null != msg.obj) {
            ret = String.valueOf(msg.obj);
            try {
              object = new JSONObject(ret);
              list = object.getString("linkman_list");
              List<ContactInfoModel> userList =
                  getGson().fromJson(list, new TypeToken<List<ContactInfoModel>>() {
                  }.getType());
              // The adapter is updated before "Total" is read, so a reply without that key still
              // shows its contacts; the resulting JSONException is only logged.
              adapter.setEntityList(userList);
              adapter.refresh();
              object.getInt("Total");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          break;
        case RspRequestThread.REQUEST_DATA_FAIL:
          // The error text from getErrText is shown when it is not empty; an empty result falls
          // back to the generic request-failure string.
          String err = UserRequestThread.getErrText(msg.obj);

          if (MethodUtils.isEmpty(err)) {
            MethodUtils.myToast(ContactSearchActivity.this, getString(R.string.msg_request_fail));
          } else {
            MethodUtils.myToast(ContactSearchActivity.this, err);
          }
          break;
        }
        // Cleared for any reply code, so any of the three request paths can run again.
        isSearching = false;
        // 消除等待框
        if (isDialogShowing) {
          try {
            // dismissDialog throws IllegalArgumentException if dialog 0 was never shown through
            // showDialog, so that case is caught and logged.
            dismissDialog(0);
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          }
        }
        break;
      }
    }
  };

  /**
   * Checked and set by search(), onPullDownToRefresh and onPullUpToRefresh, and cleared only in
   * mHandler.
   */
  private boolean isSearching = false;

  // 当前用户
  private UserInfoModel user;
  private TextView nameText;
  private Button focusOnButton;
  private Button unfocusButton;

  private boolean isDialogShowing;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.contact_search_layout);
    initView();

    search();

    // 加入管理器
    ActivityManager.getInstance().pushActivity(this);
  }

  private void initView() {
    listView = (PullToRefreshListView) findViewById(R.id.listview);
    adapter = new ContactSearchAdapter(this);

    searchText = (EditText) findViewById(R.id.et_search);
    searchButton = (ImageButton) findViewById(R.id.ib_search);
    searchButton.setOnClickListener(this);

    listView.setAdapter(adapter);
    // In PULL_FROM_START mode only the pull-down gesture is enabled, which reaches
    // onPullDownToRefresh.
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    listView.setOnRefreshListener(this);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ContactSearchActivity.this, ContactInfoActivity.class);
        // The item is read from the adapter passed in by the ListView, whose positions match the
        // click position even when header views are present; "sourceType" 1 is sent along with the
        // contact.
        ContactInfoModel user = (ContactInfoModel) parent.getAdapter().getItem(position);
        intent.putExtra("userInfo", user);
        intent.putExtra("sourceType", 1);
        startActivity(intent);
      }
    });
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
   * 搜索用户信息
   */
  private void search() {
    // The query is sent as "keys=" followed by the raw field text; the first call, from onCreate,
    // uses whatever the field holds when the layout is loaded.
    if (!isSearching) {
      isSearching = true;
      Map<String, String> map;

      map = MethodUtils.getImeiMap(ContactSearchActivity.this);
      // 查询条件
      map.put("query_str", "keys=" + searchText.getText().toString());

      // The page index is reset and the adapter emptied before the request, so the reply replaces
      // any earlier results.
      adapter.setPageIndex(1);
      adapter.clear();
      // 页数
      map.put("PageIndex", adapter.getPageIndex());
      // 每页显示条数
      map.put("PageSize", Constants.PAGE_SIZE);

      // 开启线程
      new RspRequestThread(35, map, mHandler,
          ContactSearchActivity.this).start();
      // 显示等待框
      showDialog(0);
      isDialogShowing = true;
    }
  }

  @Override
  public void onClick(View v) {
    // Only the search button registers this activity as its click listener.
    switch (v.getId()) {
    case R.id.ib_search:
      search();
      break;

    default:
      break;
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Like search(), this asks for page 1; it keeps the current entries and shows no wait dialog.
    if (!isSearching) {
      isSearching = true;
      Map<String, String> map;
      MethodUtils.getImeiMap(ContactSearchActivity.this);

      map = MethodUtils.getImeiMap(ContactSearchActivity.this);

      // 查询条件
      map.put("query_str", "keys=" + searchText.getText().toString());
      adapter.setPageIndex(1);

      // 页数
      map.put("PageIndex", adapter.getPageIndex());
      // 每页显示条数
      map.put("PageSize", Constants.PAGE_SIZE);

      // 开启线程
      new RspRequestThread(35, map, mHandler,
          ContactSearchActivity.this).start();
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Unlike the pull-down path, this sends the page index the adapter currently holds; nothing in
    // this method advances it.
    if (!isSearching) {
      isSearching = true;
      Map<String, String> map;
      MethodUtils.getImeiMap(ContactSearchActivity.this);

      map = MethodUtils.getImeiMap(ContactSearchActivity.this);
      // 查询条件
      map.put("query_str", "keys=" + searchText.getText().toString());
      // 页数
      map.put("PageIndex", adapter.getPageIndex());
      // 每页显示条数
      map.put("PageSize", Constants.PAGE_SIZE);

      // 开启线程
      new RspRequestThread(35, map, mHandler,
          ContactSearchActivity.this).start();
    }
  }

}
