package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.vallevan.qiyuan.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {

	@Test
	public void homeGridShowsItsCellsAndOpensTheTaskTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_homepage);
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(1, MainActivity.position);
	}
}
