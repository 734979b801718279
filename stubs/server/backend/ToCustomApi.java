// Stands in for the backend's hand-back endpoints: clothes back in the shop going to their customers, or back to washing.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ToCustomApi {
	private ToCustomApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/delivery/handToClientTask.do", ToCustomApi::handToClientTask);
		s.on("protal/delivery/needHandToOrderDetail.do", ToCustomApi::needHandToOrderDetail);
		s.on("protal/delivery/handorderdetail.do", ToCustomApi::handorderdetail);
		s.on("protal/order/merchantFindOrder.do", ToCustomApi::merchantFindOrder);
	}

	// ---- shared: an order is the staff's when it is of the staff's shop or the staff picked it up

	static boolean mine(Request req, Seed.Order o) {
		return o.shopid.equals(req.staff().shopid) || req.staff().username.equals(o.staff);
	}

	static Seed.Order order(Request req, String orderinfoid) {
		Seed.Order o = Store.find(req.store().data().orders, x -> x.orderinfoid.equals(orderinfoid) && mine(req, x));
		if (o == null) {
			throw new Failure("订单不存在");
		}
		return o;
	}

	static Seed.Cloth cloth(Request req, String orderdetailid) {
		Seed.Cloth c = Store.find(req.store().data().clothes, x -> x.orderdetailid.equals(orderdetailid));
		if (c == null) {
			throw new Failure("衣物不存在");
		}
		order(req, c.orderinfoid);
		return c;
	}

	/** The staff's orders taken in one way ("0" in the shop, "1" door pickup) holding clothes back for the customer. */
	static List<Seed.Order> waiting(Request req, String takeclothtype) {
		List<Seed.Order> list = new ArrayList<>();
		for (Seed.Order o : req.store().data().orders) {
			if (mine(req, o) && takeclothtype.equals(o.takeclothtype)
					&& Store.find(req.store().clothesOf(o.orderinfoid), c -> "3".equals(c.status)) != null) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((Seed.Order o) -> o.insertime));
		return list;
	}

	// ---- handToClientTask.do: "1" → [CustomItemVO] door-pickup orders with clothes to take back

	static class CustomItem {
		String orderinfoid;
		String useraddressinfo;
		String telephone;
		/** Every cloth not yet handed over is back in the shop. */
		boolean all;
	}

	static Object handToClientTask(Request req) {
		List<CustomItem> list = new ArrayList<>();
		for (Seed.Order o : waiting(req, "1")) {
			CustomItem i = new CustomItem();
			i.orderinfoid = o.orderinfoid;
			i.useraddressinfo = o.addressinfo;
			i.telephone = o.telephone;
			i.all = Store.find(req.store().clothesOf(o.orderinfoid),
					c -> !"3".equals(c.status) && !"4".equals(c.status) && !"7".equals(c.status)) == null;
			list.add(i);
		}
		return list;
	}

	// ---- needHandToOrderDetail.do: ToCustomQueryVO {orderinfoid} → [ToCustomVO] the order's clothes

	static class CustomCloth {
		String orderdetailid;
		String clothtypename;
		String clothcode;
		String status;
		String refundstatus;
		List<CustomAttach> attachmentlist = new ArrayList<>();
	}

	static class CustomAttach {
		String attachmentid;
		String attachmentname;
		String attachmentcode;
		String attachstatus;
	}

	static Object needHandToOrderDetail(Request req) {
		Seed.Order o = order(req, req.str("orderinfoid"));
		List<CustomCloth> list = new ArrayList<>();
		for (Seed.Cloth c : req.store().clothesOf(o.orderinfoid)) {
			CustomCloth cc = new CustomCloth();
			cc.orderdetailid = c.orderdetailid;
			cc.clothtypename = c.clothtypename;
			cc.clothcode = c.barcode;
			cc.refundstatus = c.refundstatus;
			// attachments move with their cloth
			cc.status = c.status == null ? "1" : c.status;
			for (Seed.Attachment a : c.attachments) {
				CustomAttach ca = new CustomAttach();
				ca.attachmentid = a.attachmentid;
				ca.attachmentname = a.attachmentname;
				ca.attachmentcode = a.barcode;
				ca.attachstatus = cc.status;
				cc.attachmentlist.add(ca);
			}
			list.add(cc);
		}
		return list;
	}

	// ---- handorderdetail.do: ToCustomCommitVO {orderDetailist, attachlist} → the clothes go to the customer

	static class HandBack {
		List<String> orderDetailist = new ArrayList<>();
		List<String> attachlist = new ArrayList<>();
	}

	static Object handorderdetail(Request req) {
		HandBack h = req.as(HandBack.class);
		List<Seed.Cloth> clothes = new ArrayList<>();
		for (String id : h.orderDetailist) {
			Seed.Cloth c = cloth(req, id);
			if (!"3".equals(c.status)) {
				throw new Failure("衣物" + c.barcode + "当前不能交还客户");
			}
			clothes.add(c);
		}
		String now = Store.now();
		for (Seed.Cloth c : clothes) {
			c.status = "7";
			c.backtime = now;
			c.holder = null;
			Store.log(c.logs, Store.now(), "已交还客户");
			for (Seed.Attachment a : c.attachments) {
				if (h.attachlist.contains(a.attachmentid)) {
					Store.log(c.logs, Store.now(), "附件" + a.attachmentname + "已交还客户");
				}
			}
		}
		return "";
	}

	// ---- merchantFindOrder.do: OrderQueryVO {status, pageindex, pagesize} → OrderVO
	// status "4" (the hand-back screen's in-store tab): in-store orders with clothes ready for collection;
	// other states: the shop's orders in that state.

	static class OrderQuery {
		String status;
		int pageindex;
		int pagesize;
	}

	static class OrderList {
		String baseimageurl;
		List<OrderSub> orderlist = new ArrayList<>();
	}

	static class OrderSub {
		String orderinfoid;
		String shopid;
		String shopimage;
		String shopname;
		String totalfee;
		String status;
		String orderscore;
		String countnum;
	}

	static Object merchantFindOrder(Request req) {
		OrderQuery q = req.as(OrderQuery.class);
		List<Seed.Order> found = new ArrayList<>();
		if ("4".equals(q.status)) {
			found.addAll(waiting(req, "0"));
		} else {
			for (Seed.Order o : req.store().data().orders) {
				if (o.shopid.equals(req.staff().shopid) && q.status.equals(o.status)) {
					found.add(o);
				}
			}
		}
		found.sort(Comparator.comparing((Seed.Order o) -> o.insertime).reversed());
		OrderList a = new OrderList();
		a.baseimageurl = req.fileUrl("");
		for (Seed.Order o : Store.page(found, q.pageindex, q.pagesize)) {
			List<Seed.Cloth> clothes = req.store().clothesOf(o.orderinfoid);
			OrderSub s = new OrderSub();
			s.orderinfoid = o.orderinfoid;
			s.shopid = o.shopid;
			s.shopname = req.store().shop(o.shopid).shopname;
			s.totalfee = OrderApi.total(clothes).toPlainString();
			s.status = "4".equals(q.status) ? "4" : o.status;
			s.countnum = String.valueOf(clothes.size());
			a.orderlist.add(s);
		}
		return a;
	}
}
