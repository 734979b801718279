/*
 * Drives the return-history screen against the test backend by seeding orders, returned garments
 * or hand-over batches, logging in as shop1 and opening the history tile. It then checks paging,
 * recovery from a lost page and the detail screens. Paging goes through pull, which fires the
 * list's own refresh callbacks directly: a pull up asks for the next page and a pull down reloads
 * the first. A lost response is injected with once, so the retry made by the following pull can be
 * checked. The row counts asserted here hold only because clearRecords empties the records before
 * each test.
 */
package com.braberio.yej.merchant;

import static com.braberio.yej.merchant.HandBackTest.cloth;
import static com.braberio.yej.merchant.HandBackTest.order;
import static com.braberio.yej.merchant.HandBackTest.row;
import static com.braberio.yej.merchant.HandBackTest.rows;
import static com.braberio.yej.merchant.HandBackTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.history.HandHistoryDetailActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.history.ToCustomHistoryDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import backend.Seed;

public class HistoryTest extends AppTest {

	@Before
	public void clearRecords() {
		// Reuses the record reset from HandBackTest so garments and batches seeded by one test
		// never add to the counts of 10, 12 and 13 rows another test expects.
		new HandBackTest().clearRecords();
	}

	/** Pulls the list down (first page) or up (next page), as the finger would. */
	@SuppressWarnings("unchecked")
	static void pull(Activity a, int id, boolean up) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(id);
		// The listener is read by reflection because the list offers no public way to fire its
		// two-way refresh callbacks. The lookup is made on PullToRefreshBase, where the field is
		// declared, since getDeclaredField does not search superclasses.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		// The cast is unchecked, hence the suppression. If no two-way listener was set, the field
		// reads null and the calls below throw.
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
		if (up) {
			listener.onPullUpToRefresh(lv);
		} else {
			listener.onPullDownToRefresh(lv);
		}
	}

	@Test
	public void clothesHandedBackArePagedAndARecordShowsItsClothesAttachmentsAndPhotos() throws Exception {
		order("T1", "S001", "1");
		// Twelve looped garments plus the newest one make 13 returned rows for shop1. Garment
		// 100040 with its other state, and order T2 of shop S002, are expected to stay out of the
		// list.
		for (int i = 10; i < 22; i++) {
			// The minute field is the loop index, so these times all sort below the newest
			// garment's time, which the first row must show.
			cloth("T1", "1000" + i, "7").backtime = "2024-06-02 10:" + i + ":00";
		}
		Seed.Cloth newest = cloth("T1", "100030", "7", "100031");
		newest.backtime = "2024-06-02 11:00:00";
		newest.color = "白色";
		newest.specialrequire = "领口重点清洗";
		// A photo whose URL has no extension: the last dot lies in the host.
		newest.clothimage = server.store().putFile("", server.store().file("shade_101.png"));
		// The two photo names pair with the two descriptions split on '&'; the detail later shows
		// the second description on the second photo row.
		newest.images = "shade_101.png,shade_102.png";
		newest.imagedescr = "污渍 领口&破洞 左袖";
		cloth("T1", "100040", "3");
		order("T2", "S002", "1");
		cloth("T2", "300001", "7").backtime = "2024-06-02 12:00:00";

		MainActivity main = login("shop1", "123456");
		tile(main, "送还历史");
		HistoryActivity history = follow(main, HistoryActivity.class);
		// The first page is expected to hold 10 rows, newest first.
		waitFor(() -> rows(history, R.id.lv_money).getCount() == 10);
		View first = row(history, R.id.lv_money, 0);
		assertEquals("2024-06-02 11:00:00", text(first, R.id.txt_thistory_time));
		assertEquals("望京西园T1", text(first, R.id.txt_thistory_address));
		// The clothes cell joins the type name with the barcode in brackets.
		assertEquals("衬衫【100030】", text(first, R.id.txt_thistory_clothes));

		// a page lost on the way is asked again by the next pull
		once("protal/delivery/findHandToClientHistory.do", AppTest::lost);
		pull(history, R.id.lv_money, true);
		waitForToast("请求操作失败");
		// This pull reaching 13 rows shows the failed page was asked for again rather than
		// skipped.
		pull(history, R.id.lv_money, true);
		waitFor(() -> rows(history, R.id.lv_money).getCount() == 13);
		pull(history, R.id.lv_money, true);
		// With all 13 rows loaded, a further pull finds nothing and leaves the count unchanged.
		waitForToast("没有查找到更多数据");
		assertEquals(13, rows(history, R.id.lv_money).getCount());
		// A pull down reloads page one and replaces the rows rather than appending, so the count
		// drops from 13 back to 10.
		pull(history, R.id.lv_money, false);
		waitFor(() -> rows(history, R.id.lv_money).getCount() == 10);

		row(history, R.id.lv_money, 0).performClick();
		ToCustomHistoryDetailActivity detail = follow(history, ToCustomHistoryDetailActivity.class);
		ViewGroup body = (ViewGroup) detail.findViewById(R.id.ll_detail);
		// The body fills asynchronously; one child is the single garment of the tapped record.
		waitFor(() -> body.getChildCount() == 1);
		assertEquals("衬衫", text(body, R.id.txt_clothes_name));
		waitFor(() -> ((ImageView) body.findViewById(R.id.img_clothes)).getDrawable() != null);
		assertEquals("￥15.00", text(body, R.id.txt_clothes_money));
		assertEquals("100030", text(body, R.id.txt_clothes_code));
		assertEquals("领口重点清洗", text(body, R.id.txt_sepcial));
		ViewGroup attach = (ViewGroup) body.findViewById(R.id.ll_attach);
		// Only the attachment code 100031 given to the newest garment appears, as one row.
		assertEquals(1, attach.getChildCount());
		assertEquals("100031", text(attach, R.id.txt_attach_code));
		// The defect section shows because the garment has photos, one row per comma-separated
		// image name, so two rows here.
		assertEquals(View.VISIBLE, body.findViewById(R.id.ll_defect).getVisibility());
		ViewGroup photos = (ViewGroup) body.findViewById(R.id.ll_defect_body);
		assertEquals(2, photos.getChildCount());
		assertEquals("破洞 左袖", text(photos.getChildAt(1), R.id.txt_defect_name));
	}

	@Test
	public void handOversArePagedWithTheirStateAndARecordShowsItsBarcodes() throws Exception {
		order("T3", "S001", "0");
		// Garment 100050 carries attachments 100051 and 100052, and 100053 is a second garment;
		// the later batches use these codes.
		cloth("T3", "100050", "1", "100051", "100052");
		cloth("T3", "100053", "1");
		for (int i = 10; i < 20; i++) {
			// Ten older batches plus the two newer shop1 batches make 12 rows: a first page of 10
			// and 2 more after the retry.
			batch("shop1", "logi1", "2024-06-01 08:" + i + ":00", "1", "1000" + i);
		}
		batch("shop1", "logi1", "2024-06-03 09:00:00", "5", "100050", "100051", "100053");
		// The newest batch holds one barcode and state "2" and shows as 待处理. The batch above it,
		// state "5", shows 异常中, and the newest looped batch, state "1", shows 对方已确认.
		batch("shop1", "logi1", "2024-06-03 10:00:00", "2", "100053");
		// A shop2 batch must stay out of shop1's list, so 12 is the full count.
		batch("shop2", "logi1", "2024-06-03 11:00:00", "2", "100099");

		MainActivity main = login("shop1", "123456");
		tile(main, "送还历史");
		HistoryActivity history = follow(main, HistoryActivity.class);
		click(history, R.id.txt_hand);
		// The hand-over list only exists after the tab switch, so the wait checks for the view
		// before counting its rows.
		waitFor(() -> history.findViewById(R.id.lv_handorder) != null
				&& rows(history, R.id.lv_handorder).getCount() == 10);
		View pending = row(history, R.id.lv_handorder, 0);
		assertEquals("2024-06-03 10:00:00", text(pending, R.id.txt_hand_list_item_time));
		assertEquals("朝阳物流中心", text(pending, R.id.txt_hand_list_item_name));
		assertEquals("1", text(pending, R.id.txt_hand_list_item_count));
		assertEquals("待处理", text(pending, R.id.txt_hand_list_item_state));
		assertEquals("异常中", text(row(history, R.id.lv_handorder, 1), R.id.txt_hand_list_item_state));
		assertEquals("对方已确认", text(row(history, R.id.lv_handorder, 2), R.id.txt_hand_list_item_state));
		// a page lost on the way keeps the rows shown, and is asked again by the next pull
		once("protal/flowmessage/sendClothTask.do", AppTest::lost);
		pull(history, R.id.lv_handorder, true);
		waitForToast("请求操作失败");
		// After the failure the list stays visible instead of being replaced by an empty state.
		assertEquals(View.VISIBLE, history.findViewById(R.id.lv_handorder).getVisibility());
		pull(history, R.id.lv_handorder, true);
		waitFor(() -> rows(history, R.id.lv_handorder).getCount() == 12);

		row(history, R.id.lv_handorder, 1).performClick();
		HandHistoryDetailActivity detail = follow(history, HandHistoryDetailActivity.class);
		// The count covers all three barcodes of the batch, even though 100051 is shown nested as
		// an attachment of 100050 rather than as a garment row.
		waitFor(() -> text(detail, R.id.txt_hand_history_detail_count).equals("条码总数：3"));
		ViewGroup body = (ViewGroup) detail.findViewById(R.id.ll_hand_history_detail_body);
		assertEquals(3, body.getChildCount());
		assertEquals("条码：100050", text(body.getChildAt(1), R.id.txt_hand_history_detail_clothes));
		ViewGroup attach = (ViewGroup) body.getChildAt(1).findViewById(R.id.ll_hand_history__attach);
		assertEquals(1, attach.getChildCount());
		assertEquals("附件条码：100051", ((TextView) attach.getChildAt(0)).getText().toString());

		// another staff's record is not this staff's to see
		HandHistoryDetailActivity other = open(HandHistoryDetailActivity.class, new Intent()
				.putExtra("id", "ST002").putExtra("time", "2024-06-03 11:00:00"));
		waitForToast("交付记录不存在");
		assertEquals(0, ((ViewGroup) other.findViewById(R.id.ll_hand_history_detail_body)).getChildCount());
	}
}
