/*
 * A single-list picker for plain strings. It shows the given list and, on a tap, hands the chosen
 * string and the TextView passed at construction to the listener, then dismisses. Because the
 * TextView comes back with the choice, the listener knows which field the dialog was opened for.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTypeDialog extends Dialog {
	public interface OnSelectListener
	{
		public void onselect(String content,TextView type);
	}
	private OnSelectListener selectedListener;
	private Context context;
	private String title;
	private ListView center_listview;
	private TextView textview;
	private List<String> str_list=new ArrayList<String>();
	private SimpleAdapter adapter;

	public MyTypeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyTypeDialog(Context context,int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyTypeDialog(Context context, List<String> list,
			TextView textview, String title, OnSelectListener selectedListener) {
		super(context);
		this.title = title;
		this.context = context;
		// Replaces the empty default list with the caller's list object; the adapter and the click
		// handler both read this same list.
		this.str_list = list;
		this.textview = textview;
		this.selectedListener = selectedListener;
	}
	protected MyTypeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads dialog_type, a different layout from the place dialogs, but initView looks up its
		// list by the same id.
		setContentView(R.layout.dialog_type);
		setTitle(title);
		initView();
		initEvent();
	}

	private void initEvent() {
		if (adapter==null) {
			adapter=new SimpleAdapter(context, str_list);
		}
		center_listview.setAdapter(adapter);
		center_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes str_list, the list the adapter was built from, so the string
				// matches the tapped row.
				selectedListener.onselect(str_list.get(position), textview);
				MyTypeDialog.this.dismiss();
			}
		});
	}

	private void initView() {
		center_listview=(ListView) findViewById(R.id.lv_dialog_place_provence);
	}

}
