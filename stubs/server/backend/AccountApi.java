// Stands in for the backend's account endpoints: password reset and change, working state, a runner's shops, settlement bills, top-up, feedback, sub-accounts.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class AccountApi {
	private AccountApi() {
	}

	static void register(BackendServer s) {
		s.on("pwd/sendResetCode.do", AccountApi::sendResetCode);
		s.on("pwd/validResetCode.do", AccountApi::validResetCode);
		s.on("protal/shop/updatepwd.do", AccountApi::updatePwd);
		s.on("protal/shop/staffCancelWork.do", AccountApi::staffCancelWork);
		s.on("protal/shop/runnerFindServerShop.do", AccountApi::runnerFindServerShop);
		s.on("protal/shop/findStaffRunnerNum.do", AccountApi::findStaffRunnerNum);
		s.on("protal/shop/findAchievementInfo.do", AccountApi::findAchievementInfo);
		s.on("protal/shop/helpUserRecharge.do", AccountApi::helpUserRecharge);
		s.on("protal/shop/clickFeedBack.do", AccountApi::clickFeedBack);
		s.on("protal/shop/createSubAccount.do", AccountApi::createSubAccount);
		s.on("protal/shop/sublist.do", AccountApi::sublist);
	}

	// ---- pwd/sendResetCode.do: FindPwdCodeQueryVO {username, telephone}; the SMS is recorded and printed

	static Object sendResetCode(Request req) {
		String username = req.str("username");
		Seed.Staff staff = req.store().staff(username);
		if (staff == null || !staff.telephone.equals(req.str("telephone"))) {
			throw new Failure("用户名与手机号码不匹配");
		}
		List<Seed.SmsCode> codes = req.store().data().smscodes;
		codes.removeIf(c -> c.username.equals(username));
		Seed.SmsCode c = new Seed.SmsCode();
		c.username = username;
		c.telephone = staff.telephone;
		c.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		c.time = Store.now();
		codes.add(c);
		System.out.println("[backend] SMS to " + c.telephone + ": 您的验证码是 " + c.code);
		return null;
	}

	// ---- pwd/validResetCode.do: FindPwdCommitVO {username, code, password md5²}

	static Object validResetCode(Request req) {
		String username = req.str("username");
		Seed.SmsCode c = Store.find(req.store().data().smscodes,
				x -> x.username.equals(username) && x.code.equals(req.str("code")));
		Seed.Staff staff = req.store().staff(username);
		if (c == null || staff == null) {
			throw new Failure("验证码错误");
		}
		if (req.str("password").isEmpty()) {
			throw new Failure("请输入新密码");
		}
		staff.password = req.str("password");
		req.store().data().smscodes.remove(c);
		return null;
	}

	// ---- protal/shop/updatepwd.do: ChangePwdCommitVO {oldpwd, newpwd}, both md5²

	static Object updatePwd(Request req) {
		if (!req.staff().password.equals(req.str("oldpwd"))) {
			throw new Failure("原密码错误");
		}
		if (req.str("newpwd").isEmpty()) {
			throw new Failure("请输入新密码");
		}
		req.staff().password = req.str("newpwd");
		return null;
	}

	// ---- protal/shop/staffCancelWork.do: SleepMechantCommitVO {shopid}; switches working for that shop

	static Object staffCancelWork(Request req) {
		Seed.Staff staff = req.staff();
		String shopid = req.str("shopid");
		if (!staff.shopid.isEmpty() && staff.shopid.equals(shopid)) {
			staff.staffstatus = "1".equals(staff.staffstatus) ? "0" : "1";
			return null;
		}
		Seed.Serve serve = Store.find(staff.serves, x -> x.shopid.equals(shopid));
		if (serve == null) {
			throw new Failure("不是您服务的商铺");
		}
		serve.working = !serve.working;
		return null;
	}

	// ---- protal/shop/runnerFindServerShop.do: "1" → [MechantVO]

	static class Mechant {
		String shopid;
		String shopname;
		boolean working;
	}

	static Object runnerFindServerShop(Request req) {
		List<Mechant> list = new ArrayList<>();
		for (Seed.Serve serve : req.staff().serves) {
			Mechant m = new Mechant();
			m.shopid = serve.shopid;
			Seed.Shop shop = req.store().shop(serve.shopid);
			m.shopname = shop == null ? null : shop.shopname;
			m.working = serve.working;
			list.add(m);
		}
		return list;
	}

	// ---- protal/shop/findStaffRunnerNum.do: EstimateQueryVO {pageindex, pagesize} → [EstimateVO], newest first

	static class Estimate {
		String receive_cloth_count;
		String send_cloth_count;
		String balance_end_time;
		String balance_start_time;
		String runner_balance_bill_id;
	}

	static Object findStaffRunnerNum(Request req) {
		List<Seed.Bill> bills = new ArrayList<>();
		for (Seed.Bill b : req.store().data().bills) {
			if (b.username.equals(req.staff().username)) {
				bills.add(b);
			}
		}
		bills.sort(Comparator.comparing((Seed.Bill b) -> b.endtime).reversed());
		List<Estimate> list = new ArrayList<>();
		for (Seed.Bill b : page(req, bills)) {
			Estimate e = new Estimate();
			e.runner_balance_bill_id = b.billid;
			e.balance_start_time = b.starttime;
			e.balance_end_time = b.endtime;
			e.receive_cloth_count = String.valueOf(clothes(b.received));
			e.send_cloth_count = String.valueOf(clothes(b.sent));
			list.add(e);
		}
		return list;
	}

	private static int clothes(List<Seed.BillOrder> orders) {
		int n = 0;
		for (Seed.BillOrder o : orders) {
			n += o.clothes;
		}
		return n;
	}

	/** One page of a list by the request's pageindex and pagesize; absent: page 1 of 10. */
	static <T> List<T> page(Request req, List<T> all) {
		int index = req.str("pageindex").isEmpty() ? 1 : Integer.parseInt(req.str("pageindex"));
		int size = req.str("pagesize").isEmpty() ? 10 : Integer.parseInt(req.str("pagesize"));
		return Store.page(all, index, size);
	}

	// ---- protal/shop/findAchievementInfo.do: EstimateDetailQueryVO {runner_balance_bill_id, type "0" received / "1" sent}

	static class EstimateDetail {
		String addressinfo;
		String updatetime;
		String orderinfoid;
	}

	static Object findAchievementInfo(Request req) {
		Seed.Bill bill = Store.find(req.store().data().bills,
				b -> b.billid.equals(req.str("runner_balance_bill_id")) && b.username.equals(req.staff().username));
		if (bill == null) {
			throw new Failure("结算记录不存在");
		}
		List<EstimateDetail> list = new ArrayList<>();
		for (Seed.BillOrder o : "1".equals(req.str("type")) ? bill.sent : bill.received) {
			EstimateDetail d = new EstimateDetail();
			d.orderinfoid = o.orderinfoid;
			d.updatetime = o.time;
			d.addressinfo = o.addressinfo;
			list.add(d);
		}
		return list;
	}

	// ---- protal/shop/helpUserRecharge.do: RechargeCommitVO {rechargemoney int, telephone}

	static Object helpUserRecharge(Request req) {
		Seed.Member member = req.store().member(req.str("telephone"));
		if (member == null) {
			throw new Failure("该手机号码不是会员");
		}
		int money = req.str("rechargemoney").isEmpty() ? 0 : Integer.parseInt(req.str("rechargemoney"));
		if (money < 1) {
			throw new Failure("充值金额必须大于0");
		}
		member.balance = member.balance.add(BigDecimal.valueOf(money));
		return null;
	}

	// ---- protal/shop/clickFeedBack.do: SuggestCommitVO {content}

	static Object clickFeedBack(Request req) {
		if (req.str("content").isEmpty()) {
			throw new Failure("请输入反馈内容");
		}
		Seed.Feedback f = new Seed.Feedback();
		f.username = req.staff().username;
		f.content = req.str("content");
		f.time = Store.now();
		req.store().data().feedbacks.add(f);
		return null;
	}

	// ---- protal/shop/createSubAccount.do: SubAccountCreateVO {username, password md5², realname, telephone}

	static Object createSubAccount(Request req) {
		Seed.Staff owner = shopStaff(req);
		String username = req.str("username");
		if (username.isEmpty() || req.str("password").isEmpty()) {
			throw new Failure("请输入用户名和密码");
		}
		if (req.store().staff(username) != null) {
			throw new Failure("用户名已存在");
		}
		Seed.Staff s = new Seed.Staff();
		s.staffid = "ST" + (req.store().data().staff.size() + 1) + "-" + username;
		s.username = username;
		s.password = req.str("password");
		s.xmpppwd = "xm-" + username + "-" + ThreadLocalRandom.current().nextInt(1000, 10000);
		s.realname = req.str("realname");
		s.telephone = req.str("telephone");
		s.role = "shop";
		s.shopid = owner.shopid;
		s.departmentid = owner.departmentid;
		s.staffstatus = "1";
		s.takeclothtype = owner.takeclothtype;
		s.parent = owner.username;
		req.store().data().staff.add(s);
		return null;
	}

	// ---- protal/shop/sublist.do: a JSON string → [username] of the shop's sub-accounts

	static Object sublist(Request req) {
		Seed.Staff owner = shopStaff(req);
		List<String> list = new ArrayList<>();
		for (Seed.Staff s : req.store().data().staff) {
			if (s.parent != null && s.shopid.equals(owner.shopid)) {
				list.add(s.username);
			}
		}
		return list;
	}

	private static Seed.Staff shopStaff(Request req) {
		if (req.staff().shopid.isEmpty()) {
			throw new Failure("只有商铺帐号可以管理子账号");
		}
		return req.staff();
	}
}
