// Stands in for the backend's intake endpoints: opening orders, pickup and online task lists, outlines, the commit.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class IntakeApi {
	private IntakeApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/order/savetelephone.do", IntakeApi::saveTelephone);
		s.on("protal/order/getcloth.do", IntakeApi::pickupTasks);
		s.on("protal/order/findOnlineOrderSendToShop.do", IntakeApi::onlineOrders);
		s.on("protal/order/findShadeImage.do", IntakeApi::shades);
		s.on("protal/order/createorder.do", IntakeApi::createOrder);
	}

	static String money(BigDecimal b) {
		return (b == null ? BigDecimal.ZERO : b).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---- savetelephone.do: SaveCustomCommitVO {telephone} → InputResultVO {orderinfoid, hasweixin}

	static class InputAnswer {
		String orderinfoid;
		String hasweixin;
	}

	static Object saveTelephone(Request req) {
		String phone = req.str("telephone").trim();
		if (phone.isEmpty()) {
			throw new Failure("请输入客户手机号码");
		}
		Seed data = req.store().data();
		Seed.Member m = req.store().member(phone);
		if (m == null) {
			m = new Seed.Member();
			m.memberid = String.format("U%04d", data.members.size() + 1);
			m.telephone = phone;
			m.balance = BigDecimal.ZERO;
			m.hasweixin = "0";
			data.members.add(m);
		}
		Seed.Shop shop = req.store().shop(req.staff().shopid);
		Seed.Order o = new Seed.Order();
		o.orderinfoid = "O" + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%03d", data.orders.size() + 1);
		while (req.store().order(o.orderinfoid) != null) {
			o.orderinfoid = o.orderinfoid + "1";
		}
		o.shopid = req.staff().shopid;
		o.telephone = phone;
		o.addressinfo = shop == null ? null : shop.address;
		o.insertime = Store.now();
		o.takeclothtype = "0";
		o.status = "0";
		o.counter = true;
		data.orders.add(o);
		InputAnswer a = new InputAnswer();
		a.orderinfoid = o.orderinfoid;
		a.hasweixin = m.hasweixin;
		return a;
	}

	// ---- getcloth.do: "1" → [VisitTaskVO]; findOnlineOrderSendToShop.do: {shopid} → [VisitTaskVO]

	static class TaskAnswer {
		String orderinfoid;
		String addressinfo;
		String pickclothtime;
		String insertime;
		String telephone;
	}

	/** Door pickups assigned to this staff whose clothes are not taken in yet. */
	static Object pickupTasks(Request req) {
		List<TaskAnswer> list = new ArrayList<>();
		for (Seed.Order o : req.store().data().orders) {
			if ("1".equals(o.takeclothtype) && "0".equals(o.status) && req.staff().username.equals(o.staff)) {
				list.add(task(o));
			}
		}
		return list;
	}

	/** Online orders of the shop whose customer brings the clothes in, not taken in yet. */
	static Object onlineOrders(Request req) {
		String shopid = req.str("shopid");
		List<TaskAnswer> list = new ArrayList<>();
		for (Seed.Order o : req.store().data().orders) {
			if ("0".equals(o.takeclothtype) && "0".equals(o.status) && !o.counter && shopid.equals(o.shopid)) {
				list.add(task(o));
			}
		}
		return list;
	}

	private static TaskAnswer task(Seed.Order o) {
		TaskAnswer a = new TaskAnswer();
		a.orderinfoid = o.orderinfoid;
		a.addressinfo = o.addressinfo;
		a.pickclothtime = o.pickclothtime;
		a.insertime = o.insertime;
		a.telephone = o.telephone;
		return a;
	}

	// ---- findShadeImage.do: DefectPointQueryVO {clothtypeid} → DefectPointVO {baseimageurl, shadelist}

	static class ShadeAnswer {
		String baseimageurl;
		List<Seed.Shade> shadelist;
	}

	static Object shades(Request req) {
		List<Seed.Shade> list = req.store().data().shades.get(req.str("clothtypeid"));
		if (list == null || list.isEmpty()) {
			throw new Failure("该衣物类型没有瑕疵示意图");
		}
		ShadeAnswer a = new ShadeAnswer();
		a.baseimageurl = req.fileUrl("");
		a.shadelist = list;
		return a;
	}

	// ---- createorder.do: OrderCommitVO → OrderCommitResultVO {totelmoneys, servicefee}

	static class Commit {
		String payway;
		String orderinfoid;
		String telphone;
		String hasweixin;
		String takeclothtype;
		List<Detail> orderdetaillist;
	}

	/** OrderDetailVO. */
	static class Detail {
		String clothtypeid;
		String barcode;
		String color;
		String insuredprice;
		String specialrequire;
		String images;
		String imagedescr;
		String clothimage;
		List<Attach> attachmentlist;
	}

	/** AttachmentVO. */
	static class Attach {
		String attachmentname;
		String barcode;
		String images;
		String imagesdescr;
	}

	static class CommitAnswer {
		String totelmoneys;
		String servicefee;
	}

	static Object createOrder(Request req) {
		Commit c = req.as(Commit.class);
		Store store = req.store();
		Seed.Staff staff = req.staff();
		Seed.Order o = c.orderinfoid == null ? null : store.order(c.orderinfoid);
		boolean mine = o != null && ("1".equals(o.takeclothtype) ? staff.username.equals(o.staff)
				: o.shopid != null && o.shopid.equals(staff.shopid));
		if (!mine || !"0".equals(o.status)) {
			throw new Failure("订单不存在或已经收衣");
		}
		if (c.orderdetaillist == null || c.orderdetaillist.isEmpty()) {
			throw new Failure("订单中没有衣物");
		}
		// Check every line before changing anything.
		Set<String> codes = new HashSet<>();
		List<Seed.ClothType> types = new ArrayList<>();
		for (Detail d : c.orderdetaillist) {
			Seed.ClothType t = Store.find(store.clothtypes(),
					ct -> ct.clothtypeid.equals(d.clothtypeid) && "0".equals(ct.type) && ct.price != null);
			if (t == null) {
				throw new Failure("衣物类型不存在");
			}
			if (d.clothimage == null || d.clothimage.isEmpty()) {
				throw new Failure("条码" + d.barcode + "的衣物没有整体图");
			}
			fee(d.insuredprice);
			types.add(t);
			List<String> lineCodes = new ArrayList<>();
			lineCodes.add(d.barcode);
			for (Attach a : attachments(d)) {
				lineCodes.add(a.barcode);
			}
			for (String code : lineCodes) {
				BarcodeApi.check(req, code);
				if (!codes.add(code.trim())) {
					throw new Failure("条码" + code + "在订单中重复");
				}
			}
		}
		String time = Store.now();
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal service = BigDecimal.ZERO;
		for (int i = 0; i < c.orderdetaillist.size(); i++) {
			Detail d = c.orderdetaillist.get(i);
			Seed.ClothType t = types.get(i);
			Seed.Cloth cl = new Seed.Cloth();
			cl.orderdetailid = o.orderinfoid + "-" + (i + 1);
			cl.orderinfoid = o.orderinfoid;
			cl.barcode = d.barcode.trim();
			cl.clothtypeid = t.clothtypeid;
			cl.clothtypename = t.clothtypename;
			cl.price = t.price;
			cl.color = d.color;
			cl.insuredprice = d.insuredprice;
			cl.specialrequire = d.specialrequire;
			cl.clothimage = d.clothimage;
			cl.images = d.images;
			cl.imagedescr = d.imagedescr;
			int n = 0;
			for (Attach a : attachments(d)) {
				Seed.Attachment at = new Seed.Attachment();
				at.attachmentid = cl.orderdetailid + "-" + (++n);
				at.attachmentname = a.attachmentname;
				at.barcode = a.barcode.trim();
				at.images = a.images;
				at.imagesdescr = a.imagesdescr;
				cl.attachments.add(at);
			}
			cl.holder = staff.username;
			cl.status = "1";
			Store.log(cl.logs, time, staff.realname + "收衣");
			store.data().clothes.add(cl);
			total = total.add(t.price);
			service = service.add(fee(d.insuredprice));
		}
		for (String code : codes) {
			long n = BarcodeApi.code(code);
			for (Seed.BarcodeRange r : store.data().barcodes) {
				if (r.mincode <= n && n <= r.maxcode && (r.currentcode == null || r.currentcode < n)) {
					r.currentcode = n;
				}
			}
		}
		o.status = "1";
		o.collector = staff.username;
		o.collecttime = time;
		o.totalfee = total;
		o.servicefee = service;
		o.paid = false;
		CommitAnswer a = new CommitAnswer();
		a.totelmoneys = money(total);
		a.servicefee = money(service);
		return a;
	}

	private static List<Attach> attachments(Detail d) {
		return d.attachmentlist == null ? List.of() : d.attachmentlist;
	}

	/** The insured-price fee of a line: "" or null = none; else a non-negative amount. */
	private static BigDecimal fee(String s) {
		if (s == null || s.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		try {
			BigDecimal b = new BigDecimal(s.trim());
			if (b.signum() >= 0) {
				return b;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Failure("保价金额不正确");
	}
}
