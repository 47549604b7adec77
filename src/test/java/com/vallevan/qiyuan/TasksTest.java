package com.vallevan.qiyuan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevan.qiyuan.activity.TraceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.TaskApi;

public class TasksTest extends AppTest {

	@Test
	public void traceListsTheTaskRecordsTheServerHolds() throws Exception {
		TaskApi.Trace t = new TaskApi.Trace();
		t.tid = "t1";
		t.trackInfo = "已到港";
		t.opUser = "张师傅";
		t.trackTime = "2024-03-05 10:00";
		server.store.traces.add(t);
		TraceActivity trace = Robolectric.buildActivity(TraceActivity.class,
				new Intent().putExtra("task_id", "t1")).setup().get();
		ListView list = (ListView) trace.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView desc = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_desc);
		assertTrue(desc.getText().toString().contains("已到港"));
	}
}
