/*
 * Picks a city in two steps: the left list shows the provinces passed in, and the right list shows
 * the cities of one province. Cities are fetched over the network once for the first province on
 * creation and again each time a province is tapped. Each fetch runs on an RspRequestThread with
 * request code 48 and reports back through the handler field, which parses the JSON reply into
 * city_list and updates the city adapter. Tapping a city passes its ProvenceVO to the listener and
 * dismisses the dialog.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.DialogPlaceAdapter;
import com.vallevan.qiyuan.entity.ProvenceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**选择地址的dialog
 * */
public class MyPalceDialog extends Dialog {
	public interface OnCitySelectedListener
	{
		public void onCitySelectedListener(ProvenceVO vo);
	}
	OnCitySelectedListener cityselectedListener;
	private Context context;
	private String title;
	private ListView provence_listview;
	private ListView city_listview;
	private List<ProvenceVO> provenve_list;
	private List<ProvenceVO> city_list=new ArrayList<ProvenceVO>();
	private ProvenceVO vo;
	private DialogPlaceAdapter provenceAdapter;
	private DialogPlaceAdapter cityAdapter;

	public MyPalceDialog(Context context) {
		super(context);
		this.context=context;
	}

	public MyPalceDialog(Context context,int theme) {
		super(context, theme);
		this.context=context;
	}

	/**
	 * Only this constructor sets the title and listener; the province list is kept by reference
	 * and shown as given.
	 */
	public MyPalceDialog(Context context, List<ProvenceVO> list,String title,OnCitySelectedListener cityselectedListener) {
		super(context);
		this.title = title;
		this.context = context;
		this.provenve_list = list;
		this.cityselectedListener = cityselectedListener;
	}
	protected MyPalceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_place_layout);
		setTitle(title);
		initView();
		initEvent();
	}

	private void initEvent() {
		if (provenceAdapter==null) {
			provenceAdapter=new DialogPlaceAdapter(context, provenve_list);
		}
		provence_listview.setAdapter(provenceAdapter);
		if (provenve_list!=null&&provenve_list.size()>0) {
			Map<String, String> map=MethodUtils.getImeiMap(context);
			map.put("source", "origin56@City");
			map.put("source_id", provenve_list.get(0).getCategory_id());
			// The request asks for the children of the first province by its category id. The
			// context is cast to FragmentActivity, so the dialog must be created with one, or this
			// throws ClassCastException.
			RspRequestThread getT=new RspRequestThread(48, map, handler, (FragmentActivity) context);
			getT.start();
		}
		provence_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map<String, String> map=MethodUtils.getImeiMap(context);
				map.put("source", "origin56@City");
				// position indexes provenve_list, the same list the province adapter shows. Each
				// tap starts a new thread; when several requests are in flight, whichever reply is
				// handled last fills the city list.
				map.put("source_id", provenve_list.get(position).getCategory_id());
				RspRequestThread getT=new RspRequestThread(48, map, handler, (FragmentActivity) context);
				getT.start();
			}
		});

		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (cityselectedListener!=null) {
					cityselectedListener.onCitySelectedListener(city_list.get(position));
				}
				MyPalceDialog.this.dismiss();
			}
		});
	}

	private void initView() {
		provence_listview=(ListView) findViewById(R.id.lv_dialog_place_provence);
		city_listview=(ListView) findViewById(R.id.lv_dialog_place_city);
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the dialog, normally the
	 * UI thread, and replies from the worker thread are handled there, where the list views may be
	 * changed. msg.what picks out request code 48, and msg.arg1 tells success from failure.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			if (msg.what==48) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null){
						String ret = String.valueOf(msg.obj);
						try {
							// Cleared before parsing, so a reply replaces the previous province's
							// cities instead of adding to them; a reply that fails to parse
							// partway leaves only the entries read before the error.
							city_list.clear();
							JSONObject json = new JSONObject(ret);
							JSONArray array=json.getJSONArray("category_list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj=(JSONObject) array.get(i);
								Log.e("LOG_TAG", obj.toString());
								vo=new ProvenceVO();
								vo.setCategory_id(obj.getString("category_id"));
								vo.setCategory_code(obj.getString("category_code"));
								vo.setCategory_value(obj.getString("category_value"));
								vo.setCategory_name(obj.getString("category_name"));
								vo.setIcon(obj.getString("icon"));
								vo.setDis_order(obj.getString("dis_order"));
								city_list.add(vo);
							}
							// The adapter is created and attached on the first reply; later
							// replies hand it the same refilled city_list.
							if (cityAdapter==null) {
								cityAdapter=new DialogPlaceAdapter(context, city_list);
								city_listview.setAdapter(cityAdapter);
							}else {
								cityAdapter.setEntityList(city_list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("LOG_TAG", "成功");
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					break;

				default:
					break;
				}
			}
		};
	};
}
