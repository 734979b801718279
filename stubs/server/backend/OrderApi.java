// Stands in for the backend's order endpoints: the shop's orders, their detail, refunds, hand-over and logistics.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class OrderApi {
	private OrderApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/order/userFindOrderDetail.do", OrderApi::userFindOrderDetail);
		s.on("protal/order/refundOrder.do", OrderApi::refundOrder);
		s.on("protal/order/userConfirmRefund.do", OrderApi::userConfirmRefund);
		s.on("protal/order/sendToUser.do", OrderApi::sendToUser);
		s.on("protal/delivery/clothReturnWashing.do", OrderApi::clothReturnWashing);
		s.on("protal/order/findOrderLogistics.do", req -> logistics(req, false));
		s.on("protal/order/refundLogistic.do", req -> logistics(req, true));
	}

	// ---- shared lookups: an order or cloth counts only when the order is of the staff's shop

	static Seed.Order shopOrder(Request req, String orderinfoid) {
		Seed.Order o = Store.find(req.store().data().orders,
				x -> x.orderinfoid.equals(orderinfoid) && x.shopid.equals(req.staff().shopid));
		if (o == null) {
			throw new Failure("订单不存在");
		}
		return o;
	}

	static Seed.Cloth shopCloth(Request req, String orderdetailid) {
		Seed.Cloth c = Store.find(req.store().data().clothes, x -> x.orderdetailid.equals(orderdetailid));
		if (c == null) {
			throw new Failure("衣物不存在");
		}
		shopOrder(req, c.orderinfoid);
		return c;
	}

	/** As shopCloth, refused when the app's barcode is not the cloth's. */
	static Seed.Cloth shopCloth(Request req, String orderdetailid, String barcode) {
		Seed.Cloth c = shopCloth(req, orderdetailid);
		if (!c.barcode.equals(barcode)) {
			throw new Failure("衣物条码不符");
		}
		return c;
	}

	static String empty(String s) {
		return s == null ? "" : s;
	}

	/** The sum of the clothes' washing prices (those without a price count nothing). */
	static BigDecimal total(List<Seed.Cloth> clothes) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Seed.Cloth c : clothes) {
			sum = c.price == null ? sum : sum.add(c.price);
		}
		return sum;
	}

	// ---- userFindOrderDetail.do: OrderDetailQueryVO {orderinfoid, isrefund} → OrderUserDetailVO

	static class OrderIdQuery {
		String orderinfoid;
	}

	static class Detail {
		String orderinfoid;
		String insertime;
		String status;
		String totelfee;
		String servicefee;
		String baseimageurl;
		List<DetailCloth> orderdetailist = new ArrayList<>();
		String useraddressinfo;
		String shoptelephone;
	}

	static class DetailCloth {
		String clothcode;
		String orderdetailid;
		String status;
		String clothimage;
		String typename;
		String washprice;
		String insureprice;
		String color;
		String specialrequirement;
		List<Defect> imagelist;
		List<Attach> attachlist;
		String refundstatus;
	}

	static class Defect {
		String image;
		String imagedescr;
	}

	static class Attach {
		String attachname;
		String attachcode;
	}

	static Object userFindOrderDetail(Request req) {
		Seed.Order o = shopOrder(req, req.as(OrderIdQuery.class).orderinfoid);
		Detail a = new Detail();
		a.orderinfoid = o.orderinfoid;
		a.insertime = o.insertime;
		a.status = o.status;
		List<Seed.Cloth> clothes = req.store().clothesOf(o.orderinfoid);
		a.totelfee = total(clothes).toPlainString();
		a.servicefee = IntakeApi.money(o.servicefee);
		a.baseimageurl = req.fileUrl("");
		a.useraddressinfo = o.addressinfo;
		a.shoptelephone = req.store().shop(o.shopid).telephone;
		for (Seed.Cloth c : clothes) {
			DetailCloth d = new DetailCloth();
			d.clothcode = c.barcode;
			d.orderdetailid = c.orderdetailid;
			d.status = c.status;
			d.clothimage = c.clothimage;
			d.typename = c.clothtypename;
			d.washprice = c.price.toPlainString();
			d.insureprice = c.insuredprice;
			d.color = c.color;
			d.specialrequirement = c.specialrequire;
			d.refundstatus = c.refundstatus;
			d.imagelist = defects(c);
			d.attachlist = attaches(c);
			a.orderdetailist.add(d);
		}
		return a;
	}

	/** The defect photos: references joined by ",", their descriptions by "&" in the same order. */
	static List<Defect> defects(Seed.Cloth c) {
		List<Defect> list = new ArrayList<>();
		String[] images = empty(c.images).isEmpty() ? new String[0] : c.images.split(",");
		String[] descr = empty(c.imagedescr).split("&");
		for (int i = 0; i < images.length; i++) {
			Defect f = new Defect();
			f.image = images[i];
			f.imagedescr = i < descr.length ? descr[i] : "";
			list.add(f);
		}
		return list;
	}

	static List<Attach> attaches(Seed.Cloth c) {
		List<Attach> list = new ArrayList<>();
		for (Seed.Attachment t : c.attachments) {
			Attach at = new Attach();
			at.attachname = t.attachmentname;
			at.attachcode = t.barcode;
			list.add(at);
		}
		return list;
	}

	// ---- refundOrder.do: OrderRefundVO {orderinfoid, orderdetailid, refundreason}

	static class Refund {
		String orderinfoid;
		String orderdetailid;
		String refundreason;
		String refundstatus;
	}

	static Object refundOrder(Request req) {
		Refund r = req.as(Refund.class);
		Seed.Order o = shopOrder(req, r.orderinfoid);
		Seed.Cloth c = shopCloth(req, r.orderdetailid);
		if (!c.orderinfoid.equals(o.orderinfoid)) {
			throw new Failure("衣物不存在");
		}
		if (!empty(c.refundstatus).isEmpty()) {
			throw new Failure("该衣物已申请过退款");
		}
		if ("7".equals(c.status)) {
			throw new Failure("该衣物已交付，不能退款");
		}
		if (empty(r.refundreason).isEmpty()) {
			throw new Failure("请选择退款原因");
		}
		c.refundstatus = "0";
		c.refundreason = r.refundreason;
		Store.log(c.refundlogs, Store.now(), "申请退款：" + r.refundreason + "，等待审核");
		o.status = "5";
		return "";
	}

	// ---- userConfirmRefund.do: OrderReceiveMoneyVO {orderinfoid, orderdetailid, refundstatus "4"|"5"}

	static Object userConfirmRefund(Request req) {
		Refund r = req.as(Refund.class);
		Seed.Order o = shopOrder(req, r.orderinfoid);
		Seed.Cloth c = shopCloth(req, r.orderdetailid);
		if (!c.orderinfoid.equals(o.orderinfoid)) {
			throw new Failure("衣物不存在");
		}
		if (!("4".equals(c.refundstatus) || "5".equals(c.refundstatus)) || !c.refundstatus.equals(r.refundstatus)) {
			throw new Failure("该退款尚未审核通过");
		}
		c.refundstatus = "2";
		Store.log(c.refundlogs, Store.now(), "商户确认收到款项，退款成功");
		// the order stays 退款中 while a refund of it is still open
		boolean open = false;
		for (Seed.Cloth x : req.store().clothesOf(o.orderinfoid)) {
			open |= Arrays.asList("0", "1", "4", "5").contains(x.refundstatus);
		}
		if (!open) {
			o.status = "3";
		}
		return "";
	}

	// ---- sendToUser.do: OrderSendToUserVO {orderdetailid, clothcode, clothname, refundstatus}

	static class SendToUser {
		String orderdetailid;
		String clothcode;
	}

	static Object sendToUser(Request req) {
		SendToUser s = req.as(SendToUser.class);
		Seed.Cloth c = shopCloth(req, s.orderdetailid, s.clothcode);
		if (!"3".equals(c.status) && !"4".equals(c.status)) {
			throw new Failure("该衣物当前不能交付");
		}
		c.status = "7";
		c.backtime = Store.now();
		c.holder = null;
		Store.log(c.logs, Store.now(), "已交还客户");
		return "";
	}

	// ---- delivery/clothReturnWashing.do: TurnWashCommitVO {orderdetailidlist}

	static class TurnWash {
		List<String> orderdetailidlist = new ArrayList<>();
	}

	static Object clothReturnWashing(Request req) {
		List<Seed.Cloth> clothes = new ArrayList<>();
		for (String id : req.as(TurnWash.class).orderdetailidlist) {
			Seed.Cloth c = shopCloth(req, id);
			if (!"3".equals(c.status) && !"4".equals(c.status)) {
				throw new Failure("该衣物当前不能返洗");
			}
			clothes.add(c);
		}
		for (Seed.Cloth c : clothes) {
			c.status = "1";
			c.holder = req.staff().username;
			Store.log(c.logs, Store.now(), "返洗：衣物和附件回到洗涤流程");
		}
		return "";
	}

	// ---- findOrderLogistics.do / refundLogistic.do: {orderinfoid, isrefund} → [OrderLogisticVO]

	static class Logistic {
		String clothcode;
		String clothimage;
		String typename;
		String typeprice;
		List<Step> logisticslist = new ArrayList<>();
	}

	static class Step {
		String descr;
		String insertime;
	}

	/** One entry per cloth (for a refund: per refunded cloth), its records newest first. */
	static Object logistics(Request req, boolean refund) {
		Seed.Order o = shopOrder(req, req.as(OrderIdQuery.class).orderinfoid);
		List<Logistic> list = new ArrayList<>();
		for (Seed.Cloth c : req.store().clothesOf(o.orderinfoid)) {
			if (refund && empty(c.refundstatus).isEmpty()) {
				continue;
			}
			Logistic l = new Logistic();
			l.clothcode = c.barcode;
			l.clothimage = empty(c.clothimage).isEmpty() ? "" : req.fileUrl(c.clothimage);
			l.typename = c.clothtypename;
			l.typeprice = c.price.toPlainString();
			List<Seed.Log> logs = new ArrayList<>(refund ? c.refundlogs : c.logs);
			Collections.reverse(logs);
			for (Seed.Log g : logs) {
				Step s = new Step();
				s.descr = g.text;
				s.insertime = g.time;
				l.logisticslist.add(s);
			}
			list.add(l);
		}
		return list;
	}
}
