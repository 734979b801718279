// Stands in for the backend's barcode endpoints: drawing ranges of printed labels, reporting lost ones, the check.
package backend;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeApi {
	private BarcodeApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/barcode/drowcode.do", BarcodeApi::draw);
		s.on("protal/barcode/barcodenotused.do", BarcodeApi::notUsed);
		s.on("protal/barcode/saveInvalidCode.do", BarcodeApi::saveInvalid);
		s.on("protal/barcode/cancelBarcode.do", BarcodeApi::cancel);
		s.on("protal/order/findTheBarcodeCanUse.do", BarcodeApi::canUse);
	}

	// ---- drowcode.do: BarCodeGetCommitVO {maxcode, mincode} → the new barcodeid

	static Object draw(Request req) {
		long min = code(req.str("mincode"));
		long max = code(req.str("maxcode"));
		if (min < 1 || max < 1 || min > max) {
			throw new Failure("条码范围不正确");
		}
		List<Seed.BarcodeRange> all = req.store().data().barcodes;
		for (Seed.BarcodeRange r : all) {
			if (min <= r.maxcode && r.mincode <= max) {
				throw new Failure("条码" + Math.max(min, r.mincode) + "已被领取，请检查条码范围");
			}
		}
		Seed.BarcodeRange r = new Seed.BarcodeRange();
		r.barcodeid = "B" + String.format("%03d", all.size() + 1);
		while (Store.find(all, b -> b.barcodeid.equals(r.barcodeid)) != null) {
			r.barcodeid = r.barcodeid + "1";
		}
		r.username = req.staff().username;
		r.mincode = min;
		r.maxcode = max;
		all.add(r);
		return r.barcodeid;
	}

	// ---- barcodenotused.do: "1" → [MyBarCodeResultVO]

	static class RangeAnswer {
		String mincode;
		String maxcode;
		String currentcode;
		String barcodeid;
		List<String> invlidcode = new ArrayList<>();
	}

	static Object notUsed(Request req) {
		List<RangeAnswer> list = new ArrayList<>();
		for (Seed.BarcodeRange r : req.store().data().barcodes) {
			if (r.cancelled || !r.username.equals(req.staff().username)) {
				continue;
			}
			long free = r.maxcode - r.mincode + 1;
			Long current = r.currentcode;
			for (long c = r.mincode; c <= r.maxcode; c++) {
				if (r.invlidcode.contains(c)) {
					free--;
				} else if (used(req.store(), c)) {
					free--;
					current = current == null || c > current ? c : current;
				}
			}
			if (free <= 0) {
				continue;
			}
			RangeAnswer a = new RangeAnswer();
			a.barcodeid = r.barcodeid;
			a.mincode = String.valueOf(r.mincode);
			a.maxcode = String.valueOf(r.maxcode);
			a.currentcode = current == null ? null : String.valueOf(current);
			for (Long c : r.invlidcode) {
				a.invlidcode.add(String.valueOf(c));
			}
			list.add(a);
		}
		return list;
	}

	// ---- saveInvalidCode.do: LostBarcodeCommitVO {invalidcodelist, barcodeid}

	static class LostCommit {
		List<Long> invalidcodelist;
		String barcodeid;
	}

	static Object saveInvalid(Request req) {
		LostCommit c = req.as(LostCommit.class);
		Seed.BarcodeRange r = ownRange(req, c.barcodeid);
		if (c.invalidcodelist == null || c.invalidcodelist.isEmpty()) {
			throw new Failure("报损列表不能为空");
		}
		for (Long code : c.invalidcodelist) {
			if (code == null || code < r.mincode || code > r.maxcode) {
				throw new Failure("条码" + code + "不在该条码段内");
			}
			if (used(req.store(), code)) {
				throw new Failure("条码" + code + "已被使用，不能报损");
			}
		}
		for (Long code : c.invalidcodelist) {
			if (!r.invlidcode.contains(code)) {
				r.invlidcode.add(code);
			}
		}
		return null;
	}

	// ---- cancelBarcode.do: LostAllBarcodeCommitVO {barcodeid}

	static Object cancel(Request req) {
		ownRange(req, req.str("barcodeid")).cancelled = true;
		return null;
	}

	// ---- findTheBarcodeCanUse.do: BarcodeCheckVO {barcode}

	static Object canUse(Request req) {
		check(req, req.str("barcode"));
		return null;
	}

	/** Refuses a code that this staff did not draw, that is lost, or that is on a garment or attachment already. */
	static void check(Request req, String barcode) {
		long code = code(barcode);
		Seed.BarcodeRange r = code < 1 ? null : Store.find(req.store().data().barcodes,
				b -> b.username.equals(req.staff().username) && b.mincode <= code && code <= b.maxcode);
		if (r == null) {
			throw new Failure("条码" + barcode + "不是您领取的条码");
		}
		if (r.cancelled || r.invlidcode.contains(code)) {
			throw new Failure("条码" + barcode + "已报损，不能使用");
		}
		if (used(req.store(), code)) {
			throw new Failure("条码" + barcode + "已被使用");
		}
	}

	/** Whether a garment or an attachment of any order carries this code. */
	static boolean used(Store store, long code) {
		for (Seed.Cloth c : store.data().clothes) {
			if (code(c.barcode) == code) {
				return true;
			}
			for (Seed.Attachment a : c.attachments == null ? List.<Seed.Attachment>of() : c.attachments) {
				if (code(a.barcode) == code) {
					return true;
				}
			}
		}
		return false;
	}

	/** A barcode as a number; -1 when it is not one. */
	static long code(String s) {
		try {
			return Long.parseLong(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Seed.BarcodeRange ownRange(Request req, String barcodeid) {
		Seed.BarcodeRange r = Store.find(req.store().data().barcodes,
				b -> b.barcodeid.equals(barcodeid) && b.username.equals(req.staff().username) && !b.cancelled);
		if (r == null) {
			throw new Failure("没有找到该条码记录");
		}
		return r;
	}
}
