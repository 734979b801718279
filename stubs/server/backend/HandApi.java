// Stands in for the backend's hand-over endpoints: handing clothes on (delivery/*) and receiving them (flowmessage/*).
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A hand-over is a {@link Seed.Batch} from the handing to the receiving staff, keyed by the handing staff (the app's
 * lastffid = its staffid) and its time (insertime). Clothes stay with their holder while the batch is pending ("2")
 * and leave the holder's lists meanwhile; the receiver confirms ("1", or "5" when something was missing, listed in
 * missing) and becomes the holder, or refuses ("5", nothing missing) and they stay with the sender. Commits name the
 * missing items (order detail ids, attachment ids); everything else of the set the client was shown moves. Clothes
 * missing at a hand-over stay with the sender; each move is logged on the cloth.
 */
public final class HandApi {
	/** Cloth row status: can be handed or received; "7" = already handed on or missing (shown, not selectable). */
	private static final String OPEN = "0";
	private static final String DONE = "7";

	private HandApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/flowmessage/findTaskFromDown.do", req -> batchRows(req, false));
		s.on("protal/delivery/merchantTakeClothList.do", req -> batchRows(req, true));
		s.on("protal/flowmessage/findCanTakeTaskInfo.do", req -> batchClothes(req, req.str("lastffid"), req.str("insertime")));
		s.on("protal/delivery/findClothFromRunnerInfo.do", req -> batchClothes(req, req.str("lastffid"), req.str("insertime")));
		s.on("protal/flowmessage/confirmCanTakeCloth.do", HandApi::confirmCanTakeCloth);
		s.on("protal/delivery/merchantClickTakeCloth.do", HandApi::merchantClickTakeCloth);
		s.on("protal/flowmessage/refuseTake.do", HandApi::refuseTake);
		s.on("protal/delivery/notHandCloth.do", req -> clothRows(held(req, null), false));
		s.on("protal/delivery/findStaffMerchantCloth.do", req -> clothRows(held(req, req.str("shopid")), true));
		s.on("protal/delivery/findHighLevel.do", HandApi::findHighLevel);
		s.on("protal/delivery/findMerchant.do", HandApi::findMerchant);
		s.on("protal/delivery/findMerchantStaff.do", HandApi::findMerchantStaff);
		s.on("protal/delivery/handtodeliver.do", HandApi::handtodeliver);
		s.on("protal/delivery/staffHandMerchant.do", HandApi::staffHandMerchant);
	}

	// ---- receiving: the batches handed to me, their clothes, confirm, refuse

	/** ReceiveVO (departname) and ReceiveFromPStaffVO (realname). */
	static class BatchRow {
		String lastdepartmentid;
		String departname;
		String realname;
		String lastffid;
		String countnum;
		String status;
		String insertime;
	}

	/**
	 * Batches handed to me, newest first. A shop staff sees those from collecting staff and runners in the 收衣人员
	 * list (byPerson), those from logistics in the other; everyone else sees all in the other.
	 */
	static Object batchRows(Request req, boolean byPerson) {
		Seed.Staff me = req.staff();
		List<BatchRow> rows = new ArrayList<>();
		for (Seed.Batch b : req.store().data().batches) {
			Seed.Staff from = req.store().staff(b.from);
			if (!b.to.equals(me.username) || from == null || byPerson != fromPerson(me, from)) {
				continue;
			}
			BatchRow r = new BatchRow();
			r.lastdepartmentid = from.departmentid;
			if (byPerson) {
				r.realname = from.realname;
			} else {
				Seed.Department d = req.store().department(from.departmentid);
				r.departname = d == null ? "" : d.departmentname;
			}
			r.lastffid = from.staffid;
			r.countnum = String.valueOf(clothesOf(req.store(), b).size());
			r.status = b.state;
			r.insertime = b.time;
			rows.add(r);
		}
		rows.sort(Comparator.comparing((BatchRow r) -> r.insertime).reversed());
		return rows;
	}

	private static boolean fromPerson(Seed.Staff me, Seed.Staff from) {
		return "shop".equals(me.role) && !"logistics".equals(from.role);
	}

	/** ReceivelDetailVO / ReceiveFromPStaffDetailVO. */
	static class DetailRow {
		String orderdetailid;
		String clothcode;
		List<AttachRow> attachBarcodelist = new ArrayList<>();
		String status;
	}

	/** AttachBarcodeVO, HandToUpAttachVO and ToCustomAttachVO (attachmentname only in the last). */
	static class AttachRow {
		String attachmentid;
		String attachmentname;
		String attachmentcode;
	}

	static Object batchClothes(Request req, String lastffid, String insertime) {
		Seed.Batch b = batchToMe(req, lastffid, insertime);
		List<DetailRow> rows = new ArrayList<>();
		for (Seed.Cloth c : clothesOf(req.store(), b)) {
			DetailRow r = new DetailRow();
			r.orderdetailid = c.orderdetailid;
			r.clothcode = c.barcode;
			r.attachBarcodelist = attachRows(c, b.codes, false);
			r.status = b.from.equals(c.holder) ? OPEN : DONE;
			rows.add(r);
		}
		return rows;
	}

	static class ReceiveCommit {
		String lastffid;
		String insertime;
		List<String> abnormalclothlist = new ArrayList<>();
		List<String> abnormalattchlist = new ArrayList<>();
	}

	static Object confirmCanTakeCloth(Request req) {
		ReceiveCommit c = req.as(ReceiveCommit.class);
		return receive(req, batchToMe(req, c.lastffid, c.insertime), c.abnormalclothlist, c.abnormalattchlist);
	}

	static class PStaffCommit {
		List<String> clothlist = new ArrayList<>();
		List<String> attachlist = new ArrayList<>();
		String downstaffid;
		String downdepartmentid;
		String insertime;
	}

	static Object merchantClickTakeCloth(Request req) {
		PStaffCommit c = req.as(PStaffCommit.class);
		return receive(req, batchToMe(req, c.downstaffid, c.insertime), c.clothlist, c.attachlist);
	}

	/** Every cloth of the batch that the sender still holds and that is not listed becomes mine; the rest is missing. */
	private static Object receive(Request req, Seed.Batch b, List<String> clothlist, List<String> attachlist) {
		pending(b);
		Seed.Staff me = req.staff();
		String from = req.store().staff(b.from).realname;
		String now = Store.now();
		for (Seed.Cloth c : clothesOf(req.store(), b)) {
			if (!b.from.equals(c.holder) || clothlist.contains(c.orderdetailid)) {
				b.missing.add(c.barcode);
				for (Seed.Attachment a : c.attachments) {
					if (b.codes.contains(a.barcode)) {
						b.missing.add(a.barcode);
					}
				}
				Store.log(c.logs, now, me.realname + " 收货时缺件（" + from + " 交付）");
				continue;
			}
			c.holder = me.username;
			if ("logistics".equals(req.store().staff(b.from).role)) {
				c.status = "3";
			}
			Store.log(c.logs, now, me.realname + " 确认收货（" + from + " 交付）");
			for (Seed.Attachment a : c.attachments) {
				if (b.codes.contains(a.barcode) && attachlist.contains(a.attachmentid)) {
					b.missing.add(a.barcode);
					Store.log(c.logs, now, me.realname + " 收货时附件" + a.barcode + "缺件");
				}
			}
		}
		b.state = b.missing.isEmpty() ? "1" : "5";
		return null;
	}

	static Object refuseTake(Request req) {
		Seed.Batch b = batchToMe(req, req.str("lastaffid"), req.str("insertime"));
		pending(b);
		String from = req.store().staff(b.from).realname;
		String now = Store.now();
		for (Seed.Cloth c : clothesOf(req.store(), b)) {
			Store.log(c.logs, now, req.staff().realname + " 拒收，退回 " + from);
		}
		b.state = "5";
		return null;
	}

	private static Seed.Batch batchToMe(Request req, String staffid, String time) {
		Seed.Staff from = Store.find(req.store().data().staff, s -> s.staffid.equals(staffid));
		Seed.Batch b = from == null ? null : Store.find(req.store().data().batches,
				x -> x.from.equals(from.username) && x.time.equals(time) && x.to.equals(req.staff().username));
		if (b == null) {
			throw new Failure("交付记录不存在");
		}
		return b;
	}

	private static void pending(Seed.Batch b) {
		if (!"2".equals(b.state)) {
			throw new Failure("该记录已处理");
		}
	}

	// ---- handing on: my clothes, the receivers, commit

	/** HandToUpClothesVO / ToMechantClothesVO. */
	static class ClothRow {
		String orderdetailid;
		String clothtypename;
		String clothcode;
		List<AttachRow> attachmentlist = new ArrayList<>();
		String status;
	}

	/** With the attachments' names for ToCustomAttachVO (names), without for HandToUpAttachVO. */
	static Object clothRows(List<Seed.Cloth> clothes, boolean names) {
		List<ClothRow> rows = new ArrayList<>();
		for (Seed.Cloth c : clothes) {
			ClothRow r = new ClothRow();
			r.orderdetailid = c.orderdetailid;
			r.clothtypename = c.clothtypename;
			r.clothcode = c.barcode;
			r.attachmentlist = attachRows(c, null, names);
			r.status = OPEN;
			rows.add(r);
		}
		return rows;
	}

	/** The clothes I hold that are in no pending batch; of orders of that shop when shopid is given. */
	private static List<Seed.Cloth> held(Request req, String shopid) {
		Seed data = req.store().data();
		List<Seed.Cloth> list = new ArrayList<>();
		for (Seed.Cloth c : data.clothes) {
			if (!req.staff().username.equals(c.holder)
					|| Store.find(data.batches, b -> "2".equals(b.state) && b.codes.contains(c.barcode)) != null) {
				continue;
			}
			Seed.Order o = req.store().order(c.orderinfoid);
			if (shopid == null || o != null && shopid.equals(o.shopid)) {
				list.add(c);
			}
		}
		return list;
	}

	/** StaffVO with StaffSubVO: the staff of the department above mine. */
	static class LevelRow {
		String departmentname;
		String departmentid;
		List<LevelStaff> stafflist = new ArrayList<>();
	}

	static class LevelStaff {
		String staffid;
		String realname;
		String telephone;
	}

	static Object findHighLevel(Request req) {
		Seed data = req.store().data();
		Seed.Department mine = req.store().department(req.staff().departmentid);
		Seed.Department up = mine == null ? null : req.store().department(mine.parentid);
		List<LevelRow> rows = new ArrayList<>();
		if (up != null) {
			LevelRow r = new LevelRow();
			r.departmentname = up.departmentname;
			r.departmentid = up.departmentid;
			for (Seed.Staff s : data.staff) {
				if (up.departmentid.equals(s.departmentid)) {
					LevelStaff ls = new LevelStaff();
					ls.staffid = s.staffid;
					ls.realname = s.realname;
					ls.telephone = s.telephone;
					r.stafflist.add(ls);
				}
			}
			rows.add(r);
		}
		return rows;
	}

	/** MechantVO: the shops a runner serves, and the shops of the departments below mine. */
	static class ShopRow {
		String shopid;
		String shopname;
	}

	static Object findMerchant(Request req) {
		Seed data = req.store().data();
		List<Seed.Shop> shops = new ArrayList<>();
		for (Seed.Serve s : req.staff().serves) {
			Seed.Shop shop = req.store().shop(s.shopid);
			if (shop != null) {
				shops.add(shop);
			}
		}
		for (Seed.Shop shop : data.shops) {
			Seed.Department d = req.store().department(shop.departmentid);
			if (d != null && d.parentid.equals(req.staff().departmentid) && !shops.contains(shop)) {
				shops.add(shop);
			}
		}
		List<ShopRow> rows = new ArrayList<>();
		for (Seed.Shop shop : shops) {
			ShopRow r = new ShopRow();
			r.shopid = shop.shopid;
			r.shopname = shop.shopname;
			rows.add(r);
		}
		return rows;
	}

	/** MerchantStaffVO: the shop's staff but me. */
	static class ShopStaffRow {
		String merchantstaffid;
		String realname;
		String telephone;
		String departmentid;
	}

	static Object findMerchantStaff(Request req) {
		String shopid = req.str("shopid");
		List<ShopStaffRow> rows = new ArrayList<>();
		for (Seed.Staff s : req.store().data().staff) {
			if ("shop".equals(s.role) && shopid.equals(s.shopid) && !s.username.equals(req.staff().username)) {
				ShopStaffRow r = new ShopStaffRow();
				r.merchantstaffid = s.staffid;
				r.realname = s.realname;
				r.telephone = s.telephone;
				r.departmentid = s.departmentid;
				rows.add(r);
			}
		}
		return rows;
	}

	static class UpCommit {
		/** Order detail ids of the missing clothes, despite the name. */
		List<String> barcodelist = new ArrayList<>();
		List<String> attachlist = new ArrayList<>();
		String highstaffid;
		String highdepartmentid;
	}

	/**
	 * To logistics from 交付物流 (the notHandCloth.do set), or to a staff of my shop from 衣物汇总 (the set of
	 * findStaffMerchantCloth.do for my shop).
	 */
	static Object handtodeliver(Request req) {
		UpCommit c = req.as(UpCommit.class);
		Seed.Staff to = receiver(req, c.highstaffid);
		boolean summary = "shop".equals(to.role);
		return hand(req, held(req, summary ? req.staff().shopid : null), c.barcodelist, c.attachlist, to);
	}

	static class ShopCommit {
		List<String> clothlist = new ArrayList<>();
		List<String> attachlist = new ArrayList<>();
		String shopid;
		String highstaffid;
		String highdepartmentid;
	}

	static Object staffHandMerchant(Request req) {
		ShopCommit c = req.as(ShopCommit.class);
		return hand(req, held(req, c.shopid == null ? "" : c.shopid), c.clothlist, c.attachlist, receiver(req, c.highstaffid));
	}

	private static Seed.Staff receiver(Request req, String staffid) {
		Seed.Staff to = Store.find(req.store().data().staff, s -> s.staffid.equals(staffid));
		if (to == null || to.username.equals(req.staff().username)) {
			throw new Failure("交付人员不存在");
		}
		return to;
	}

	/** A pending batch of the shown clothes and attachments that are not listed missing. */
	private static Object hand(Request req, List<Seed.Cloth> shown, List<String> clothlist, List<String> attachlist,
			Seed.Staff to) {
		Seed.Staff me = req.staff();
		Seed.Batch b = new Seed.Batch();
		b.from = me.username;
		b.to = to.username;
		b.state = "2";
		b.time = Store.now();
		while (sameKey(req.store().data(), b)) {
			b.time = LocalDateTime.parse(b.time, Store.TIME).plusSeconds(1).format(Store.TIME);
		}
		b.batchid = "BT" + b.time.replaceAll("\\D", "") + me.staffid;
		List<Seed.Cloth> handed = new ArrayList<>();
		for (Seed.Cloth c : shown) {
			if (clothlist.contains(c.orderdetailid)) {
				Store.log(c.logs, b.time, me.realname + " 交付时缺件，未交付");
				continue;
			}
			handed.add(c);
			b.codes.add(c.barcode);
			for (Seed.Attachment a : c.attachments) {
				if (attachlist.contains(a.attachmentid)) {
					Store.log(c.logs, b.time, me.realname + " 交付时附件" + a.barcode + "缺件");
				} else {
					b.codes.add(a.barcode);
				}
			}
		}
		if (handed.isEmpty()) {
			throw new Failure("没有可交付的衣物");
		}
		for (Seed.Cloth c : handed) {
			Store.log(c.logs, b.time, me.realname + " 交付给 " + to.realname + "，等待确认");
		}
		req.store().data().batches.add(b);
		return null;
	}

	private static boolean sameKey(Seed data, Seed.Batch b) {
		return Store.find(data.batches, x -> x.from.equals(b.from) && x.time.equals(b.time)) != null;
	}

	// ---- shared

	/** The clothes whose barcodes the batch holds, in its order. */
	static List<Seed.Cloth> clothesOf(Store store, Seed.Batch b) {
		List<Seed.Cloth> list = new ArrayList<>();
		for (String code : b.codes) {
			Seed.Cloth c = Store.find(store.data().clothes, x -> code.equals(x.barcode));
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}

	/** The cloth's attachments, only those whose barcode is in codes when codes is given. */
	static List<AttachRow> attachRows(Seed.Cloth c, List<String> codes, boolean names) {
		List<AttachRow> rows = new ArrayList<>();
		for (Seed.Attachment a : c.attachments) {
			if (codes == null || codes.contains(a.barcode)) {
				AttachRow r = new AttachRow();
				r.attachmentid = a.attachmentid;
				r.attachmentname = names ? a.attachmentname : null;
				r.attachmentcode = a.barcode;
				rows.add(r);
			}
		}
		return rows;
	}
}
