// Stands in for the backend's history endpoints: clothes handed back to customers, and the staff's hand-overs.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HistoryApi {
	private HistoryApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/delivery/findHandToClientHistory.do", HistoryApi::findHandToClientHistory);
		s.on("protal/delivery/findHandToClientHistoryInfo.do", HistoryApi::findHandToClientHistoryInfo);
		s.on("protal/flowmessage/sendClothTask.do", HistoryApi::sendClothTask);
		s.on("protal/flowmessage/findSendClothInfo.do", HistoryApi::findSendClothInfo);
	}

	static class PageQuery {
		int pageindex;
		int pagesize;
	}

	/** An empty page after the first answers null: the app's "no more". */
	static <T> List<T> more(List<T> rows, PageQuery q) {
		return rows.isEmpty() && q.pageindex > 1 ? null : rows;
	}

	// ---- findHandToClientHistory.do: PageQuery → [ToCustomHistoryVO] clothes handed over, newest first

	static class BackRow {
		String orderdetailid;
		String addressinfo;
		String clothname;
		String backtime;
		String clothcode;
		String telephone;
	}

	static Object findHandToClientHistory(Request req) {
		PageQuery q = req.as(PageQuery.class);
		List<Seed.Cloth> back = new ArrayList<>();
		for (Seed.Cloth c : req.store().data().clothes) {
			if ("7".equals(c.status) && ToCustomApi.mine(req, req.store().order(c.orderinfoid))) {
				back.add(c);
			}
		}
		back.sort(Comparator.comparing((Seed.Cloth c) -> c.backtime, Comparator.nullsFirst(Comparator.naturalOrder()))
				.reversed());
		List<BackRow> rows = new ArrayList<>();
		for (Seed.Cloth c : Store.page(back, q.pageindex, q.pagesize)) {
			Seed.Order o = req.store().order(c.orderinfoid);
			BackRow r = new BackRow();
			r.orderdetailid = c.orderdetailid;
			r.addressinfo = o.addressinfo;
			r.clothname = c.clothtypename;
			r.backtime = c.backtime;
			r.clothcode = c.barcode;
			r.telephone = o.telephone;
			rows.add(r);
		}
		return more(rows, q);
	}

	// ---- findHandToClientHistoryInfo.do: {orderdetailid} → ToCustomHistoryDetailVO

	static class BackDetail {
		String baseimageurl;
		BackCloth orderdetail;
	}

	static class BackCloth {
		String orderdetailid;
		String status;
		String clothimage;
		String washprice;
		String clothcode;
		String typename;
		String insureprice;
		String color;
		String specialrequirement;
		List<OrderApi.Attach> attachlist;
		List<OrderApi.Defect> imagelist;
	}

	static Object findHandToClientHistoryInfo(Request req) {
		Seed.Cloth c = ToCustomApi.cloth(req, req.str("orderdetailid"));
		BackCloth b = new BackCloth();
		b.orderdetailid = c.orderdetailid;
		b.status = c.status;
		b.clothimage = c.clothimage;
		b.washprice = c.price == null ? null : c.price.toPlainString();
		b.clothcode = c.barcode;
		b.typename = c.clothtypename;
		b.insureprice = c.insuredprice;
		b.color = c.color;
		b.specialrequirement = c.specialrequire;
		b.attachlist = OrderApi.attaches(c);
		b.imagelist = OrderApi.defects(c);
		BackDetail d = new BackDetail();
		d.baseimageurl = req.fileUrl("");
		d.orderdetail = b;
		return d;
	}

	// ---- sendClothTask.do: PageQuery → [HandHistoryVO] the staff's hand-overs, newest first

	static class HandRow {
		String departname;
		String insertime;
		String latestdepartmentid;
		/** The handing staff's id: with insertime it names the batch. */
		String latestffid;
		String countnum;
		String status;
	}

	static Object sendClothTask(Request req) {
		PageQuery q = req.as(PageQuery.class);
		List<Seed.Batch> sent = new ArrayList<>();
		for (Seed.Batch b : req.store().data().batches) {
			if (b.from.equals(req.staff().username)) {
				sent.add(b);
			}
		}
		sent.sort(Comparator.comparing((Seed.Batch b) -> b.time).reversed());
		List<HandRow> rows = new ArrayList<>();
		for (Seed.Batch b : Store.page(sent, q.pageindex, q.pagesize)) {
			Seed.Staff to = req.store().staff(b.to);
			Seed.Department d = req.store().department(to.departmentid);
			HandRow r = new HandRow();
			r.departname = d == null ? "" : d.departmentname;
			r.insertime = b.time;
			r.latestdepartmentid = to.departmentid;
			r.latestffid = req.staff().staffid;
			r.countnum = String.valueOf(HandApi.clothesOf(req.store(), b).size());
			r.status = b.state;
			rows.add(r);
		}
		return more(rows, q);
	}

	// ---- findSendClothInfo.do: HandHistoryDetailQueryVO {latestaffid, insertime} → [HandHistoryDetailVO]

	static class HandCloth {
		String orderdetailid;
		String clothcode;
		List<HandApi.AttachRow> attachBarcodelist;
	}

	static Object findSendClothInfo(Request req) {
		Seed.Staff me = req.staff();
		Seed.Batch b = Store.find(req.store().data().batches, x -> x.from.equals(me.username)
				&& me.staffid.equals(req.str("latestaffid")) && x.time.equals(req.str("insertime")));
		if (b == null) {
			throw new Failure("交付记录不存在");
		}
		List<HandCloth> list = new ArrayList<>();
		for (Seed.Cloth c : HandApi.clothesOf(req.store(), b)) {
			HandCloth h = new HandCloth();
			h.orderdetailid = c.orderdetailid;
			h.clothcode = c.barcode;
			h.attachBarcodelist = HandApi.attachRows(c, b.codes, false);
			list.add(h);
		}
		return list;
	}
}
