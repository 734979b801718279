/*
 * Covers payment of orders that staff have already taken in but that are still unpaid. committed()
 * puts such an order into the backend store and returns it, so tests can change its amounts later
 * and read paid, payway and paidmoney to see what a payment did. The tests go through the payment
 * detail in its two entry modes, the unpaid-order list, member-card payment by barcode scan on two
 * different screens, and the two pay-way dialogs with a listener that records which callback each
 * button calls.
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

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.createorder.CRPayDetailActivity;
import com.braberio.yej.merchant.ui.createorder.NoPayListActivity;
import com.braberio.yej.merchant.ui.createorder.NoPayToPayActivity;
import com.braberio.yej.merchant.ui.createorder.PayActivity;
import com.braberio.yej.merchant.ui.view.MessagePayway2Dialog;
import com.braberio.yej.merchant.ui.view.MessagePaywayDialog;
import com.braberio.yej.merchant.ui.view.OnPaywaySelectListener;
import com.braberio.yej.merchant.vo.createorder.NoPayOrderVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import backend.Seed;

public class PaymentTest extends FlowTest {

	/** An order whose clothes this staff took in (the intake issue's commit), not paid yet. */
	private static Seed.Order committed(String id, String collector, String total, String service) {
		// Status 1 with a collector and collect time is the state these screens treat as payable;
		// discount, coupon and points stay unset unless a test sets them.
		Seed.Order o = new Seed.Order();
		o.orderinfoid = id;
		o.shopid = "S001";
		o.telephone = "13800138001";
		o.addressinfo = "北京市朝阳区望京西路48号";
		o.insertime = "2024-05-21 10:00:00";
		o.takeclothtype = "0";
		o.status = "1";
		// The collector decides whose unpaid list shows the order; OP913 is collected by shop2 and
		// so stays off shop1's list.
		o.collector = collector;
		o.collecttime = "2024-05-21 10:05:00";
		o.totalfee = new BigDecimal(total);
		o.servicefee = new BigDecimal(service);
		server.store().data().orders.add(o);
		return o;
	}

	/** The payment detail as the review screen opens it after a commit (or the list with fromcreate false). */
	private static CRPayDetailActivity payDetail(Activity from, String id, boolean fromcreate) {
		CRPayDetailActivity.gotoActivity(from, id, "1", fromcreate);
		CRPayDetailActivity p = follow(from, CRPayDetailActivity.class);
		// The total shows as ￥ with two decimals only after the backend's answer is bound, so this
		// wait marks the screen as loaded.
		waitFor(() -> text(p.getWindow().getDecorView(), R.id.txt_order_detail_all).matches("￥[0-9]+\\.[0-9]{2}"));
		return p;
	}

	private static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void payDetailShowsTheAmountsAndTakesCash() {
		Seed.Order o = committed("OP901", "shop1", "30", "3");
		o.discount = new BigDecimal("0.9");
		o.couponprice = new BigDecimal("2");
		o.integralvalue = new BigDecimal("1");
		CRPayDetailActivity p = payDetail(login("shop1", "123456"), "OP901", true);
		assertEquals("￥30.00", shown(p, R.id.txt_order_detail_all));
		assertEquals("￥3.00", shown(p, R.id.txt_order_detail_service));
		assertEquals("9.0折", shown(p, R.id.txt_order_detail_discount));
		assertEquals("￥2.00", shown(p, R.id.txt_order_detail_ticket));
		assertEquals("￥1.00", shown(p, R.id.txt_order_detail_score));
		assertEquals("￥27.00", shown(p, R.id.txt_order_detail_pay));	// 30×0.9−2−1+3
		click(p, R.id.txt_commit_offline);
		assertEquals("确定收到现金了吗？现金金额正确吗？", dialogText());
		dialogClick(R.id.txt_message_yes);
		waitForToast("操作成功");
		// After cash is taken from the post-commit flow, the screen goes to the main screen and
		// finishes itself.
		assertEquals(MainActivity.class.getName(), nextStarted(p).getComponent().getClassName());
		assertTrue(p.isFinishing());
		assertTrue(o.paid);
		assertEquals("cash", o.payway);
		// paidmoney is the pay amount worked out above, 27.00, stored by the backend with two
		// decimals.
		assertEquals("27.00", o.paidmoney.toPlainString());
	}

	@Test
	public void aChangedAmountIsShownAgainBeforeCashIsTaken() {
		Seed.Order o = committed("OP902", "shop1", "20", "0");
		CRPayDetailActivity p = payDetail(login("shop1", "123456"), "OP902", false);
		assertEquals("￥20.00", shown(p, R.id.txt_order_detail_pay));
		assertEquals("无折扣", shown(p, R.id.txt_order_detail_discount));
		o.couponprice = new BigDecimal("5");	// the customer used a coupon meanwhile
		click(p, R.id.txt_commit_offline);
		dialogClick(R.id.txt_message_yes);
		// The backend compares the amount the screen showed with its own; 20.00 now differs from
		// 20 − 5 = 15.00, so the payment is refused and the screen reloads.
		waitForToast("实际支付发生了变化，请重新确定支付。");
		waitFor(() -> shown(p, R.id.txt_order_detail_pay).equals("￥15.00"));
		// The refused attempt must leave the order unpaid; only the retry with the new amount
		// succeeds.
		assertFalse(o.paid);
		click(p, R.id.txt_commit_offline);
		dialogClick(R.id.txt_message_yes);
		waitForToast("操作成功");
		assertTrue(p.isFinishing());
		assertTrue(o.paid);
	}

	@Test
	public void otherPaymentLeavesANewOrderUnpaid() {
		Seed.Order o = committed("OP903", "shop1", "15", "0");
		CRPayDetailActivity p = payDetail(login("shop1", "123456"), "OP903", true);
		click(p, R.id.txt_commit_other);
		// Choosing the other way only shows a toast and returns to the main screen; the order
		// stays unpaid for the customer to pay.
		assertEquals("客户将在微信上选择支付.", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextStarted(p).getComponent().getClassName());
		assertFalse(o.paid);
	}

	private static int listed(ListView lv, String id) {
		// Looks up an order id among the adapter's NoPayOrderVO items and returns its position, or
		// -1 when it is not listed.
		for (int i = 0; i < count(lv); i++) {
			if (((NoPayOrderVO) adapter(lv).getItem(i)).getOrderinfoid().equals(id)) return i;
		}
		return -1;
	}

	@Test
	public void unpaidOrdersAreListedAndPaidFromThere() {
		committed("OP911", "shop1", "12", "0");
		committed("OP912", "shop1", "18", "2");
		committed("OP913", "shop2", "25", "0");
		// OP914 belongs to shop1 but is already paid, so the list must leave it out.
		committed("OP914", "shop1", "10", "0").paid = true;
		MainActivity main = login("shop1", "123456");
		tile(main, "待支付订单");
		NoPayListActivity list = follow(main, NoPayListActivity.class);
		ListView lv = list.findViewById(R.id.lv_nopay_list);
		waitFor(() -> listed(lv, "OP912") >= 0);
		assertEquals(-1, listed(lv, "OP913"));	// another staff's
		assertEquals(-1, listed(lv, "OP914"));	// paid
		// The listed amount is total plus service fee: 18 + 2 = 20.00.
		assertEquals("订单金额:￥20.00", text(row(lv, listed(lv, "OP912")), R.id.txt_nopay_list_item_money));
		row(lv, listed(lv, "OP912")).performClick();
		Intent started = nextStarted(list);
		CRPayDetailActivity p = open(CRPayDetailActivity.class, started);
		// Opened from the list, the detail hides the other-way button, unlike the post-commit
		// mode.
		assertEquals(View.GONE, p.findViewById(R.id.txt_commit_other).getVisibility());
		waitFor(() -> shown(p, R.id.txt_order_detail_pay).equals("￥20.00"));
		click(p, R.id.txt_commit_offline);
		dialogClick(R.id.txt_message_yes);
		waitForToast("操作成功");
		// Hands the started pay detail's result back to the list, after which the list reloads
		// without OP912 but still shows OP911.
		deliver(list, started, p);
		waitFor(() -> listed(lv, "OP912") < 0);
		assertTrue(listed(lv, "OP911") >= 0);
	}

	@Test
	public void memberCardPaysFromItsBalance() {
		Seed.Order o = committed("OP921", "shop1", "40", "0");
		Seed.Member m = server.store().member("13900139002");	// card 6200010002, balance 0
		MainActivity main = login("shop1", "123456");
		PayActivity.gotoActivity(main, "OP921");
		PayActivity pay = follow(main, PayActivity.class);
		scan(pay, "6200019999");
		// An unknown card number is refused and the button text changes to rescan, which must be
		// tapped before the next scan.
		waitForToast("会员卡无效");
		assertEquals("重新扫描支付", shown(pay, R.id.txt_pay_btn));
		click(pay, R.id.txt_pay_btn);
		scan(pay, "6200010002");
		// The card's balance is 0.00 against an order of 40, so it is refused and the order stays
		// unpaid.
		waitForToast("会员卡余额不足，余额0.00");
		assertFalse(o.paid);
		m.balance = new BigDecimal("50");	// the member tops up
		click(pay, R.id.txt_pay_btn);
		scan(pay, "6200010002");
		waitFor(() -> shown(pay, R.id.txt_pay_btn).equals("完成支付"));
		assertTrue(o.paid);
		assertEquals("vipcard", o.payway);
		// With the balance topped up to 50, paying 40 + 0 service leaves 10.00 and marks the order
		// paid by vipcard.
		assertEquals("10.00", m.balance.toPlainString());
		click(pay, R.id.txt_pay_btn);
		dialogClick(R.id.txt_message_yes);	// 去待支付订单
		assertEquals(NoPayListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
	}

	@Test
	public void unpaidOrderPaidByCardReturnsItsResult() {
		Seed.Order o = committed("OP922", "shop1", "30", "5");
		MainActivity main = login("shop1", "123456");
		NoPayToPayActivity.gotoActivity(main, "OP922");
		NoPayToPayActivity pay = follow(main, NoPayToPayActivity.class);
		// Paying 30 + 5 service from a balance of 500 leaves 465.00.
		scan(pay, "6200010003");	// balance 500
		waitFor(() -> shown(pay, R.id.txt_pay_btn).equals("客户已完成支付"));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.txt_scanok).getVisibility());
		assertEquals("465.00", server.store().member("13700137003").balance.toPlainString());
		click(pay, R.id.txt_pay_btn);
		assertTrue(pay.isFinishing());
		// This screen finishes with RESULT_OK so the screen that started it can see the payment
		// went through.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(o.paid);
	}

	@Test
	public void payWayDialogsShowTheAmountsAndHandOnTheChoice() {
		MainActivity main = login("shop1", "123456");
		StringBuilder chosen = new StringBuilder();
		// Records each callback in order, so one string shows which button led to which call.
		OnPaywaySelectListener listener = new OnPaywaySelectListener() {
			public void offline() {
				chosen.append("offline ");
			}

			public void online() {
				chosen.append("online ");
			}

			public void notfix() {
				chosen.append("notfix ");
			}
		};
		MessagePaywayDialog.show(main, "30.00", "0", listener);
		assertEquals("￥30.00(不含服务费)", text(dialog().getWindow().getDecorView(), R.id.txt_message_money));
		// A service fee of 0 is shown as free rather than as an amount.
		assertEquals("免服务费", text(dialog().getWindow().getDecorView(), R.id.txt_message_servicemoney));
		// Offline, online and other map to offline(), online() and notfix() in that order, and the
		// dialog is closed afterwards.
		for (int id : new int[] {R.id.txt_offline, R.id.txt_online, R.id.txt_other}) dialogClick(id);
		assertFalse(dialog().isShowing());
		MessagePayway2Dialog.show(main, "12.00", "3.00", listener);
		assertEquals("￥12.00(不含服务费)", text(dialog().getWindow().getDecorView(), R.id.txt_message_money));
		assertEquals("￥3.00", text(dialog().getWindow().getDecorView(), R.id.txt_message_servicemoney));
		dialogClick(R.id.txt_offline);
		assertFalse(dialog().isShowing());
		// The last offline entry comes from the second dialog, which shows its 3.00 service fee as
		// an amount.
		assertEquals("offline online notfix offline ", chosen.toString());
	}
}
