/*
 * Tests moving clothes between holders: a shop receiving from logistics or from runners, refusals,
 * hand-up to logistics, a summary to a colleague in the shop, and a runner handing clothes to a
 * shop. Each test seeds clothes with a holder and Seed.Batch records through AppTest's batch
 * helper (sender, receiver, time, state, barcodes), drives the screens, and then asserts on the
 * batch state and missing list and on each cloth's holder and last log line. The assertions show
 * the batch states in use: "2" is pending and listed as 待处理, "1" is fully received, and "5"
 * follows a partial receipt or a refusal and is listed as 异常中. Clothes and batches are emptied
 * before each test, so batches.get(0) is always the batch the test itself made.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.hand.HandToUpActivity;
import com.braberio.yej.merchant.ui.hand.HandToUpMechantActivity;
import com.braberio.yej.merchant.ui.hand.McStaffListActivity;
import com.braberio.yej.merchant.ui.hand.MechantListActivity;
import com.braberio.yej.merchant.ui.hand.ToMechantActivity;
import com.braberio.yej.merchant.ui.hand.UpMechantStaffListActivity;
import com.braberio.yej.merchant.ui.hand.UpStaffSelectActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveCommitActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveFromPStaffCommitActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveFromPStaffListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveListActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import backend.Seed;

/** Receiving clothes (from logistics, from collecting staff and runners), refusing, and handing them on. */
public class HandOverTest extends AppTest {
	/**
	 * Order ids the seeded clothes point at. They are not created here and emptyHands leaves
	 * orders alone, so they must already be in the backend data. Which order a cloth belongs to
	 * decides which shop's hand screens list it.
	 */
	private static final String SHOP1_ORDER = "O20240520001";
	private static final String SHOP2_ORDER = "O20240520004";

	@Before
	public void emptyHands() {
		server.store().data().clothes.clear();
		server.store().data().batches.clear();
	}

	@Test
	public void receiveFromLogisticsRecordsWhatCameAndWhatIsMissing() {
		// Two batches go to shop1. The later one holds coat, attachment and shirt; the earlier one
		// holds 100004. The list shows the later batch as row 0, and its count of 2 counts
		// clothes, not attachments.
		Seed.Cloth coat = cloth("100001", "logi1", SHOP1_ORDER, "100002");
		Seed.Cloth shirt = cloth("100003", "logi1", SHOP1_ORDER);
		Seed.Batch b = batch("logi1", "shop1", "2024-05-21 09:00:00", "2", "100001", "100002", "100003");
		cloth("100004", "logi1", SHOP1_ORDER);
		batch("logi1", "shop1", "2024-05-21 08:00:00", "2", "100004");
		ReceiveListActivity list = receiveList(login("shop1", "123456"), R.id.txt_message_yes, ReceiveListActivity.class);
		View row = row(list.findViewById(R.id.lv_msg), 0);
		View other = row(list.findViewById(R.id.lv_msg), 1);
		assertEquals("朝阳物流中心 2件 待处理", rowText(row));
		row.performClick();
		// another record tapped before this one's clothes arrive is not mixed into it
		other.performClick();
		// Only one start is taken, and its "time" extra matches b, so the second tap did not
		// replace or mix into the first.
		Intent in = nextStarted(list);
		assertEquals(b.time, in.getStringExtra("time"));
		ReceiveCommitActivity commit = open(ReceiveCommitActivity.class, in);
		ViewGroup body = commit.findViewById(R.id.ll_receive_activity_body);
		// Inside a cloth's container, child 0 is the cloth row and child 1 is its attachment row.
		assertEquals("100002", text(group(body, 0).getChildAt(1), R.id.txt_receive_attach_code));
		assertEquals("100003", text(group(body, 1), R.id.txt_receive_clothes_code));
		// Selects the coat and its attachment but leaves the shirt out, so the commit is a partial
		// receipt.
		group(body, 0).getChildAt(0).performClick();
		assertEquals("已选中2项", text(commit, R.id.txt_receive_activity_selectcount));
		click(commit, R.id.txt_receive_activity_commit);
		dialogClick(R.id.txt_message_yes);
		waitForToast("操作成功");

		// A partial receipt turns the batch to "5", records the shirt as missing, moves only the
		// coat to shop1 at status "3", and logs each cloth differently.
		assertEquals("5", b.state);
		assertEquals(List.of("100003"), b.missing);
		assertEquals("shop1", coat.holder);
		assertEquals("3", coat.status);
		assertEquals("logi1", shirt.holder);
		assertTrue(lastLog(coat).contains("确认收货"));
		assertTrue(lastLog(shirt).contains("缺件"));
		shadowOf(list).receiveResult(in, Activity.RESULT_OK, null);
		waitFor(() -> "异常中".equals(text(row(list.findViewById(R.id.lv_msg), 0), R.id.txt_receive_item_state)));
		// a reload that lists nothing shows the no-data view, not the old rows
		server.store().data().batches.clear();
		// The same Intent is reused. Only the result matters for the reload, and now it comes back
		// with no batches.
		shadowOf(list).receiveResult(in, Activity.RESULT_OK, null);
		waitFor(() -> list.findViewById(R.id.lv_msg).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_nodata).getVisibility());
	}

	@Test
	public void receiveAllFromARunner() {
		Seed.Cloth coat = cloth("100011", "runner1", SHOP1_ORDER, "100012");
		Seed.Batch b = batch("runner1", "shop1", "2024-05-21 10:00:00", "2", "100011", "100012");
		// txt_message_no picks the collecting-staff source, so runner batches are listed.
		ReceiveFromPStaffListActivity list = receiveList(login("shop1", "123456"), R.id.txt_message_no,
				ReceiveFromPStaffListActivity.class);
		View row = row(list.findViewById(R.id.lv_msg), 0);
		assertEquals("刘洋 1件 待处理", rowText(row));
		row.performClick();
		ReceiveFromPStaffCommitActivity commit = follow(list, ReceiveFromPStaffCommitActivity.class);
		ViewGroup body = commit.findViewById(R.id.ll_receive_activity_body);
		waitFor(() -> body.getChildCount() == 1);
		// Select-all picks the coat and its attachment. This commit goes through without a confirm
		// dialog and then returns to MainActivity.
		click(commit, R.id.txt_receive_activity_turnselect);
		assertEquals("已选中2项", text(commit, R.id.txt_receive_activity_selectcount));
		click(commit, R.id.txt_receive_activity_commit);
		waitForToast("操作成功");
		assertEquals(MainActivity.class.getName(), nextStarted(commit).getComponent().getClassName());

		// A full receipt sets state "1" and leaves the missing list empty.
		assertEquals("1", b.state);
		assertTrue(b.missing.isEmpty());
		assertEquals("shop1", coat.holder);
		assertTrue(lastLog(coat).contains("确认收货"));
	}

	@Test
	public void refusedBatchesGoBackToTheirSenders() {
		Seed.Cloth coat = cloth("100021", "runner1", SHOP1_ORDER);
		Seed.Batch fromRunner = batch("runner1", "shop1", "2024-05-21 11:00:00", "2", "100021");
		ReceiveFromPStaffListActivity list = receiveList(login("shop1", "123456"), R.id.txt_message_no,
				ReceiveFromPStaffListActivity.class);
		// Refusing a pending row turns it to "5", hides its refuse button and hands the clothes
		// back to the sender.
		row(list.findViewById(R.id.lv_msg), 0).findViewById(R.id.txt_receive_item_refuse).performClick();
		dialogClick(R.id.txt_message_yes);
		waitFor(() -> "异常中".equals(text(row(list.findViewById(R.id.lv_msg), 0), R.id.txt_receive_item_state)));
		assertEquals(View.INVISIBLE, row(list.findViewById(R.id.lv_msg), 0)
				.findViewById(R.id.txt_receive_item_refuse).getVisibility());
		assertEquals("5", fromRunner.state);
		assertEquals("runner1", coat.holder);
		assertTrue(lastLog(coat).contains("拒收"));

		// A runner's own 确认收货 opens the list of what was handed to him, without asking for the source.
		Seed.Cloth shirt = cloth("100022", "logi1", SHOP2_ORDER);
		Seed.Batch fromLogistics = batch("logi1", "runner1", "2024-05-21 12:00:00", "2", "100022");
		MainActivity main = login("runner1", "123456");
		tile(main, "确认收货");
		ReceiveListActivity own = follow(main, ReceiveListActivity.class);
		row(own.findViewById(R.id.lv_msg), 0).findViewById(R.id.txt_receive_item_refuse).performClick();
		dialogClick(R.id.txt_message_yes);
		// The test waits on the batch itself, because this list's reload is not asserted.
		waitFor(() -> "5".equals(fromLogistics.state));
		assertEquals("logi1", shirt.holder);

		// The refused clothes are the runner's to hand again.
		ToMechantActivity hand = open(ToMechantActivity.class,
				new Intent(main, ToMechantActivity.class).putExtra("shopid", "S001"));
		ViewGroup body = hand.findViewById(R.id.ll_tocustome_body);
		waitFor(() -> body.getChildCount() == 1);
		assertEquals("100021", text(body, R.id.txt_group_barcode));
	}

	@Test
	public void handUpToLogistics() {
		Seed.Cloth coat = cloth("100031", "shop1", SHOP1_ORDER, "100032");
		Seed.Cloth shirt = cloth("100033", "shop1", SHOP1_ORDER);
		// This cloth is held by shop2, so shop1's hand-up screen must not list it.
		cloth("100034", "shop2", SHOP1_ORDER);
		MainActivity main = login("shop1", "123456");
		tile(main, "交付物流");
		Intent in = nextStarted(main);
		HandToUpActivity hand = open(HandToUpActivity.class, in);
		ViewGroup body = hand.findViewById(R.id.ll_tocustome_body);
		// Three children means two clothes plus the staff-selector row at index 2.
		waitFor(() -> body.getChildCount() == 3);
		click(hand, R.id.txt_tocustome_commit);
		// The staff check comes before the selection check: with neither set, only the staff toast
		// appears.
		waitForToast("请选择交付 人员");

		body.getChildAt(2).performClick();
		Intent pick = nextStarted(hand);
		UpStaffSelectActivity select = open(UpStaffSelectActivity.class, pick);
		ViewGroup staff = select.findViewById(R.id.ll_stream_body);
		waitFor(() -> staff.getChildCount() > 0);
		assertEquals("朝阳物流中心", text(staff.getChildAt(0), R.id.stream_list_title_name));
		// Child 0 of the picker is the logistics centre's title row, so child 1 is the first
		// person.
		staff.getChildAt(1).performClick();
		// The picker's result intent is passed back by hand to make the chosen staff show.
		shadowOf(hand).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("孙建国", text(hand, R.id.txt_hand_staff_selected));
		click(hand, R.id.txt_tocustome_commit);
		waitForToast("选项数量不能为0");

		group(body, 0).getChildAt(0).performClick();
		click(hand, R.id.txt_tocustome_commit);
		dialogClick(R.id.txt_message_yes);
		waitForToast("操作成功，请等待对方确认");
		Seed.Batch b = server.store().data().batches.get(0);
		// Only the selected coat and its attachment go into a new pending batch to logi1. The
		// holder stays shop1 until the receiver confirms.
		assertEquals("shop1>logi1 2 [100031, 100032]", b.from + ">" + b.to + " " + b.state + " " + b.codes);
		assertEquals("shop1", coat.holder);
		// The listed but unselected shirt gets a missing-piece log.
		assertTrue(lastLog(shirt).contains("缺件"));

		// Reopening with the same Intent lists only the shirt plus the selector, because the coat
		// is in a pending batch.
		HandToUpActivity again = open(HandToUpActivity.class, in);
		ViewGroup left = again.findViewById(R.id.ll_tocustome_body);
		waitFor(() -> left.getChildCount() == 2);
		assertEquals("100033", text(left.getChildAt(0), R.id.txt_group_barcode));

		MainActivity logistics = login("logi1", "123456");
		tile(logistics, "确认收货");
		ReceiveListActivity list = follow(logistics, ReceiveListActivity.class);
		// The receiving side counts the batch as one cloth and shows it as pending.
		assertEquals("望京店 1件 待处理", rowText(row(list.findViewById(R.id.lv_msg), 0)));
	}

	@Test
	public void clothesSummaryToAStaffOfTheShop() {
		Seed.Cloth coat = cloth("100041", "shop2", SHOP1_ORDER, "100042");
		Seed.Cloth other = cloth("100043", "shop2", SHOP2_ORDER);
		MainActivity main = login("shop2", "123456");
		tile(main, "衣物汇总");
		HandToUpMechantActivity summary = follow(main, HandToUpMechantActivity.class);
		ViewGroup body = summary.findViewById(R.id.ll_tocustome_body);
		// Two children means the one listed cloth and the staff selector. The other cloth is not
		// listed, as the batch codes and its empty log show.
		waitFor(() -> body.getChildCount() == 2);
		click(summary, R.id.txt_tocustome_commit);
		waitForToast("请选择店内汇总人员");

		body.getChildAt(1).performClick();
		Intent pick = nextStarted(summary);
		UpMechantStaffListActivity select = open(UpMechantStaffListActivity.class, pick);
		ListView staff = select.findViewById(R.id.lv_common);
		waitFor(() -> staff.getAdapter().getCount() > 0);
		View row = row(staff, 0);
		assertEquals(1, staff.getAdapter().getCount());
		assertEquals("张丽", text(row, R.id.txt_stream_list_item_name));
		row.performClick();
		shadowOf(summary).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		click(summary, R.id.txt_tocustome_turnselect);
		// Unlike hand-up, this commit shows no confirm dialog. It makes a pending batch from shop2
		// to shop1.
		click(summary, R.id.txt_tocustome_commit);
		waitForToast("操作成功");

		Seed.Batch b = server.store().data().batches.get(0);
		assertEquals("shop2>shop1 2 [100041, 100042]", b.from + ">" + b.to + " " + b.state + " " + b.codes);
		assertTrue(lastLog(coat).contains("交付给 张丽"));
		assertTrue(other.logs.isEmpty());
	}

	@Test
	public void runnerHandsClothesToAShop() {
		Seed.Cloth coat = cloth("200001", "runner1", SHOP2_ORDER, "200002");
		cloth("200003", "runner1", SHOP1_ORDER);
		MainActivity main = login("runner1", "123456");
		tile(main, "交付商铺");
		MechantListActivity shops = follow(main, MechantListActivity.class);
		// Row 0 is the first shop offered, and the batch below shows its account is shop3.
		View shop = row(shops.findViewById(R.id.lv_common), 0);
		assertEquals("优e家洗衣酒仙桥店", text(shop, R.id.txt_mechant_item_name));
		shop.performClick();
		McStaffListActivity staff = follow(shops, McStaffListActivity.class);
		View person = row(staff.findViewById(R.id.lv_common), 0);
		assertEquals("周敏", text(person, R.id.txt_stream_list_item_name));
		person.performClick();
		ToMechantActivity hand = follow(staff, ToMechantActivity.class);
		ViewGroup body = hand.findViewById(R.id.ll_tocustome_body);
		// Only the coat is listed. The runner's other cloth, on SHOP1_ORDER, is not offered for
		// this shop.
		waitFor(() -> body.getChildCount() == 1);
		click(hand, R.id.txt_tocustome_turnselect);
		click(hand, R.id.txt_tocustome_commit);
		waitForToast("交付成功，请等待对方确认");
		assertEquals(MainActivity.class.getName(), nextStarted(hand).getComponent().getClassName());
		Seed.Batch b = server.store().data().batches.get(0);
		assertEquals("runner1>shop3 2 [200001, 200002]", b.from + ">" + b.to + " " + b.state + " " + b.codes);
		// Handing over leaves the holder with the runner until the shop confirms.
		assertEquals("runner1", coat.holder);

		ReceiveFromPStaffListActivity list = receiveList(login("shop3", "123456"), R.id.txt_message_no,
				ReceiveFromPStaffListActivity.class);
		assertEquals("刘洋 1件 待处理", rowText(row(list.findViewById(R.id.lv_msg), 0)));
	}

	@Test
	public void handledBatchesStayListedButCannotBeHandledAgain() {
		cloth("100051", "logi1", SHOP1_ORDER);
		// A received batch with no codes shows a count of 0 and no refuse button, and tapping it
		// only toasts.
		batch("logi1", "shop1", "2024-05-20 09:00:00", "1");
		Seed.Batch b = batch("logi1", "shop1", "2024-05-21 09:00:00", "2", "100051");
		MainActivity main = login("shop1", "123456");
		ReceiveListActivity list = receiveList(main, R.id.txt_message_yes, ReceiveListActivity.class);
		ListView lv = list.findViewById(R.id.lv_msg);
		// Row 0 is the newer pending batch and row 1 the handled one.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View done = row(lv, 1);
		assertEquals("朝阳物流中心 0件 已经接收", rowText(done));
		assertEquals(View.INVISIBLE, done.findViewById(R.id.txt_receive_item_refuse).getVisibility());
		done.performClick();
		waitForToast("该记录不能处理");

		row(lv, 0).performClick();
		ReceiveCommitActivity commit = follow(list, ReceiveCommitActivity.class);
		// The state changes after the commit screen opened, so the refusal comes from the
		// backend's check at commit time.
		b.state = "5";
		group(commit.findViewById(R.id.ll_receive_activity_body), 0).getChildAt(0).performClick();
		click(commit, R.id.txt_receive_activity_commit);
		waitForToast("该记录已处理");

		// Batches from logistics are not in the list of what collecting staff brought.
		ReceiveFromPStaffListActivity staff = open(ReceiveFromPStaffListActivity.class,
				new Intent(main, ReceiveFromPStaffListActivity.class));
		// Only logistics batches exist, so the collecting-staff list stays hidden.
		waitFor(() -> staff.findViewById(R.id.lv_msg).getVisibility() == View.GONE);
	}

	// ---- helpers

	private static Seed.Cloth cloth(String code, String holder, String order, String... attachments) {
		// Unlike the hand-back helper, this sets no status or price, so those keep Seed.Cloth's
		// defaults.
		Seed.Cloth c = new Seed.Cloth();
		c.orderdetailid = "D" + code;
		c.orderinfoid = order;
		c.barcode = code;
		c.clothtypeid = "101";
		c.clothtypename = "衬衫";
		c.holder = holder;
		for (String a : attachments) {
			Seed.Attachment at = new Seed.Attachment();
			at.attachmentid = "A" + a;
			at.attachmentname = "腰带";
			at.barcode = a;
			c.attachments.add(at);
		}
		server.store().data().clothes.add(c);
		return c;
	}

	/** 确认收货 on the main screen, then the source: txt_message_no = 收衣人员, txt_message_yes = 物流交付. */
	private static <T extends Activity> T receiveList(MainActivity main, int source, Class<T> type) {
		tile(main, "确认收货");
		dialogClick(source);
		return follow(main, type);
	}

	private static View row(ListView list, int position) {
		// Waits for the row to exist, then builds a fresh view of it.
		waitFor(() -> list.getAdapter().getCount() > position);
		return list.getAdapter().getView(position, null, list);
	}

	private static ViewGroup group(ViewGroup body, int index) {
		return (ViewGroup) body.getChildAt(index);
	}

	private static String rowText(View row) {
		// Name, count and state joined by single spaces, which is the form the tests compare
		// against.
		return text(row, R.id.txt_receive_item_name) + " " + text(row, R.id.txt_receive_item_count) + " "
				+ text(row, R.id.txt_receive_item_state);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String lastLog(Seed.Cloth c) {
		// The last log entry is the newest one; a cloth with no logs makes get(-1) throw
		// IndexOutOfBoundsException.
		return c.logs.get(c.logs.size() - 1).text;
	}
}
