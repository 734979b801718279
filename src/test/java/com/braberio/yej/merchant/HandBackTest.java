/*
 * Drives the hand-back-to-customer screens end to end against the in-process backend held by
 * AppTest. Each test seeds orders and clothes straight into server.store(), logs in as shop staff,
 * walks the screens through Robolectric, and then asserts both on the views and on the seeded Seed
 * objects, which the backend changes in place. The static helpers build records and read rows out
 * of adapters. openOrder waits until the door-pickup list shows exactly one order before opening
 * it, so a caller must seed only one matching order. Its started array carries the launched Intent
 * back out, so the test can later hand a result to the host screen and watch it reload.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.tocustom.ToCustomActivity;
import com.braberio.yej.merchant.ui.tocustom.ToCustomMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import backend.Seed;

public class HandBackTest extends AppTest {

	/**
	 * Runs before every test. Clothes and batches are emptied, but only orders whose id starts
	 * with "T" are removed, so the shared seeded orders survive while one test's orders cannot
	 * change another test's list counts.
	 */
	@Before
	public void clearRecords() {
		server.store().data().clothes.clear();
		server.store().data().batches.clear();
		server.store().data().orders.removeIf(o -> o.orderinfoid.startsWith("T"));
	}

	/** An order as intake leaves it: taken in the shop ("0") or picked up at the door ("1"). */
	static Seed.Order order(String id, String shopid, String takeclothtype) {
		// Status is fixed at "3" whatever the clothes say. The order is added to the store before
		// the screen asks for it, so it must be seeded before login or opening.
		Seed.Order o = new Seed.Order();
		o.orderinfoid = id;
		o.shopid = shopid;
		o.telephone = "13800138001";
		o.addressinfo = "望京西园" + id;
		o.insertime = "2024-06-01 09:00:00";
		o.takeclothtype = takeclothtype;
		o.status = "3";
		server.store().data().orders.add(o);
		return o;
	}

	/** A garment of the order, status "3" back in the shop, "1" washing, "7" handed over; attachments by barcode. */
	static Seed.Cloth cloth(String orderid, String barcode, String status, String... attachments) {
		// The detail id is "D" plus the barcode, so two clothes with one barcode would share an
		// orderdetailid. Holder is always "shop1", and the price of 15.00 is what a one-item
		// in-store row shows as its total.
		Seed.Cloth c = new Seed.Cloth();
		c.orderdetailid = "D" + barcode;
		c.orderinfoid = orderid;
		c.barcode = barcode;
		c.clothtypeid = "101";
		c.clothtypename = "衬衫";
		c.price = new BigDecimal("15.00");
		c.status = status;
		c.holder = "shop1";
		for (String code : attachments) {
			Seed.Attachment a = new Seed.Attachment();
			a.attachmentid = "A" + code;
			a.attachmentname = "腰带";
			a.barcode = code;
			c.attachments.add(a);
		}
		server.store().data().clothes.add(c);
		return c;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole decor view, so ids in any part of the window are found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The screen's own adapter of a list (pull-to-refresh lists wrap it with their loading rows). */
	static ListAdapter rows(Activity a, int id) {
		View v = a.findViewById(id);
		ListAdapter ad = v instanceof PullToRefreshListView
				? ((PullToRefreshListView) v).getRefreshableView().getAdapter() : ((ListView) v).getAdapter();
		// Unwrapping keeps header and footer rows out of getCount, so checks such as "== 1" count
		// data rows only.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static View row(Activity a, int id, int position) {
		// getView is given no convertView, so the row is built fresh from the adapter's current
		// data; clicking it runs the listener the adapter sets on it.
		return rows(a, id).getView(position, null, (ViewGroup) a.findViewById(id));
	}

	/** The group row of the n-th cloth in the hand-back screen. */
	static View group(ToCustomActivity screen, int n) {
		// Each child of the body is a per-cloth container, and its first child is the clickable
		// group row that holds the barcode and the select mark.
		return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_tocustome_body)).getChildAt(n)).getChildAt(0);
	}

	static ToCustomActivity openOrder(ToCustomMainActivity host, Intent[] started) {
		// Both conditions are needed: the list turns visible before its rows arrive, and a count
		// other than 1 would make row 0 ambiguous.
		waitFor(() -> host.findViewById(R.id.lv_custom_list).getVisibility() == View.VISIBLE
				&& rows(host, R.id.lv_custom_list).getCount() == 1);
		row(host, R.id.lv_custom_list, 0).performClick();
		started[0] = nextStarted(host);
		ToCustomActivity screen = open(ToCustomActivity.class, started[0]);
		LinearLayout body = (LinearLayout) screen.findViewById(R.id.ll_tocustome_body);
		waitFor(() -> body.getChildCount() > 0);
		return screen;
	}

	@Test
	public void handingBackRecordsTheSelectedClothesAndTheOrderLeavesTheList() {
		// T2 belongs to shop S002, so shop1's door-pickup list must hold only T1.
		order("T1", "S001", "1");
		Seed.Cloth shirt = cloth("T1", "100001", "3", "100002");
		Seed.Cloth jeans = cloth("T1", "100003", "1");
		order("T2", "S002", "1");
		cloth("T2", "300001", "3");

		MainActivity main = login("shop1", "123456");
		tile(main, "交还客户");
		ToCustomMainActivity host = follow(main, ToCustomMainActivity.class);
		ListView list = (ListView) host.findViewById(R.id.lv_custom_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View item = row(host, R.id.lv_custom_list, 0);
		assertEquals("收货地址：望京西园T1", text(item, R.id.txt_custom_list_item_address));
		// the jeans are still washing: not all clothes are back
		assertEquals(View.VISIBLE, item.findViewById(R.id.txt_custom_list_item_isall).getVisibility());

		Intent[] started = new Intent[1];
		ToCustomActivity screen = openOrder(host, started);
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_tocustome_body)).getChildCount());
		assertEquals("100003", text(group(screen, 1), R.id.txt_group_barcode));
		assertEquals(View.INVISIBLE, group(screen, 1).findViewById(R.id.img_group_select).getVisibility());

		click(screen, R.id.txt_tocustome_commit);
		// Committing with nothing selected only toasts and keeps the screen open.
		assertEquals("选项数量不能为0", ShadowToast.getTextOfLatestToast());

		group(screen, 0).performClick();
		// One click on the shirt's group selects the shirt and its attachment together, which
		// gives 2.
		assertEquals("已选中2项", text(screen, R.id.txt_tocustome_selectcount));
		click(screen, R.id.txt_tocustome_commit);
		dialogClick(R.id.txt_message_yes);
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("7", shirt.status);
		assertNotNull(shirt.backtime);
		// Only the selected shirt moves to "7", gets a backtime and loses its holder; the washing
		// jeans keep "1".
		assertNull(shirt.holder);
		assertEquals("1", jeans.status);

		// Feeding RESULT_OK back to the host makes it reload, and T1 no longer lists, so the
		// no-data view replaces the list.
		shadowOf(host).receiveResult(started[0], Activity.RESULT_OK, null);
		waitFor(() -> host.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// the backend keeps the link: the shirt is in the history of clothes handed back
		HistoryActivity history = open(HistoryActivity.class, new Intent());
		waitFor(() -> rows(history, R.id.lv_money).getCount() == 1);
		assertEquals("衬衫【100001】", text(row(history, R.id.lv_money, 0), R.id.txt_thistory_clothes));
	}

	@Test
	public void inStoreTabListsReadyOrdersAndReturnWashSendsClothesBackToWashing() {
		// T3 is in-store with every cloth back, T4 is in-store with its cloth washing, and T5 is a
		// door pickup, so the in-store tab should list only T3.
		order("T3", "S001", "0");
		cloth("T3", "100011", "3");
		order("T4", "S001", "0");
		cloth("T4", "100012", "1");
		order("T5", "S001", "1");
		Seed.Cloth coat = cloth("T5", "100013", "3", "100014");

		MainActivity main = login("shop1", "123456");
		tile(main, "交还客户");
		ToCustomMainActivity host = follow(main, ToCustomMainActivity.class);
		// txt_create switches to the in-store tab. Its adapter may still be null until the first
		// load, which is why the wait below checks for null first.
		click(host, R.id.txt_create);
		waitFor(() -> rows(host, R.id.lv_money) != null && rows(host, R.id.lv_money).getCount() == 1);
		View item = row(host, R.id.lv_money, 0);
		assertEquals("优e家洗衣望京店", text(item, R.id.txt_order_name));
		assertEquals("总价15.00元   数量1件", text(item, R.id.txt_order_info));
		assertEquals("待评价", text(item, R.id.txt_order_state));

		// txt_visit goes back to the door-pickup tab, where T5 is the only order.
		click(host, R.id.txt_visit);
		Intent[] started = new Intent[1];
		ToCustomActivity screen = openOrder(host, started);
		click(screen, R.id.txt_tocustome_returnwash);
		assertEquals("选项数量不能为0", ShadowToast.getTextOfLatestToast());
		// Select-all picks the coat and its attachment, which gives 2.
		click(screen, R.id.txt_tocustome_turnselect);
		assertEquals("已选中2项", text(screen, R.id.txt_tocustome_selectcount));
		click(screen, R.id.txt_tocustome_returnwash);
		dialogClick(R.id.txt_message_yes);
		waitFor(screen::isFinishing);
		// Returning to wash sets status "1" but keeps backtime empty and the holder at shop1,
		// unlike a hand-back.
		assertEquals("1", coat.status);
		assertNull(coat.backtime);
		assertEquals("shop1", coat.holder);

		shadowOf(host).receiveResult(started[0], Activity.RESULT_OK, null);
		waitFor(() -> host.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void inStoreTabAsksForAFailedPageAgain() throws Exception {
		// Seeds eleven in-store orders, T10 to T20, so one page of ten is shown and the eleventh
		// needs a second page.
		for (int i = 10; i < 21; i++) cloth(order("T" + i, "S001", "0").orderinfoid, "1000" + i, "3");
		ToCustomMainActivity host = OrderRefundTest.tile(login("shop1", "123456"), "交还客户", ToCustomMainActivity.class);
		click(host, R.id.txt_create);
		waitFor(() -> rows(host, R.id.lv_money) != null && rows(host, R.id.lv_money).getCount() == 10);
		// Only the next call to that path fails, through AppTest::lost.
		once("protal/order/merchantFindOrder.do", AppTest::lost);
		OrderRefundTest.pullUp(host);
		waitForToast("请求操作失败");
		// The second pull-up reaches 11 rows only if the failed page is asked for again; if the
		// page counter had moved on after the failure, the eleventh order would be skipped.
		OrderRefundTest.pullUp(host);
		waitFor(() -> rows(host, R.id.lv_money).getCount() == 11);
	}

	@Test
	public void aClothNoLongerInTheShopIsRefusedAndHandedOverOnesShowTheirState() {
		order("T6", "S001", "1");
		Seed.Cloth shirt = cloth("T6", "100021", "3");
		cloth("T6", "100022", "7");
		// The third cloth is back in the shop, but its refundstatus "0" shows as a refund request
		// and blocks selection.
		cloth("T6", "100023", "3").refundstatus = "0";	// 衣物损坏
		login("shop1", "123456");

		// Opening with only an "orderid" extra skips the list screen.
		ToCustomActivity screen = open(ToCustomActivity.class,
				new Intent().putExtra("orderid", "T6"));
		LinearLayout body = (LinearLayout) screen.findViewById(R.id.ll_tocustome_body);
		waitFor(() -> body.getChildCount() == 3);
		assertEquals("已完成", text(group(screen, 1), R.id.txt_info));
		assertEquals("申请退款", text(group(screen, 2), R.id.txt_info));
		// Clicks on the handed-over and refunding groups select nothing, so only the shirt counts.
		group(screen, 1).performClick();
		group(screen, 2).performClick();
		group(screen, 0).performClick();
		assertEquals("已选中1项", text(screen, R.id.txt_tocustome_selectcount));
		// meanwhile another device handed the shirt over
		shirt.status = "7";
		click(screen, R.id.txt_tocustome_commit);
		dialogClick(R.id.txt_message_yes);
		waitForToast("衣物100021当前不能交还客户");
		assertFalse(screen.isFinishing());

		// an order of another shop is not this staff's
		order("T7", "S002", "1");
		cloth("T7", "300002", "3");
		screen = open(ToCustomActivity.class, new Intent().putExtra("orderid", "T7"));
		// An order of another shop is answered as missing, and no cloth rows are built.
		waitForToast("订单不存在");
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ll_tocustome_body)).getChildCount());
	}
}
