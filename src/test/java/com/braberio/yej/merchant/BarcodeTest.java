/*
 * Drives the 我的条码 screens and the barcode check of order intake against ranges and garments seeded
 * in the server's store. Tests seed ranges and used codes with range and cloth, log in, and open
 * the list through myBarcodes. They find rows by their "min-max" text, tap row buttons through
 * tap, and follow the screen that was started. Where a child screen reports back, deliver hands
 * its result to the list so it reloads; assertions then read both the views and the seeded store
 * objects. The shop1 range 100001-100050 shows in every shop1 list, so seeing it marks a finished
 * reload.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braberio.yej.merchant.ui.createorder.CRTypeSelectActivity;
import com.braberio.yej.merchant.ui.user.BarcodeGetActivity;
import com.braberio.yej.merchant.ui.user.LostBarcodeActivity;
import com.braberio.yej.merchant.ui.user.MyBarcodeActivity;
import com.braberio.yej.merchant.ui.user.MyBarcodeDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import backend.Seed;

public class BarcodeTest extends FlowTest {

	private static ListView list(Activity a) {
		// The pull-to-refresh widget wraps a plain ListView, and rows are read from that inner
		// view. The detail screen uses the same id, so this works there too.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_mybarcode)).getRefreshableView();
	}

	/** The position of the range row "min-max" in 我的条码, -1 when it is not listed. */
	private static int find(Activity a, String code) {
		// Each row is built fresh through the adapter and its code text compared, so the search
		// sees the current data even before layout.
		for (int i = 0; i < count(list(a)); i++) {
			if (text(row(list(a), i), R.id.txt_barcode_code).equals(code)) return i;
		}
		return -1;
	}

	/** Logs in and opens 我的条码 from its tile, once the range "min-max" is listed. */
	private static MyBarcodeActivity myBarcodes(String user, String code) {
		com.braberio.yej.merchant.ui.MainActivity main = login(user, "123456");
		tile(main, "我的条码");
		MyBarcodeActivity a = follow(main, MyBarcodeActivity.class);
		// The list loads asynchronously; waiting for the row avoids reading an empty adapter.
		waitFor(() -> find(a, code) >= 0);
		return a;
	}

	/** Taps a button of the range's row and returns the screen it starts. */
	private static Intent tap(Activity a, String code, int button) {
		row(list(a), find(a, code)).findViewById(button).performClick();
		// Peeks rather than takes the started Intent, so follow can still consume it afterwards.
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void myBarcodesListsOwnRangesWithUnusedCodes() {
		// The lost codes 700009 and 700010 are passed as Long varargs to fill the range's lost
		// list.
		range("T101", "shop1", 700001, 700010, 700009L, 700010L);
		range("T102", "shop1", 700011, 700012);
		range("T103", "shop2", 700013, 700020);
		// 700004 is a garment's own barcode and 700002 only an attachment code, both inside T101.
		cloth("700004", "700002");
		cloth("700011");
		cloth("700012");
		MyBarcodeActivity a = myBarcodes("shop1", "700001-700010");
		View r = row(list(a), find(a, "700001-700010"));
		assertEquals("使用到：700004", text(r, R.id.txt_barcode_use));
		// 2个 counts the two lost codes 700009 and 700010, not the used ones.
		assertEquals("2个", text(r, R.id.txt_barcode_lost));
		assertEquals("未使用", text(row(list(a), find(a, "100001-100050")), R.id.txt_barcode_use));
		assertEquals("无", text(row(list(a), find(a, "100001-100050")), R.id.txt_barcode_lost));
		assertEquals(-1, find(a, "700011-700012"));	// all used
		assertEquals(-1, find(a, "700013-700020"));	// another staff's
	}

	@Test
	public void drawARange() {
		MyBarcodeActivity a = myBarcodes("shop1", "100001-100050");
		click(a, R.id.txt_mybarcode_get);
		// The Intent is kept so that the draw screen's result can be delivered back to the list.
		Intent started = nextStarted(a);
		BarcodeGetActivity get = open(BarcodeGetActivity.class, started);
		type(get, R.id.et_barcode_get_start, "710001");
		type(get, R.id.et_barcode_get_end, "710020");
		click(get, R.id.txt_mybarcode_get);
		waitForToast("领取成功");
		// Delivering the result makes the list reload, after which the new range appears.
		deliver(a, started, get);
		waitFor(() -> find(a, "710001-710020") >= 0);
		// The store records the drawn range under the logged-in user.
		assertEquals("shop1", backend.Store.find(server.store().data().barcodes, r -> r.mincode == 710001).username);
	}

	@Test
	public void drawingChecksTheInputAndRefusesOverlaps() {
		// These two ranges fence the probes: 720040-720060 overlaps shop2's range, and
		// 720090-720101 reaches shop1's own range at 720101.
		range("T201", "shop2", 720001, 720050);
		range("T202", "shop1", 720101, 720150);
		login("shop1", "123456");
		BarcodeGetActivity get = open(BarcodeGetActivity.class, new Intent());
		int before = server.store().data().barcodes.size();
		// A start greater than the end is refused with a toast, and the same screen stays open for
		// the next tries.
		type(get, R.id.et_barcode_get_start, "720060");
		type(get, R.id.et_barcode_get_end, "720059");
		click(get, R.id.txt_mybarcode_get);
		waitForToast("起始条码值不能大于结束条码值");

		type(get, R.id.et_barcode_get_start, "720040");	// into another staff's range
		type(get, R.id.et_barcode_get_end, "720060");
		click(get, R.id.txt_mybarcode_get);
		// The message names the first taken code of the requested span: 720040 lies in shop2's
		// 720001-720050.
		waitForToast("条码720040已被领取，请检查条码范围");
		type(get, R.id.et_barcode_get_start, "720090");	// into an own range
		type(get, R.id.et_barcode_get_end, "720101");
		click(get, R.id.txt_mybarcode_get);
		waitForToast("条码720101已被领取，请检查条码范围");
		assertEquals(before, server.store().data().barcodes.size());
		assertFalse(get.isFinishing());
	}

	@Test
	public void reportSingleCodesLost() {
		Seed.BarcodeRange r = range("T301", "shop1", 730001, 730020);
		MyBarcodeActivity a = myBarcodes("shop1", "730001-730020");
		// tap returns the peeked Intent, which is later used to deliver the lost screen's result.
		Intent started = tap(a, "730001-730020", R.id.txt_event_lost);
		LostBarcodeActivity lost = follow(a, LostBarcodeActivity.class);
		assertEquals("730001-730020", text(lost.getWindow().getDecorView(), R.id.txt_barcodes));
		for (String c : new String[] {"730005", "730007"}) {
			// Each code is typed and added separately, then one commit sends both.
			type(lost, R.id.et_barcode, c);
			click(lost, R.id.txt_add);
		}
		click(lost, R.id.txt_commit);
		waitForToast("操作成功");
		deliver(a, started, lost);
		// After delivery the list reloads, and the row's lost count becomes 2个.
		waitFor(() -> text(row(list(a), find(a, "730001-730020")), R.id.txt_barcode_lost).equals("2个"));
		// The seeded range object is the one the server updated, so its invlidcode list holds both
		// codes in entry order.
		assertEquals(List.of(730005L, 730007L), r.invlidcode);
	}

	@Test
	public void lostCodesMustBeUnusedCodesOfTheRange() {
		Seed.BarcodeRange r = range("T401", "shop1", 740001, 740020);
		cloth("740003");
		MyBarcodeActivity a = myBarcodes("shop1", "740001-740020");
		tap(a, "740001-740020", R.id.txt_event_lost);
		LostBarcodeActivity lost = follow(a, LostBarcodeActivity.class);
		// 740021 is one past the range's maxcode 740020.
		type(lost, R.id.et_barcode, "740021");
		click(lost, R.id.txt_add);
		click(lost, R.id.txt_commit);
		waitForToast("条码740021不在该条码段内");
		// A fresh lost screen is opened for the second probe instead of reusing the first.
		lost.finish();
		tap(a, "740001-740020", R.id.txt_event_lost);
		LostBarcodeActivity lost2 = follow(a, LostBarcodeActivity.class);
		type(lost2, R.id.et_barcode, "740003");
		click(lost2, R.id.txt_add);
		click(lost2, R.id.txt_commit);
		waitForToast("条码740003已被使用，不能报损");
		// Neither refused report changed the range.
		assertTrue(r.invlidcode.isEmpty());
	}

	@Test
	public void reportAWholeRangeLost() {
		Seed.BarcodeRange r = range("T501", "shop1", 750001, 750020);
		MyBarcodeActivity a = myBarcodes("shop1", "750001-750020");
		tap(a, "750001-750020", R.id.txt_event_lostall);
		assertEquals("确定报损该条记录的所有条码？", dialogText());
		dialogClick(R.id.txt_message_yes);
		// The reload shows the base range again, and the range reported lost is gone.
		waitFor(() -> find(a, "100001-100050") >= 0 && find(a, "750001-750020") < 0);
		assertTrue(r.cancelled);
	}

	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView lv) throws Exception {
		// Reflection reaches the listener the screen registered on the pull-to-refresh view and
		// calls its pull-up callback, as the gesture would.
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv)).onPullUpToRefresh(lv);
		// Idles the main looper through 500 ms of posted work so the next page is loaded and
		// shown.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void rangeDetailListsEveryCodePageByPage() throws Exception {
		// 51 codes with the last one lost. That is one more than the 50-row first page, so the
		// second page holds only 760051.
		range("T601", "shop1", 760001, 760051, 760051L);
		MyBarcodeActivity a = myBarcodes("shop1", "760001-760051");
		tap(a, "760001-760051", R.id.txt_event_detail);
		MyBarcodeDetailActivity d = follow(a, MyBarcodeDetailActivity.class);
		ListView codes = list(d);
		assertEquals(50, count(codes));
		assertEquals("760001", text(row(codes, 0), R.id.txt_mybarcode_item_code));
		// An unlost code hides the memo view; 760051, the lost code, shows it.
		assertEquals(View.GONE, row(codes, 0).findViewById(R.id.txt_mybarcode_item_memo).getVisibility());
		pullUp(d.findViewById(R.id.lv_mybarcode));
		assertEquals(51, count(codes));
		assertEquals("760051", text(row(codes, 50), R.id.txt_mybarcode_item_code));
		assertEquals(View.VISIBLE, row(codes, 50).findViewById(R.id.txt_mybarcode_item_memo).getVisibility());
	}

	@Test
	public void detailOfAOneCodeRangeAndItsLostReportRefreshTheList() {
		range("T701", "shop1", 770001, 770001);
		MyBarcodeActivity a = myBarcodes("shop1", "770001-770001");
		Intent started = tap(a, "770001-770001", R.id.txt_event_detail);
		// A non-negative request code shows that the detail screen was started for a result.
		assertTrue(shadowOf(a).peekNextStartedActivityForResult().requestCode >= 0);	// its result is received
		MyBarcodeDetailActivity d = follow(a, MyBarcodeDetailActivity.class);
		assertEquals(1, count(list(d)));
		assertEquals("770001", text(row(list(d), 0), R.id.txt_mybarcode_item_code));

		click(d, R.id.txt_lostcode);
		Intent lostIntent = nextStarted(d);
		LostBarcodeActivity lost = open(LostBarcodeActivity.class, lostIntent);
		type(lost, R.id.et_barcode, "770001");
		click(lost, R.id.txt_add);
		click(lost, R.id.txt_commit);
		waitForToast("操作成功");
		// The detail screen reloads its single row after the lost screen's result.
		deliver(d, lostIntent, lost);
		assertEquals(View.VISIBLE, row(list(d), 0).findViewById(R.id.txt_mybarcode_item_memo).getVisibility());
		d.finish();
		deliver(a, started, d);	// the list behind reloads: the range has no unused code left
		waitFor(() -> find(a, "770001-770001") < 0 && find(a, "100001-100050") >= 0);
	}

	@Test
	public void theBarcodeCheckAcceptsOnlyOwnUsableCodes() {
		login("shop1", "123456");
		CRTypeSelectActivity t = open(CRTypeSelectActivity.class, new Intent());
		click(t, R.id.txt_createorder_type_scan);
		scan(t, "100101");	// shop2's
		waitFor(() -> dialogText().equals("条码100101不是您领取的条码"));
		// The refused code is not put into the barcode field.
		assertEquals("", text(t.getWindow().getDecorView(), R.id.txt_createorder_type_barcode));
		click(t, R.id.txt_createorder_type_scan);
		// 100002 lies in shop1's range 100001-100050 and is unused, so the field takes it.
		scan(t, "100002");
		waitFor(() -> text(t.getWindow().getDecorView(), R.id.txt_createorder_type_barcode).equals("100002"));
	}

	@Test
	public void theBarcodeCheckRefusesLostCancelledAndUsedCodes() {
		// The range is marked cancelled after seeding, and its codes are then refused with the
		// lost message.
		range("T801", "shop1", 780001, 780010).cancelled = true;
		cloth("100020", "100021");
		login("shop1", "123456");
		CRTypeSelectActivity t = open(CRTypeSelectActivity.class, new Intent());
		String[][] cases = {
				{"100055", "条码100055已报损，不能使用"},
				{"780002", "条码780002已报损，不能使用"},
				{"100020", "条码100020已被使用"},
				{"100021", "条码100021已被使用"},
				{"abc", "条码abc不是您领取的条码"}};
		// Each case is scanned in turn and its dialog dismissed with OK before the next scan, so
		// dialogText always reads the newest dialog.
		for (String[] c : cases) {
			click(t, R.id.txt_createorder_type_scan);
			scan(t, c[0]);
			waitFor(() -> dialogText().equals(c[1]));
			dialogClick(R.id.txt_message_ok);
		}
	}
}
