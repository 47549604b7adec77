/*
 * A two-column picker: the left list shows group names, and the right list shows the names of one
 * group's DictionaryVO entries. The first group's entries are shown when the dialog is created.
 * Tapping a left row refills the right column. Tapping a right row sends that entry and the stored
 * view id to the listener, then dismisses the dialog. right_list and right_str_list are shared by
 * the setup code and both click handlers, and they describe the group currently shown on the
 * right.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SimpleAdapter;
import com.vallevan.qiyuan.entity.DictionaryVO;
import com.vallevan.qiyuan.entity.GroupDictionaryVO;
import com.vallevan.qiyuan.entity.ProvenceVO;

import java.util.ArrayList;
import java.util.List;

public class MyCarInfoDialog extends Dialog {
	public interface OnSelectedListener
	{
		public void onselected(DictionaryVO vo,int view_id);
	}
	OnSelectedListener selectedListener;
	private Context context;
	private String title;
	private ListView left_listview;
	private ListView right_listview;
	private List<GroupDictionaryVO> left_list;
	private List<String> left_str_list=new ArrayList<String>();
	private List<DictionaryVO> right_list;
	private List<String> right_str_list=new ArrayList<String>();
	private ProvenceVO vo;
	private SimpleAdapter left_adapter;
	private SimpleAdapter right_adapter;
	private int view_id;
    
	public MyCarInfoDialog(Context context) {
		super(context);
		this.context=context;
	}

	public MyCarInfoDialog(Context context,int theme) {
		super(context, theme);
		this.context=context;
	}

	/**
	 * Only this constructor supplies the group list, view id, title and listener that initEvent
	 * and the click handlers read; the other constructors leave them null or zero.
	 */
	public MyCarInfoDialog(Context context, List<GroupDictionaryVO> left_list,int id,String title,OnSelectedListener selectedListener) {
		super(context);
		this.title = title;
		this.context = context;
		this.left_list = left_list;
		this.view_id = id;
		this.selectedListener = selectedListener;
	}
	protected MyCarInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_place_layout);
		setTitle(title);
		// initView has to run first, because initEvent attaches adapters and listeners to the list
		// views it looks up.
		initView();
		initEvent();
	}

	private void initEvent() {
		for (GroupDictionaryVO vo : left_list) {
			left_str_list.add(vo.getCategory_name());
			Log.e("LOG_TAG", ""+vo.getList());
		}
		if (left_adapter==null) {
			left_adapter=new SimpleAdapter(context, left_str_list);
		}
		left_listview.setAdapter(left_adapter);
		// The right column starts with the first group's entries; with no groups, only the left
		// adapter is attached.
		if (left_list!=null&&left_list.size()>0) {
			right_list=left_list.get(0).getList();
			for (DictionaryVO vo : right_list) {
				right_str_list.add(vo.getCategory_name());
			}
		   if (right_adapter==null) {
			   right_adapter=new SimpleAdapter(context, right_str_list);
		   }
		   right_listview.setAdapter(right_adapter);
		}
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (right_str_list!=null) {
					// The list is cleared and refilled in place, so it stays the same object that
					// was handed to the right adapter when it was built.
					right_str_list.clear();
				}
				right_list=left_list.get(position).getList();
				for (DictionaryVO vo : right_list) {
					right_str_list.add(vo.getCategory_name());
				}
				if (right_adapter==null) {
					right_adapter=new SimpleAdapter(context, right_str_list);
				}else {
					right_adapter.setEntityList(right_str_list);
				}
			}
		});
		right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes right_list, which comes from the same group as the names shown,
				// so the callback receives the entry behind the tapped name.
				selectedListener.onselected(right_list.get(position), view_id);
				MyCarInfoDialog.this.dismiss();
			}
		});
	}

	private void initView() {
		left_listview=(ListView) findViewById(R.id.lv_dialog_place_provence);
		right_listview=(ListView) findViewById(R.id.lv_dialog_place_city);
	}

}
