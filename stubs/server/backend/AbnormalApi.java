// Stands in for the backend's abnormal-order endpoints: orders with abnormal clothes, back to normal, penalties.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AbnormalApi {
	private AbnormalApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/abnormal/findShopAbnormalList.do", AbnormalApi::findShopAbnormalList);
		s.on("protal/abnormal/findClothInfo.do", AbnormalApi::findClothInfo);
		s.on("protal/abnormal/changeToNormal.do", AbnormalApi::changeToNormal);
		s.on("protal/abnormal/clickPayIndemnity.do", AbnormalApi::clickPayIndemnity);
	}

	/** The cloth or one of its attachments is abnormal ("0"). */
	static boolean groupAbnormal(Seed.Cloth c) {
		boolean ab = "0".equals(c.abnormalstatus);
		for (Seed.Attachment t : c.attachments) {
			ab |= "0".equals(t.abnormalstatus);
		}
		return ab;
	}

	// ---- findShopAbnormalList.do: "1" → [AbOrderVO]

	static class AbOrder {
		String addressinfo;
		String orderinfoid;
		String insertime;
		String telephone;
	}

	static Object findShopAbnormalList(Request req) {
		List<AbOrder> list = new ArrayList<>();
		for (Seed.Order o : req.store().data().orders) {
			if (!o.shopid.equals(req.staff().shopid)
					|| Store.find(req.store().clothesOf(o.orderinfoid), AbnormalApi::groupAbnormal) == null) {
				continue;
			}
			AbOrder a = new AbOrder();
			a.addressinfo = o.addressinfo;
			a.orderinfoid = o.orderinfoid;
			a.insertime = o.insertime;
			a.telephone = o.telephone;
			list.add(a);
		}
		list.sort(Comparator.comparing((AbOrder a) -> a.insertime).reversed());
		return list;
	}

	// ---- findClothInfo.do: AbClothesQueryVO {orderinfoid} → [AbClothesVO]

	static class AbClothes {
		String orderdetailid;
		String clothtypename;
		String clothcode;
		String abnormalstatus;
		List<AbAttachment> attachmentlist = new ArrayList<>();
	}

	static class AbAttachment {
		String attachmentid;
		String attachmentname;
		String attachmentcode;
		String abnormalstatus;
	}

	static Object findClothInfo(Request req) {
		Seed.Order o = OrderApi.shopOrder(req, req.as(OrderApi.OrderIdQuery.class).orderinfoid);
		List<AbClothes> list = new ArrayList<>();
		for (Seed.Cloth c : req.store().clothesOf(o.orderinfoid)) {
			if (!groupAbnormal(c)) {
				continue;
			}
			AbClothes a = new AbClothes();
			a.orderdetailid = c.orderdetailid;
			a.clothtypename = c.clothtypename;
			a.clothcode = c.barcode;
			a.abnormalstatus = c.abnormalstatus;
			for (Seed.Attachment t : c.attachments) {
				AbAttachment at = new AbAttachment();
				at.attachmentid = t.attachmentid;
				at.attachmentname = t.attachmentname;
				at.attachmentcode = t.barcode;
				at.abnormalstatus = t.abnormalstatus;
				a.attachmentlist.add(at);
			}
			list.add(a);
		}
		return list;
	}

	// ---- changeToNormal.do: AbTonormalCommitVO {clothcode, clothid}

	static class ToNormal {
		String clothcode;
		String clothid;
	}

	static Object changeToNormal(Request req) {
		ToNormal t = req.as(ToNormal.class);
		Seed.Cloth c = OrderApi.shopCloth(req, t.clothid, t.clothcode);
		if (!"0".equals(c.abnormalstatus)) {
			throw new Failure("该衣物没有异常");
		}
		c.abnormalstatus = "2";
		Store.log(c.logs, Store.now(), "异常已处理，衣物回到正常流程");
		return "";
	}

	// ---- clickPayIndemnity.do: AbPenaltyCommitVO {orderdetailid, clothcode, payindemnity (a number)}

	static class Penalty {
		String orderdetailid;
		String clothcode;
		double payindemnity;
	}

	/** The shop compensates the whole garment: it and its abnormal attachments count as handled. */
	static Object clickPayIndemnity(Request req) {
		Penalty p = req.as(Penalty.class);
		Seed.Cloth c = OrderApi.shopCloth(req, p.orderdetailid, p.clothcode);
		if (!groupAbnormal(c)) {
			throw new Failure("该衣物没有异常");
		}
		if (p.payindemnity < 0) {
			throw new Failure("赔偿金额不能小于0");
		}
		c.penalty = BigDecimal.valueOf(p.payindemnity);
		c.abnormalstatus = "2";
		for (Seed.Attachment t : c.attachments) {
			if ("0".equals(t.abnormalstatus)) {
				t.abnormalstatus = "2";
			}
		}
		Store.log(c.logs, Store.now(), "异常已处理，商户赔付" + c.penalty.toPlainString() + "元");
		return "";
	}
}
