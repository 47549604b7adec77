/*
 * A single-column picker that reuses the two-list place layout. It fills the left list with the
 * category names of the given DictionaryVO entries and hides the right list. Tapping a row passes
 * the matching entry and the view id given at construction to the listener, then dismisses the
 * dialog.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SimpleAdapter;
import com.vallevan.qiyuan.entity.DictionaryVO;
import com.vallevan.qiyuan.entity.ProvenceVO;

import java.util.ArrayList;
import java.util.List;

public class MySimpleDialog extends Dialog {
	public interface OnSelectListener
	{
		public void onselect(DictionaryVO dvo,int view_id);
	}
	OnSelectListener selectedListener;
	private Context context;
	private String title;
	private ListView left_listview;
	private ListView right_listview;
	private List<DictionaryVO> left_list;
	private List<String> str_list=new ArrayList<String>();
	private ProvenceVO vo;
	private SimpleAdapter adapter;
	private int view_id;

	public MySimpleDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MySimpleDialog(Context context,int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Only this constructor sets the entry list, view id, title and listener that initEvent reads.
	 */
	public MySimpleDialog(Context context, List<DictionaryVO> left_list,
			int id, String title, OnSelectListener selectedListener) {
		super(context);
		this.title = title;
		this.context = context;
		this.left_list = left_list;
		this.view_id = id;
		this.selectedListener = selectedListener;
	}
	protected MySimpleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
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
		// A null or empty list leaves str_list empty, so the dialog opens with no rows.
		if (left_list!=null&&left_list.size()>0) {
			for (DictionaryVO vo : left_list) {
				str_list.add(vo.getCategory_name());
			}
		}
		if (adapter==null) {
			adapter=new SimpleAdapter(context, str_list);
		}
		left_listview.setAdapter(adapter);
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions match left_list because str_list was built from it in the same
				// order.
				selectedListener.onselect(left_list.get(position), view_id);
				MySimpleDialog.this.dismiss();
			}
		});
		// GONE rather than INVISIBLE, so the hidden list takes up no space in the layout.
		right_listview.setVisibility(View.GONE);
	}

	private void initView() {
		left_listview=(ListView) findViewById(R.id.lv_dialog_place_provence);
		right_listview=(ListView) findViewById(R.id.lv_dialog_place_city);
	}

}
