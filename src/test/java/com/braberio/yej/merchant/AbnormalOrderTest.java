/*
 * Drives the abnormal-order screens against the test backend: the list, the detail rows, returning
 * a garment to normal and paying a penalty. The @Before replaces all orders and clothes with a
 * fixed set. Each test then reads the backend's Seed objects directly to check what the app
 * changed. The static helpers chain together: detail opens the first list row, penalty opens a
 * row's dialog, and pay types an amount and confirms.
 */
package com.braberio.yej.merchant;

import static com.braberio.yej.merchant.OrderRefundTest.cloth;
import static com.braberio.yej.merchant.OrderRefundTest.confirm;
import static com.braberio.yej.merchant.OrderRefundTest.order;
import static com.braberio.yej.merchant.OrderRefundTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.abnormal.AbDetailActivity;
import com.braberio.yej.merchant.ui.abnormal.AbOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.Seed;

public class AbnormalOrderTest extends AppTest {
	/**
	 * Seeded objects are kept so that the tests can assert on, or change, the backend's own
	 * copies.
	 */
	private Seed.Cloth coat, shirt;

	@Before
	public void abnormalOrders() {
		// Clearing first makes the list and row counts exact, whatever other seed data exists.
		server.store().data().orders.clear();
		server.store().data().clothes.clear();
		Seed.Order o = order("E1", "S001", "3", "2024-05-21 10:00:00");
		coat = cloth(o, "E1A", "1");
		coat.abnormalstatus = "0";
		// The shirt itself stays normal and only its attachment is abnormal; the test expects its
		// row to hide the to-normal action.
		shirt = cloth(o, "E1B", "1");
		Seed.Attachment belt = new Seed.Attachment();
		belt.attachmentid = "A1";
		belt.attachmentname = "腰带";
		belt.barcode = "200001";
		belt.abnormalstatus = "0";
		shirt.attachments.add(belt);
		// A normal garment in the same order, expected to be left out of the detail rows.
		cloth(o, "E1C", "1");
		cloth(order("E2", "S001", "3", "2024-05-20 10:00:00"), "E2A", "1").abnormalstatus = "0";
		// Abnormal, but for another shop, so shop1's list is expected to show only E1 and E2.
		cloth(order("E3", "S002", "3", "2024-05-22 10:00:00"), "E3A", "1").abnormalstatus = "0";
	}

	static ListView list(AbOrderActivity a) {
		return a.findViewById(R.id.lv_common);
	}

	static ViewGroup detail(AbOrderActivity list) {
		ListView lv = list(list);
		// This fresh row is not attached to the list, so the click works only because the adapter
		// sets the row's listener inside getView.
		lv.getAdapter().getView(0, null, lv).performClick();
		AbDetailActivity d = follow(list, AbDetailActivity.class);
		ViewGroup rows = d.findViewById(R.id.ll_abnormal);
		// Rows are added after an asynchronous load, so they must be waited for before counting.
		waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}

	static Dialog penalty(View row) {
		row.findViewById(R.id.txt_abnormal_penalty).performClick();
		// Robolectric returns the most recently shown dialog, which is the penalty dialog just
		// opened.
		return ShadowDialog.getLatestDialog();
	}

	static void pay(Dialog dialog, String amount) {
		type(dialog, amount);
		dialog.findViewById(R.id.txt_message_yes).performClick();
	}

	static void type(Dialog dialog, String amount) {
		((EditText) dialog.findViewById(R.id.et_message_money)).setText(amount);
	}

	@Test
	public void handlesAnOrdersAbnormalClothesUntilItLeavesTheList() {
		MainActivity main = login("shop1", "123456");
		tile(main, "异常订单");
		ActivityController<AbOrderActivity> c = Robolectric.buildActivity(AbOrderActivity.class, nextStarted(main)).setup();
		AbOrderActivity list = c.get();
		// Two orders are expected: E1 and E2 of shop S001, while E3 belongs to S002.
		waitFor(() -> list(list).getAdapter().getCount() == 2);
		View first = list(list).getAdapter().getView(0, null, list(list));
		// E1 comes first, so the list puts the newer order on top.
		assertEquals("2024-05-21 10:00:00", text(first, R.id.txt_abnormal_time));

		ViewGroup rows = detail(list);
		// coat, shirt and the shirt's belt; the normal skirt is left out
		assertEquals(3, rows.getChildCount());
		assertEquals("[异常]", text(rows.getChildAt(0), R.id.txt_miss));
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.txt_abnormal_tonormal).getVisibility());
		assertEquals("腰带", text(rows.getChildAt(2), R.id.txt_abnormal_name));

		// Returning the coat to normal goes through the confirm dialog; the backend then marks it
		// "2" and the row label changes.
		rows.getChildAt(0).findViewById(R.id.txt_abnormal_tonormal).performClick();
		confirm("确定让该衣物回到正常流程当中？");
		waitFor(() -> text(rows.getChildAt(0), R.id.txt_miss).equals("[已处理]"));
		assertEquals("2", coat.abnormalstatus);

		// A penalty on the shirt also handles its belt, as the backend state checked below shows.
		pay(penalty(rows.getChildAt(1)), "12.5");
		waitFor(() -> text(rows.getChildAt(1), R.id.txt_miss).equals("[已处理]"));
		// assertEquals on BigDecimal also compares scale, so the backend must keep 12.5 with one
		// decimal place.
		assertEquals(new BigDecimal("12.5"), shirt.penalty);
		assertEquals("2", shirt.attachments.get(0).abnormalstatus);

		// Pausing and resuming makes the list reload; E1 has no unhandled items left and drops
		// out, leaving E2.
		c.pause().resume();
		waitFor(() -> list(list).getAdapter().getCount() == 1);
		assertEquals("2024-05-20 10:00:00", text(list(list).getAdapter().getView(0, null, list(list)), R.id.txt_abnormal_time));
	}

	@Test
	public void thePenaltyDialogKeepsAmountsItCannotPayAndTheBackendRefusesHandledClothes() {
		AbOrderActivity list = OrderRefundTest.tile(login("shop1", "123456"), "异常订单", AbOrderActivity.class);
		waitFor(() -> list(list).getAdapter().getCount() == 2);
		ViewGroup rows = detail(list);

		Dialog dialog = penalty(rows.getChildAt(1));
		// Empty, non-numeric and negative amounts each leave the dialog open.
		for (String amount : new String[] { "", "abc", "-1" }) {
			pay(dialog, amount);
			assertTrue(dialog.isShowing());
		}
		dialog.findViewById(R.id.txt_message_no).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling stored no penalty on the backend.
		assertNull(shirt.penalty);

		// Marks the coat handled on the backend only, so the app's row still shows it as abnormal
		// and the backend refuses the request.
		coat.abnormalstatus = "2";
		rows.getChildAt(0).findViewById(R.id.txt_abnormal_tonormal).performClick();
		confirm("确定让该衣物回到正常流程当中？");
		waitForToast("该衣物没有异常");
		assertEquals("[异常]", text(rows.getChildAt(0), R.id.txt_miss));

		pay(penalty(rows.getChildAt(1)), "0");
		waitForToast("处理成功");
		// compareTo is used instead of equals so that any scale of zero passes; zero is an
		// accepted penalty.
		assertEquals(0, BigDecimal.ZERO.compareTo(shirt.penalty));
	}
}
