/*
 * Walks a runner's account screens against the test backend and checks both what the screens show
 * and what the backend's store holds afterwards. The first test switches the working state of each
 * served shop from the shop list. The second adds ten settlement bills, pages through the bill
 * list, reloads it, and opens two bills' order details. pull fires the list's refresh listener
 * directly, and the row and text helpers come from AccountTest.
 */
package com.braberio.yej.merchant;

import static com.braberio.yej.merchant.AccountTest.myAccount;
import static com.braberio.yej.merchant.AccountTest.row;
import static com.braberio.yej.merchant.AccountTest.rows;
import static com.braberio.yej.merchant.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.braberio.yej.merchant.ui.user.SleepMechantListActivity;
import com.braberio.yej.merchant.ui.user.UserEstimateDetailActivity;
import com.braberio.yej.merchant.ui.user.UserEstimateListActivity;
import com.braberio.yej.merchant.ui.user.UserSpaceActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Seed;

/** A runner's account jobs: the shops served, the settlement bills. */
public class RunnerAccountTest extends AppTest {

	@Test
	public void runnerSwitchesWorkingForEachShopServed() {
		UserSpaceActivity space = myAccount(login("runner1", "123456"));
		// runner1 has no general working-state row; the runner entry clicked below leads to the
		// per-shop list instead.
		assertEquals(View.GONE, space.findViewById(R.id.ll_user_state).getVisibility());
		click(space, R.id.ll_user_state_runner);
		SleepMechantListActivity shops = follow(space, SleepMechantListActivity.class);
		ListView list = shops.findViewById(R.id.lv_common);
		// The shop rows come in from the backend after the screen opens, so the test waits for
		// both rows before reading them.
		waitFor(() -> rows(list) == 2);
		assertEquals("优e家洗衣酒仙桥店", text(row(list, 0), R.id.txt_mechant_item_name));
		assertEquals("优e家洗衣望京店", text(row(list, 1), R.id.txt_mechant_item_name));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txt_working).getVisibility());

		row(list, 0).performClick();
		// Tapping a shop that is working asks first, and only the yes button sends the switch to
		// the backend.
		assertEquals("取消后将收不到优e家洗衣酒仙桥店的订单，确定继续？",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_message_text));
		dialogClick(R.id.txt_message_yes);
		waitFor(() -> row(list, 0).findViewById(R.id.txt_working).getVisibility() == View.GONE);
		// Only the tapped shop's serve flips while the second shop stays working, so the switch is
		// kept per shop and not for the whole account.
		assertFalse(server.store().staff("runner1").serves.get(0).working);
		assertTrue(server.store().staff("runner1").serves.get(1).working);
		// a shop not served at the moment is switched on without a question
		row(list, 0).performClick();
		waitFor(() -> row(list, 0).findViewById(R.id.txt_working).getVisibility() == View.VISIBLE);
		assertTrue(server.store().staff("runner1").serves.get(0).working);
	}

	@Test
	public void settlementBillsPageAndShowTheirOrders() throws Exception {
		// Ten April bills, one per day with ids RB2024041 to RB20240410, each starting and ending
		// on the same day, are put straight into the store before login.
		for (int d = 1; d <= 10; d++) {
			Seed.Bill b = new Seed.Bill();
			b.billid = "RB202404" + d;
			b.username = "runner1";
			b.starttime = String.format("2024-04-%02d", d);
			b.endtime = b.starttime;
			server.store().data().bills.add(b);
		}
		UserSpaceActivity space = myAccount(login("runner1", "123456"));
		click(space, R.id.ll_user_estimate);
		UserEstimateListActivity bills = follow(space, UserEstimateListActivity.class);
		PullToRefreshListView pull = bills.findViewById(R.id.lv_money);
		ListView list = pull.getRefreshableView();
		// Bills come newest end date first, so runner1's bills already in the store, which end
		// later than April, fill the top; row 0 is the one ending 2024-05-20.
		waitFor(() -> rows(list) == 10);
		assertEquals("2024-05-11 - 2024-05-20", text(row(list, 0), R.id.txt_two_time));
		assertEquals("1", text(row(list, 0), R.id.txt_receivecount));
		assertEquals("5", text(row(list, 0), R.id.txt_sendcount));
		// a page lost on the way is asked again by the next pull
		once("protal/shop/findStaffRunnerNum.do", AppTest::lost);
		pull(pull, false);
		waitForToast("请求操作失败");
		pull(pull, false);
		// 12 rows are the 10 of page 1 plus the 2 left on page 2. The last row is the oldest added
		// bill, 2024-04-01, which shows that the page lost by the first pull was fetched again and
		// not skipped.
		waitFor(() -> rows(list) == 12);
		assertEquals("2024-04-01 - 2024-04-01", text(row(list, 11), R.id.txt_two_time));
		pull(pull, true);
		// Pulling down asks for page 1 again and replaces the list rather than appending to it, so
		// it shrinks back to 10 rows.
		waitFor(() -> rows(list) == 10);

		row(list, 0).performClick();
		UserEstimateDetailActivity detail = follow(bills, UserEstimateDetailActivity.class);
		// The tab counts are the bill's clothes totals from the list row (1 received, 5 sent), not
		// order counts: the sent tab below lists only two orders.
		assertEquals("收衣(1)", text(detail, R.id.txt_event_receive));
		assertEquals("送衣(5)", text(detail, R.id.txt_event_send));
		ListView orders = detail.findViewById(R.id.lv);
		waitFor(() -> rows(orders) == 1);
		assertEquals("O20240514033", text(row(orders, 0), R.id.txt_ordernum));
		assertEquals("收衣时间：", text(row(orders, 0), R.id.txt_ordertimel));
		assertEquals("2024-05-14 17:05:00", text(row(orders, 0), R.id.txt_ordertime));
		click(detail, R.id.txt_event_send);
		// tapped back while the sent orders are on the way, it waits for them
		click(detail, R.id.txt_event_receive);
		waitFor(() -> rows(orders) == 2);
		assertEquals("O20240503011", text(row(orders, 0), R.id.txt_ordernum));
		assertEquals("送衣时间：", text(row(orders, 0), R.id.txt_ordertimel));
		assertEquals("北京市朝阳区酒仙桥路10号恒通商务园B12座", text(row(orders, 0), R.id.txt_address));

		// a bill answered without data shows no orders
		once("protal/shop/findAchievementInfo.do", req -> null);
		row(list, 1).performClick();
		follow(bills, UserEstimateDetailActivity.class);
		// The loading dialog must still close when the detail answer carries null data, and the
		// screen must not treat that answer as unreadable.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals("数据解析失败，请联系开发人员", ShadowToast.getTextOfLatestToast());
	}

	/** What a pull down (first page) or up (next page) hands to the screen's listener. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView view, boolean down) throws Exception {
		// Reads the pull-to-refresh library's private listener field by reflection, so a refresh
		// fires without a touch gesture; if that field name is absent, this throws
		// NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
		// If the screen registered no OnRefreshListener2, l is null and either call throws
		// NullPointerException.
		if (down) {
			l.onPullDownToRefresh(view);
		} else {
			l.onPullUpToRefresh(view);
		}
	}
}
