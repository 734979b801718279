// Stands in for the backend's payment endpoints: the amounts of a committed order, cash, member card, unpaid orders.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class PayApi {
	private PayApi() {
	}

	static void register(BackendServer s) {
		s.on("order/afterPayOrder.do", PayApi::amounts);
		s.on("protal/order/changePayWay.do", PayApi::cash);
		s.on("protal/order/staffFindTakeOrder.do", PayApi::unpaid);
		s.on("protal/order/vipcardPay.do", PayApi::vipcard);
	}

	// ---- afterPayOrder.do: PayMoneyQueryVO {orderinfoid, hasweixin} → PayMoneyVO

	static class Amounts {
		String totalfee;
		String servicefee;
		String cashmoney;
		String discount;
		String couponprice;
		String integralvalue;
		String realprice;
	}

	static Object amounts(Request req) {
		Seed.Order o = payable(req.store(), req.str("orderinfoid"));
		Amounts a = new Amounts();
		a.totalfee = IntakeApi.money(o.totalfee);
		a.servicefee = IntakeApi.money(o.servicefee);
		a.discount = o.discount == null ? "1" : o.discount.toPlainString();
		a.couponprice = IntakeApi.money(o.couponprice);
		a.integralvalue = IntakeApi.money(o.integralvalue);
		a.realprice = IntakeApi.money(real(o));
		a.cashmoney = IntakeApi.money(due(o));
		return a;
	}

	/** The washing prices after the discount, less coupon and points (never below 0). */
	static BigDecimal real(Seed.Order o) {
		BigDecimal goods = nz(o.totalfee).multiply(o.discount == null ? BigDecimal.ONE : o.discount)
				.setScale(2, RoundingMode.HALF_UP);
		return goods.subtract(nz(o.couponprice)).subtract(nz(o.integralvalue)).max(BigDecimal.ZERO);
	}

	/** What the customer pays: the real price and the service fee. */
	static BigDecimal due(Seed.Order o) {
		return real(o).add(nz(o.servicefee)).setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal nz(BigDecimal b) {
		return b == null ? BigDecimal.ZERO : b;
	}

	/** A committed order (clothes taken in) that is not paid yet. */
	static Seed.Order payable(Store store, String orderinfoid) {
		Seed.Order o = store.order(orderinfoid);
		if (o == null || !"1".equals(o.status)) {
			throw new Failure("订单不存在或还没有收衣");
		}
		if (o.paid) {
			throw new Failure("该订单已经支付");
		}
		return o;
	}

	private static void pay(Seed.Order o, String payway, BigDecimal money) {
		o.paid = true;
		o.payway = payway;
		o.paidmoney = money;
	}

	// ---- changePayWay.do: ChangePayWayCommitVO {orderinfoid, cashmoney}; 90000 when the amount due changed

	static Object cash(Request req) {
		Seed.Order o = payable(req.store(), req.str("orderinfoid"));
		BigDecimal due = due(o);
		BigDecimal shown;
		try {
			shown = new BigDecimal(req.str("cashmoney").trim());
		} catch (NumberFormatException e) {
			shown = null;
		}
		if (shown == null || shown.compareTo(due) != 0) {
			return new Reply("90000", "实际支付金额为" + IntakeApi.money(due), null);
		}
		pay(o, "cash", due);
		return null;
	}

	// ---- staffFindTakeOrder.do: "1" → [NoPayOrderVO]

	static class Unpaid {
		String orderinfoid;
		String insertime;
		String usertelephone;
		String useraddressinfo;
		String payprice;
	}

	/** The orders this staff took in that are not paid yet. */
	static Object unpaid(Request req) {
		List<Unpaid> list = new ArrayList<>();
		for (Seed.Order o : req.store().data().orders) {
			if ("1".equals(o.status) && !o.paid && req.staff().username.equals(o.collector)) {
				Unpaid u = new Unpaid();
				u.orderinfoid = o.orderinfoid;
				u.insertime = o.collecttime;
				u.usertelephone = o.telephone;
				u.useraddressinfo = o.addressinfo;
				u.payprice = IntakeApi.money(due(o));
				list.add(u);
			}
		}
		return list;
	}

	// ---- vipcardPay.do: PayCommitVO {orderinfoid, vipcardcontent}

	static Object vipcard(Request req) {
		Seed.Order o = payable(req.store(), req.str("orderinfoid"));
		String card = req.str("vipcardcontent").trim();
		Seed.Member m = Store.find(req.store().data().members, x -> card.equals(x.cardcode));
		if (m == null) {
			throw new Failure("会员卡无效");
		}
		BigDecimal due = due(o);
		if (nz(m.balance).compareTo(due) < 0) {
			throw new Failure("会员卡余额不足，余额" + IntakeApi.money(m.balance));
		}
		m.balance = nz(m.balance).subtract(due);
		pay(o, "vipcard", due);
		return null;
	}
}
