/*
 * Lists the current user's logistics resources in a swipeable, letter-indexed list and lets the
 * user delete them. Each onResume starts a two-step fetch: request 52 sends the user's uid and
 * returns categories. When the handler finds the logistics category, it chains request 53, whose
 * resource_list is parsed into SourceVO objects. filledData gives those objects sort letters, then
 * they are sorted and handed to the adapter. Swiping a row and tapping delete sends request 63,
 * and the row is removed when that request succeeds. All replies arrive on mHandler, which shares
 * list, current_position and isDialogShowing with the listeners and decides whether progress
 * dialog 0 is closed.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SourceListAdapter;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView title;
    private ImageView addContacts;
    private RadioButton back;
    
    
    private QuickSearchRightSideBar sb_quick_search;
	/**
	 * Data the adapter shows. It is null until the first successful 53 reply; after that it is the
	 * same object as sourceList, because filledData returns its argument.
	 */
	private List<SourceVO> list;
	private SourceListAdapter mAdapter;
	
	private SwipeMenuListView listview;
    private String category_code = null;
    /**
     * Filled from each 53 reply and cleared before parsing, so a refresh replaces the rows instead
     * of appending to them.
     */
    private List<SourceVO> sourceList = new ArrayList<SourceVO>();
    private SourceVO source_vo;
    private CharacterParser characterParser;
	private SourceComparator sourceConparator;
	/**
	 * Row index saved when delete is tapped; the 63 success branch removes this index from list.
	 */
	private int current_position = 0;
	
	/**
	 * Request code for opening SourceNewActivity from the header row; onActivityResult finishes
	 * this screen when it comes back.
	 */
	public final static int RESULTCODE_SOURCENEW = 100;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        // Used by filledData to turn company names into pinyin for the sort letters.
        characterParser = CharacterParser.getInstance();
        sourceConparator = new SourceComparator();
        initView();
        initEvent();
        // Paired with popActivity in onDestroy.
        ActivityManager.getInstance().pushActivity(this);
    }
    
    private void initEvent() {
        addContacts.setOnClickListener(this);
        back.setOnClickListener(this);
        sb_quick_search.setOnClickListener(this);
    }
    
    /**
     * Starts the fetch chain: shows dialog 0, marks it as showing, and sends request 52. The map
     * comes from getImeiMap plus the stored user uid, or an empty string if none is saved.
     */
    private void getSoureceList() {
        Map<String, String> map = MethodUtils.getImeiMap(SourceCenterActivity.this);
        map.put("uid", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
        showDialog(0);
        isDialogShowing = true;
        new RspRequestThread(52, map, mHandler, this).start();
    }
    
    @Override
    public void onClick(View v) {
        // Only the add icon and the back button are handled; the add icon opens
        // SourceSearchActivity.
        switch (v.getId()) {
            case R.id.iv_contacts_add:
            	Intent intent = new Intent(this, SourceSearchActivity.class);
            	startActivity(intent);
                break;
            case R.id.rb_contacts_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Created on the UI thread, so replies are handled there. msg.what matches the id given to
     * RspRequestThread (52, 53, 63), arg1 tells success from failure, and obj carries the response
     * text. After the branch runs, dialog 0 is dismissed only if isDialogShowing is still true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 52) {
            	switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					JSONArray jsonArray;
					if(msg.obj!=null){
	        			String ret = String.valueOf(msg.obj);
	        			Log.e("LOG_TAG", ret);
	        			Log.e("LOG_TAG", "成功");
	        			
	        			
	        				try {
	        					// A missing category_list key throws JSONException, which is only
	        					// printed; the flag is still true, so the dialog closes with no
	        					// list loaded.
	        					jsonArray = new JSONObject(ret).getJSONArray("category_list");
	        					Log.e("LOG_TAG", jsonArray+"数组");
	        					if (jsonArray != null && jsonArray.length() > 0) {
	        						for (int i = 0; i < jsonArray.length(); i++) {
	        							JSONObject item_object = (JSONObject) jsonArray
	        									.get(i);
	        							if ("category@res@origin56.logistics".equals(item_object
	        									.getString("category_id"))) {
	        								category_code = item_object
	        										.getString("category_code");
	        								Log.e("LOG_TAG", category_code+"参数");
	        								// The code read from the reply is only logged; request
	        								// 53 always uses this fixed code, with state 2.
	        								category_code = "logistics@cy@res";
	        								Map<String, String> map = MethodUtils
	        										.getImeiMap(SourceCenterActivity.this);
	        								map.put("category_code", category_code);
	        								map.put("state", "2");
	        								// Cleared so the block at the end of handleMessage
	        								// leaves dialog 0 up while request 53 runs. If no
	        								// category matches, the flag stays true and the dialog
	        								// simply closes.
	        								isDialogShowing = false;
	        								new RspRequestThread(53, map, mHandler, SourceCenterActivity.this).start();
	        								// Stops at the first matching category, so only one 53
	        								// request is sent.
	        								break;

	        							}
	        						}
	        					}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	        		}
				
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
	        			String ret = String.valueOf(msg.obj);
	        			Log.e("LOG_TAG", ret);
	        			Log.e("LOG_TAG", "失败");
					}
					// Failures go to optErrorResult; the dialog still closes below because the
					// flag is true.
					RspRequestThread.optErrorResult(SourceCenterActivity.this, msg.obj);
					break;

				default:
					break;
				}
            }else if(msg.what == 63){
            	switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
	        			String ret = String.valueOf(msg.obj);
	        			Log.e("LOG_TAG", "删除成功");
	        			Log.e("LOG_TAG", ret);
	        			Log.e("LOG_TAG", "删除前daxiao"+list.size());
	        			Log.e("LOG_TAG", list.toString());
	        			Log.e("LOG_TAG", current_position+"");
	        			// Removes the row recorded by the swipe menu. The adapter is then given
	        			// the list again, notified and re-attached so the row disappears.
	        			list.remove(current_position);
	        			Log.e("LOG_TAG", "删除后daxiao"+list.size());
	        			Log.e("LOG_TAG", list.toString());
	        			mAdapter.setEntityList(list);
	        			mAdapter.notifyDataSetChanged();
	        			listview.setAdapter(mAdapter);
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
	        			Log.e("LOG_TAG", "删除失败");
	        			Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(SourceCenterActivity.this, msg.obj);
					break;

				default:
					break;
				}
            }
            else if (msg.what == 53) {
            	switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
	        			String ret = String.valueOf(msg.obj);
	        			Log.e("LOG_TAG", "sourcecenteractivity g_v1_my_res_search:"+ret);
	        			try {
							// A missing resource_list throws before the clear, so the previous
							// rows stay in place.
							JSONArray jsonArray = new JSONObject(ret).getJSONArray("resource_list");
							sourceList.clear();
							
							Log.e("LOG_TAG", jsonArray.length()+"");
							// An empty resource_list empties the adapter too.
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item_object = (JSONObject) jsonArray.get(i);
									source_vo = new SourceVO();
									// Keeps the raw JSON item; the delete request later sends its
									// toString as the resource parameter.
									source_vo.setObject(item_object);
									// title and res_attrs are required: without either, the lookup
									// throws and the remaining parse stops. Every other field is
									// optional, and each optional lookup is wrapped so a missing
									// key only leaves that field unset.
									source_vo.setTitle(item_object.getString("title"));
									try{
										source_vo.setImportant(item_object.getString("important"));
									}catch(Exception e){
									}
									try{
										source_vo.setSimple(item_object.getString("simple"));
									}catch(Exception e){
									}
									try{
										source_vo.setDetailed(item_object.getString("detailed"));
									}catch(Exception e){
									}
									try{
										source_vo.setRes_id(item_object.getString("res_id"));
									}catch(Exception e){
									}
									try{
										source_vo.setRu_id(item_object.getString("ru_id"));
									}catch(Exception e){
									}
									try{
										source_vo.setCheck_state(item_object.getString("check_state"));
									}catch(Exception e){
									}
									try{
										source_vo.setApply_id(item_object.getString("apply_id"));
									}catch(Exception e){
									}
									
									// Nested object carrying the contact and company fields read
									// below.
									JSONObject res_attrs_object = item_object.getJSONObject("res_attrs");
									
									try{
										source_vo.setHeads_name(res_attrs_object.getString("heads_name"));
									}catch(Exception e){
									}
									try{
										source_vo.setHeadcon(res_attrs_object.getString("headcon"));
										Log.e("JSON", "item_object：headcon"+res_attrs_object.getString("headcon"));
									}catch(Exception e){
										Log.e("JSON", "item_object：headcon");
									}
									try{
										source_vo.setUid(res_attrs_object.getString("uid"));
									}catch(Exception e){
									}
									try{
										source_vo.setCompany_name(res_attrs_object.getString("company_name"));
									}catch(Exception e){
									}
									try{
										source_vo.setName(res_attrs_object.getString("name"));
									}catch(Exception e){
									}
									try{
										source_vo.setBusiness_license(res_attrs_object.getString("business_license"));
									}catch(Exception e){
									}
									try{
										source_vo.setHeads_idno(res_attrs_object.getString("heads_idno"));
									}catch(Exception e){
									}
									
									
									
									sourceList.add(source_vo);
								}
								// filledData sets sort letters in place and returns sourceList
								// itself, so list and sourceList become one object.
								list = filledData(sourceList);
								// 根据a-z进行排序源数据
								Collections.sort(list, sourceConparator);
								mAdapter.setEntityList(list);
								mAdapter.refresh();
								listview.setAdapter(mAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	        			Log.e("LOG_TAG", ret);
	        			Log.e("LOG_TAG", "成功");
					}
					// Set so the closing block dismisses the dialog that stayed up since request
					// 52.
					isDialogShowing = true;
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
	        			String ret = String.valueOf(msg.obj);
	        			Log.e("LOG_TAG", ret);
	        			Log.e("LOG_TAG", "失败");
					}
					RspRequestThread.optErrorResult(SourceCenterActivity.this, msg.obj);
					isDialogShowing = true;
					break;

				default:
					break;
				}
            }
            // dismissDialog throws IllegalArgumentException if dialog 0 was never shown through
            // showDialog; that case is caught and printed.
            if (SourceCenterActivity.this.isDialogShowing) {
                try {
                    SourceCenterActivity.this.dismissDialog(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * True while dialog 0 should be closed once the current reply is handled. It is false between
     * requests 52 and 53 and after onDestroy.
     */
    private boolean isDialogShowing = false;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("LOG_TAG", "SourceCenter+onDestroy");
        isDialogShowing = false;
        ActivityManager.getInstance().popActivity(this);
    }
    

    /**
     * Binds the views and wires the list: a header row that opens SourceNewActivity, a one-item
     * swipe delete menu, a long-click toast, and the side bar jump to a letter.
     */
    private void initView() {
    	
	 title = (TextView)this.findViewById(R.id.tv_contacts_title);
	 listview =(SwipeMenuListView)this.findViewById(R.id.listview);
	 addContacts = (ImageView) this.findViewById(R.id.iv_contacts_add);
	 back = (RadioButton) this.findViewById(R.id.rb_contacts_back);
	 sb_quick_search = (QuickSearchRightSideBar) this.findViewById(R.id.sb_quick_search);
	 title.setText("资源中心");
	 mAdapter = new SourceListAdapter(this);
     View headView = getLayoutInflater().inflate(R.layout.contact_item_head_layout, null);
     TextView contact_title = (TextView) headView.findViewById(R.id.tv_contact_title);
     contact_title.setText("新的车队");
     // Added before setAdapter, which older ListView versions require; the header takes the first
     // list position.
     listview.addHeaderView(headView);
     headView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(SourceCenterActivity.this, SourceNewActivity.class);
				intent.putExtra("isTeamDriver", false);
				startActivityForResult(intent, RESULTCODE_SOURCENEW);
			}	
		});
     listview.setAdapter(mAdapter);
     // Every row gets the same single delete item, 90dp wide, so the click listener always sees it
     // as index 0.
     SwipeMenuCreator creator = new SwipeMenuCreator() {

         @Override
         public void create(SwipeMenu menu) {
             // create "delete" item
             SwipeMenuItem deleteItem = new SwipeMenuItem(
                     getApplicationContext());
             // set item background
             deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                     0x25)));
             // set item width
             deleteItem.setWidth(dp2px(90));
             // set a icon
             deleteItem.setIcon(R.drawable.ic_delete);
             deleteItem.setTitle(R.string.delete);
             // add to menu
             menu.addMenuItem(deleteItem);
         }
     };
     listview.setMenuCreator(creator);

     listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
         @Override
         public void onMenuItemClick(int position, SwipeMenu menu, int index) {
             switch (index) {
                 case 0:
                     // delete
	                 Log.e("LOG_TAG", "删除"+position);
                     showDialog(0);
                 	 isDialogShowing = true;
                 	 current_position = position;
                 	 Map<String, String> map = MethodUtils.getImeiMap(SourceCenterActivity.this);
                 	 // Uses position to index list directly and sends that row's raw JSON with
                 	 // request 63. The row is only removed in the 63 success branch.
                 	 map.put("resource", list.get(position).getObject().toString());
                 	 
                 	 Log.e("LOG_TAG", map.toString());
                 	new RspRequestThread(63, map, mHandler, SourceCenterActivity.this).start();
                     break;
                 default:
                     break;
             }
         }
     });

     // set SwipeListener
     listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

         @Override
         public void onSwipeStart(int position) {
             // swipe start
         }

         @Override
         public void onSwipeEnd(int position) {
             // swipe end
         }
     });

     // test item long click
     listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View view,
                                        int position, long id) {
             // Returning false leaves the long click unconsumed.
             Toast.makeText(getApplicationContext(), position + " long click", Toast.LENGTH_SHORT).show();
             return false;
         }
     });

     sb_quick_search.setOnTouchingLetterChangedListener(new QuickSearchRightSideBar.OnTouchingLetterChangedListener()
 	{
 		@Override
 		public void onTouchingLetterChanged(String s) 
 		{
 			// The adapter returns a row for the touched letter, or -1 when there is none. The
 			// header count is added because the header sits before the adapter rows; with one
 			// header, adapter row 3 becomes list row 4.
 			int position = mAdapter.getPositionForSection(s.charAt(0));
 			if (position != -1) {
 				listview.setSelection(position + listview.getHeaderViewsCount());
 			}
 		}
 	});
	}
    
    /**
	 * 为ListView填充数据
	 */
	 private List<SourceVO> filledData(List<SourceVO> date)
	 {
		 // Sets each item's sort letter from the first pinyin letter of its company name, changing
		 // the items in place. For example, pinyin starting with "w" gives W. An empty or null
		 // name, or pinyin starting with a digit or any other non A–Z character, gives #.
		 String sortString;
	     for (int i = 0; i < date.size(); i++)
	     {
	         SourceVO sortModel = date.get(i);

	         //汉字转换成拼音
	         String pinyin = null;
	         if(sortModel.getCompany_name() != null && !"".equals(sortModel.getCompany_name()))
	        	 pinyin = characterParser.getSelling(sortModel.getCompany_name());
	         else
		         pinyin = null;
	         sortString = "";
	         if(pinyin != null && pinyin.length() > 0)
	        	 sortString = pinyin.substring(0, 1).toUpperCase();

	         // 正则表达式，判断首字母是否是英文字母
	         if(!"".equals(sortString) && sortString.matches("[A-Z]"))
	         {
	             sortModel.setSort_letter(sortString.toUpperCase());
	         }
	         else
	         {
	             sortModel.setSort_letter("#");
	         }
	     }
	     return date;
	 }

	 @Override
		public void onResume() {
			super.onResume();
			// Runs on every resume, including the first after onCreate, so coming back from
			// SourceSearchActivity reloads the list.
			getSoureceList();
		}
	 
	 
    private void search() 
    {
        Map<String, String> map = MethodUtils.getImeiMap(this);
        map.put("PageIndex", "1");
        map.put("PageSize", Constants.PAGE_SIZE);
    }

    @Override
    public Gson getGson() {
        // Builds a new Gson on each call, with dates formatted as yyyy-MM-dd HH:mm:ss.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }
    
    
    private int dp2px(int dp) {
        // Scales by screen density and truncates to int; for example, 90dp at density 2.0 gives
        // 180px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from SourceNewActivity closes this screen, whatever the resultCode.
		if(requestCode == RESULTCODE_SOURCENEW)
		{
			finish();
		}
	}

}
