/*
 * Runs the order-and-refund screens against the test backend's in-memory store. Each test first
 * empties the backend's orders and clothes, then builds its own records with the static builders,
 * which add the same objects the backend later reads and changes. Later assertions read fields
 * such as status and refundstatus straight off those objects to see what the app's requests did.
 * The screen helpers log in, open the order list, switch tabs, open an order's detail and answer
 * confirm dialogs, each waiting for the asynchronous load before returning. The last test changes
 * records after a screen has loaded, so the backend sees requests made from stale state.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.order.OrderDetailActivity;
import com.braberio.yej.merchant.ui.order.OrderListActivity;
import com.braberio.yej.merchant.ui.order.OrderLogisticsActivity;
import com.braberio.yej.merchant.ui.order.OrderRefundLogisticsActivity;
import com.braberio.yej.merchant.utils.CodeUtil;
import com.braberio.yej.merchant.utils.YFileManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;

import backend.Seed;
import backend.Store;

public class OrderRefundTest extends AppTest {

	/**
	 * Runs before every test so seeded orders never mix with the ones a test builds; clothes are
	 * cleared too, since they point at orders by id.
	 */
	@Before
	public void clearOrders() {
		server.store().data().orders.clear();
		server.store().data().clothes.clear();
	}

	// ---- records as the intake flow leaves them

	static Seed.Order order(String id, String shopid, String status, String time) {
		// Builds a minimal order with fixed contact fields and adds it to the backend; because the
		// list holds this very object, fields the caller sets afterwards (servicefee, status)
		// still reach the backend.
		Seed.Order o = new Seed.Order();
		o.orderinfoid = id;
		o.shopid = shopid;
		o.telephone = "13800138001";
		o.addressinfo = "北京市朝阳区望京西园三区305号楼";
		o.insertime = time;
		o.takeclothtype = "0";
		o.status = status;
		server.store().data().orders.add(o);
		return o;
	}

	static Seed.Cloth cloth(Seed.Order o, String id, String status) {
		Seed.Cloth c = new Seed.Cloth();
		c.orderdetailid = id;
		c.orderinfoid = o.orderinfoid;
		// The barcode is always "1" plus the cloth id, so cloth C99 shows as 1C99 and L1B as 1L1B
		// in the assertions below.
		c.barcode = "1" + id;
		c.clothtypeid = "101";
		c.clothtypename = "衬衫";
		c.price = new BigDecimal("15.00");
		c.color = "未设置";
		c.insuredprice = "";
		c.specialrequire = "";
		// Every cloth is held by shop1, the account each test logs in with.
		c.holder = "shop1";
		c.status = status;
		server.store().data().clothes.add(c);
		return c;
	}

	static void log(java.util.List<Seed.Log> logs, String time, String text) {
		Seed.Log l = new Seed.Log();
		l.time = time;
		l.text = text;
		logs.add(l);
	}

	// ---- screens

	static <T extends Activity> T tile(MainActivity main, String label, Class<T> type) {
		// Taps the labelled tile on the main screen and returns the activity it started.
		tile(main, label);
		return follow(main, type);
	}

	static ListAdapter rows(Activity a) {
		// PullToRefreshListView wraps the data adapter in a HeaderViewListAdapter; unwrapping it
		// keeps positions and counts on data rows only, with no header or footer.
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.lv_money)).getRefreshableView().getAdapter();
		return ad instanceof HeaderViewListAdapter h ? h.getWrappedAdapter() : ad;
	}

	static View row(Activity a, int i) {
		// Builds a fresh row view for position i with a throwaway ListView as parent, so rows can
		// be read even when they are not laid out on screen.
		return rows(a).getView(i, null, new ListView(a));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void pullUp(Activity a) throws Exception {
		PullToRefreshListView lv = a.findViewById(R.id.lv_money);
		// Fetches the library's private listener field by reflection and calls its pull-up
		// callback directly, which loads the next page with no touch gesture; it breaks if the
		// library renames that field.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv)).onPullUpToRefresh(lv);
	}

	static OrderListActivity orderList() {
		OrderListActivity list = tile(login("shop1", "123456"), "订单退款", OrderListActivity.class);
		// Returns once the first page has arrived, whether it has rows or the empty-state text is
		// shown.
		waitFor(() -> rows(list).getCount() > 0 || list.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
		return list;
	}

	static OrderDetailActivity detail(OrderListActivity list, int i) {
		row(list, i).performClick();
		OrderDetailActivity d = follow(list, OrderDetailActivity.class);
		// The detail loads asynchronously; at least one cloth row in ll_clothes marks it as
		// loaded.
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.ll_clothes)).getChildCount() > 0);
		return d;
	}

	static View clothRow(Activity d, int i) {
		return ((ViewGroup) d.findViewById(R.id.ll_clothes)).getChildAt(i);
	}

	static void confirm(String question) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails when the latest dialog asks a different question, so a wrong or extra dialog
		// cannot be confirmed by mistake.
		assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.txt_message_text));
		dialog.findViewById(R.id.txt_message_yes).performClick();
	}

	/** Switches the tab and waits for its orders (each row shows the tab's state). */
	static void tab(OrderListActivity list, int id) {
		String state = id == R.id.txt_payed ? "已付款" : "退款中";
		click(list, id);
		// The old tab's rows stay in the adapter until the new page arrives, so a count check
		// alone could pass on stale rows; waiting for row 0 to show the tab's state avoids that.
		waitFor(() -> rows(list).getCount() > 0 && text(row(list, 0), R.id.txt_order_state).equals(state));
	}

	// ---- jobs

	@Test
	public void listsTheShopsOrdersOnTwoTabsPagedAndShowsTheDetail() throws Exception {
		Seed.Order last = null;
		// Eleven paid orders P10 to P20, one per day, each with one cloth at 15.00; P20 is the
		// newest and ends up in last.
		for (int i = 10; i < 21; i++) {
			cloth(last = order("P" + i, "S001", "3", "2024-05-" + i + " 10:00:00"), "C" + i, "1");
		}
		// Q1 has status 5 and belongs to the refund tab, while X1 belongs to another shop and must
		// never be listed.
		order("Q1", "S001", "5", "2024-05-01 10:00:00");
		cloth(order("X1", "S002", "3", "2024-05-30 10:00:00"), "X1", "1");
		last.servicefee = new BigDecimal("50");
		// A second cloth on P20 makes its row read 30.00 for 2 pieces (2 × 15.00) and carries the
		// photo, extra images, two defects split on & and one attachment.
		Seed.Cloth shirt = cloth(last, "C99", "1");
		byte[] png = Files.readAllBytes(Store.dataDir().resolve("files/shade_101.png"));
		shirt.clothimage = server.store().putFile(".png", png);
		shirt.images = server.store().putFile(".png", png) + "," + server.store().putFile(".png", png);
		shirt.imagedescr = "领口有污渍&袖口磨损";
		Seed.Attachment belt = new Seed.Attachment();
		belt.attachmentid = "A1";
		belt.attachmentname = "腰带";
		belt.barcode = "200001";
		shirt.attachments.add(belt);

		OrderListActivity list = orderList();
		// One page holds 10 rows, so P10, the oldest of the eleven, is left for the next page.
		assertEquals(10, rows(list).getCount());
		View first = row(list, 0);
		assertEquals("优e家洗衣望京店", text(first, R.id.txt_order_name));
		assertEquals("总价30.00元   数量2件", text(first, R.id.txt_order_info));
		assertEquals("已付款", text(first, R.id.txt_order_state));
		// a page lost on the way is asked again by the next pull
		once("protal/order/merchantFindOrder.do", AppTest::lost);
		pullUp(list);
		waitForToast("请求操作失败");
		pullUp(list);
		// The second pull brings P10, giving 11 rows, so the failed page was not marked as loaded.
		waitFor(() -> rows(list).getCount() == 11);

		tab(list, R.id.txt_payback);
		// Only Q1 is on the refund tab; X1's status is 3 too, but its shop differs.
		assertEquals(1, rows(list).getCount());
		assertEquals("退款中", text(row(list, 0), R.id.txt_order_state));
		tab(list, R.id.txt_payed);
		assertEquals(10, rows(list).getCount());

		OrderDetailActivity d = detail(list, 0);
		// Row 0 is P20, the newest order, with its 50 service fee shown next to the 30.00 cloth
		// total.
		assertEquals("P20", text(d.getWindow().getDecorView(), R.id.txt_ordernum));
		assertEquals("￥30.00", text(d.getWindow().getDecorView(), R.id.txt_totalmoney));
		assertEquals("￥50.00", text(d.getWindow().getDecorView(), R.id.txt_servicemoney));
		// Cloth rows follow insertion order, so row 1 is C99 and row 0 is C20.
		View row = clothRow(d, 1);
		assertEquals("1C99", text(row, R.id.txt_clothes_code));
		assertEquals("￥15.00", text(row, R.id.txt_clothes_money));
		ViewGroup attach = row.findViewById(R.id.ll_attach);
		assertEquals("腰带", text(attach.getChildAt(attach.getChildCount() - 1), R.id.txt_attach_name));
		ViewGroup defects = row.findViewById(R.id.ll_defect_body);
		// Two defect rows come from the two parts of imagedescr; C20 has no description, so its
		// defect block is gone.
		assertEquals(2, defects.getChildCount());
		assertEquals("袖口磨损", text(defects.getChildAt(1), R.id.txt_defect_name));
		assertEquals(View.GONE, clothRow(d, 0).findViewById(R.id.ll_defect).getVisibility());
		// the photo is fetched from the backend into the app's image cache
		File photo = YFileManager.getMerchantImageFile(CodeUtil.md5(server.url() + "files/" + shirt.clothimage) + ".png");
		// The cache file name is the md5 of the photo's full backend URL plus .png, so the wait
		// only ends once that exact URL was downloaded.
		waitFor(photo::exists);
	}

	@Test
	public void confirmsARefundsMoneyAskingOnceThenRefundsAClothWithAReason() {
		Seed.Order o = order("R1", "S001", "5", "2024-05-20 10:00:00");
		Seed.Cloth coat = cloth(o, "R1A", "1");
		Seed.Cloth shirt = cloth(o, "R1B", "1");
		// Refund status 4 on the shirt is what makes its row offer the money confirmation.
		shirt.refundstatus = "4";

		OrderListActivity list = orderList();
		tab(list, R.id.txt_payback);
		OrderDetailActivity d = detail(list, 0);
		TextView payback = clothRow(d, 1).findViewById(R.id.txt_clothes_paybackok);
		assertEquals("确认退款", payback.getText().toString());
		assertEquals("现金审核通过", text(clothRow(d, 1), R.id.txt_clothes_info));
		payback.performClick();
		confirm("确定收到了款项？");
		waitForToast("操作成功");
		// Counts every dialog shown with this question and expects exactly one, so one tap asks
		// only once.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.txt_message_text)
				instanceof TextView t && t.getText().toString().equals("确定收到了款项？")).count());
		assertTrue(d.isFinishing());
		// The backend moved the shirt to refund status 2 and the order from 5 to 3, which puts it
		// back on the paid tab.
		assertEquals("2", shirt.refundstatus);
		assertEquals("3", o.status);

		tab(list, R.id.txt_payed);
		d = detail(list, 0);
		assertEquals("退款成功", text(clothRow(d, 1), R.id.txt_clothes_info));
		clothRow(d, 0).findViewById(R.id.txt_clothes_refund).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picks the third reason radio button; its text is what ends up in refundreason.
		dialog.findViewById(R.id.rd_3).performClick();
		dialog.findViewById(R.id.txt_message_yes).performClick();
		waitForToast("提交成功，请等待审核");
		assertTrue(d.isFinishing());
		// The coat's new refund request sets its refundstatus to 0 and moves the order back to
		// status 5, so it shows on the refund tab again.
		assertEquals("0", coat.refundstatus);
		assertEquals("洗涤效果不佳", coat.refundreason);
		assertEquals("5", o.status);
		tab(list, R.id.txt_payback);
		assertEquals("申请退款中", text(clothRow(detail(list, 0), 0), R.id.txt_clothes_info));
	}

	@Test
	public void sendsAClothToTheCustomerAndAnotherBackToWashing() {
		Seed.Order o = order("S1", "S001", "3", "2024-05-20 10:00:00");
		// Coat status 3 offers hand-back and shirt status 4 offers rewash; the buttons and info
		// text are found by tags made of the action and the cloth id.
		Seed.Cloth coat = cloth(o, "S1A", "3");
		Seed.Cloth shirt = cloth(o, "S1B", "4");
		OrderDetailActivity d = detail(orderList(), 0);
		ViewGroup rows = d.findViewById(R.id.ll_clothes);

		rows.findViewWithTag("send_S1A").performClick();
		confirm("确定交还该衣物？");
		waitForToast("操作成功");
		assertEquals(View.GONE, rows.findViewWithTag("send_S1A").getVisibility());
		assertEquals("已交付", ((TextView) rows.findViewWithTag("info_S1A")).getText().toString());
		// Handing back sets status 7 and adds a log entry, and the history screen shows the time
		// the backend stored in backtime.
		assertEquals("7", coat.status);
		assertEquals("已交还客户", coat.logs.get(0).text);
		HistoryActivity history = open(HistoryActivity.class, new Intent());
		waitFor(() -> HandBackTest.rows(history, R.id.lv_money).getCount() == 1);
		assertNotNull(coat.backtime);
		assertEquals(coat.backtime, text(HandBackTest.row(history, R.id.lv_money, 0), R.id.txt_thistory_time));

		rows.findViewWithTag("tw_S1B").performClick();
		confirm("确定选中的衣物需要返洗");
		waitForToast("操作成功，该衣物和附件已经进入了交付物流流程当中");
		assertEquals(View.GONE, rows.findViewWithTag("tw_S1B").getVisibility());
		assertEquals(View.GONE, rows.findViewWithTag("send_S1B").getVisibility());
		assertEquals("申请返洗成功", ((TextView) rows.findViewWithTag("info_S1B")).getText().toString());
		// Rewash returns the shirt to status 1 with shop1 as holder, and hides both its buttons on
		// the detail.
		assertEquals("1", shirt.status);
		assertEquals("shop1", shirt.holder);
	}

	@Test
	public void showsEachClothsProgressForTheOrderAndForItsRefund() {
		Seed.Order o = order("L1", "S001", "5", "2024-05-20 10:00:00");
		// The coat gets one log entry and the shirt two logs plus two refund logs; refundstatus 1
		// puts the order's shirt under refund.
		log(cloth(o, "L1A", "1").logs, "2024-05-20 10:00:00", "门店收衣");
		Seed.Cloth shirt = cloth(o, "L1B", "1");
		shirt.clothtypename = "T恤";
		log(shirt.logs, "2024-05-20 18:00:00", "交付物流：孙建国");
		log(shirt.logs, "2024-05-21 09:00:00", "物流已接收");
		shirt.refundstatus = "1";
		log(shirt.refundlogs, "2024-05-21 10:00:00", "申请退款：衣物损坏，等待审核");
		log(shirt.refundlogs, "2024-05-22 10:00:00", "退款审核中");

		OrderListActivity list = orderList();
		tab(list, R.id.txt_payback);
		row(list, 0).findViewById(R.id.txt_order_logistics).performClick();
		OrderLogisticsActivity lg = follow(list, OrderLogisticsActivity.class);
		Spinner sp = lg.findViewById(R.id.sp_select);
		// The screen first shows cloth 0 (the coat), so one log row means the logs for the first
		// spinner entry are loaded.
		waitFor(() -> sp.getAdapter() != null && ((ListView) lg.findViewById(R.id.lv)).getAdapter().getCount() == 1);
		// Spinner entries read type name plus barcode in brackets, with the shirt at position 1.
		assertEquals("T恤【1L1B】", sp.getAdapter().getItem(1));
		sp.setSelection(1);
		ListView lv = lg.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// The later log entry is row 0, so the logs are listed newest first.
		assertEquals("物流已接收", text(lv.getAdapter().getView(0, null, lv), R.id.txt_l_msg));
		assertEquals("1L1B", text(lg.getWindow().getDecorView(), R.id.txt_logistics_code));

		OrderDetailActivity d = detail(list, 0);
		clothRow(d, 1).findViewById(R.id.txt_clothes_paybackok).performClick();
		OrderRefundLogisticsActivity rl = follow(d, OrderRefundLogisticsActivity.class);
		Spinner rsp = rl.findViewById(R.id.sp_select);
		waitFor(() -> rsp.getAdapter() != null);
		// The refund progress screen offers only one cloth, the shirt, since only it has a refund.
		assertEquals(1, rsp.getAdapter().getCount());
		ListView rlv = rl.findViewById(R.id.lv);
		waitFor(() -> rlv.getAdapter().getCount() == 2);
		// Refund logs are newest first as well, and the screen's label switches to refund details.
		assertEquals("退款审核中", text(rlv.getAdapter().getView(0, null, rlv), R.id.txt_l_msg));
		assertEquals("退款详情", text(rl.getWindow().getDecorView(), R.id.txt_logistics_label));
	}

	// ---- the backend's rules when the screen's state is stale

	@Test
	public void actionsOnAClothWhoseStateChangedMeanwhileAreRefused() {
		// The skirt starts at refund status 5 so its row shows the confirm-money button once the
		// detail is loaded.
		Seed.Order o = order("F1", "S001", "3", "2024-05-20 10:00:00");
		Seed.Cloth coat = cloth(o, "F1A", "1");
		Seed.Cloth shirt = cloth(o, "F1B", "3");
		Seed.Cloth skirt = cloth(o, "F1C", "1");
		skirt.refundstatus = "5";
		OrderDetailActivity d = detail(orderList(), 0);
		// These changes are made after the detail is on screen, so every button below acts on
		// stale state and the backend must refuse each one.
		coat.refundstatus = "0";
		shirt.status = "7";
		skirt.refundstatus = "6";

		clothRow(d, 0).findViewById(R.id.txt_clothes_refund).performClick();
		dialogClick(R.id.txt_message_yes);
		waitForToast("该衣物已申请过退款");
		d.findViewById(R.id.ll_clothes).findViewWithTag("send_F1B").performClick();
		confirm("确定交还该衣物？");
		waitForToast("该衣物当前不能交付");
		// A refused hand-back leaves the send button visible, unlike the successful one in the
		// test above.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_clothes).findViewWithTag("send_F1B").getVisibility());
		clothRow(d, 2).findViewById(R.id.txt_clothes_paybackok).performClick();
		confirm("确定收到了款项？");
		waitForToast("该退款尚未审核通过");
		// The refused money confirmation keeps the detail open and leaves the skirt at status 6.
		assertFalse(d.isFinishing());
		assertEquals("6", skirt.refundstatus);
	}
}
