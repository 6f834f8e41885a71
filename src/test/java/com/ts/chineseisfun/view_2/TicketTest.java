/*
 * Checks the ticket list. Three TitckBean objects go to TitckListActivity inside a Bundle under
 * "titcks", which is itself put under "bundle" in the Intent. The rows must come out sorted by
 * price as numbers, and each row's detail button opens a popup of that ticket's notes.
 */
package com.ts.chineseisfun.view_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ts.chineseisfun.view_2.activity.TitckListActivity;
import com.ts.chineseisfun.view_2.entity.TitckBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ticket list, sorted by price, and its booking-notes popup. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

	/**
	 * Only the name, price and days vary. The notes HTML puts the name in bold, so the popup's
	 * plain text can be checked with the tags stripped.
	 */
	private static TitckBean ticket(String name, String price, String days) {
		return new TitckBean("s1", "p1", "t1", name, "200", price, days, "18:00", "",
				"价格说明", "<b>" + name + "含讲解</b>", "取票方式", "凭短信取票", "退改规定", "不可退改");
	}

	private static TitckListActivity open() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("titcks", new ArrayList<TitckBean>(Arrays.asList(
				ticket("成人票", "120", "2"), ticket("学生票", "90", "0"), ticket("家庭票", "100", "1"))));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitckListActivity.class);
		intent.putExtra("bundle", bundle);
		return Robolectric.buildActivity(TitckListActivity.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsAreSortedByPriceAsNumbers() {
		ListView list = (ListView) open().findViewById(R.id.ac_titcklist_list);
		assertEquals(3, list.getChildCount());
		String[] names = {"学生票", "家庭票", "成人票"};
		String[] prices = {"￥90", "￥100", "￥120"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], text(list.getChildAt(i), R.id.titck_item_name));
			assertEquals(prices[i], text(list.getChildAt(i), R.id.titck_item_priceb));
		}
		// A days value of 0 gives the same-day text and 1 the one-day-ahead text, each ending with
		// the 18:00 cutoff.
		assertEquals("今日18:00以前可预订", text(list.getChildAt(0), R.id.titck_item_time));
		assertEquals("提前1天，18:00以前可预订", text(list.getChildAt(1), R.id.titck_item_time));
	}

	@Test
	public void detailShowsTheRowsBookingNotes() {
		ListView list = (ListView) open().findViewById(R.id.ac_titcklist_list);
		// After sorting, row 2 is the 120 ticket 成人票, so the popup shows its 2 days and its notes
		// without the bold tags.
		list.getChildAt(2).findViewById(R.id.titck_item_detal).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View notes = pop.getContentView();
		assertEquals("提前2天，18:00以前可预订", text(notes, R.id.titck_pop_time));
		assertEquals("成人票含讲解", text(notes, R.id.titck_pop_price));
		assertEquals("凭短信取票", text(notes, R.id.titck_pop_fangshi));
		assertEquals("不可退改", text(notes, R.id.titck_pop_tiao));
		notes.findViewById(R.id.titck_pop_close).performClick();
		assertTrue(!pop.isShowing());
	}
}
