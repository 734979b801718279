// Stands in for the backend's token, login and version endpoints (token.do, login/login.do, shop/versionCheck.do).
package backend;

import java.util.ArrayList;
import java.util.List;

public final class UserApi {
	/** TokenRequest.appid and TokenRequest.secret of the app. */
	static final String APPID = "YOUR_APP_ID";
	static final String SECRET = "YOUR_APP_SECRET";

	private UserApi() {
	}

	static void register(BackendServer server) {
		server.on(BackendServer.TOKEN, UserApi::token);
		server.on("login/login.do", UserApi::login);
		server.on("shop/versionCheck.do", UserApi::versionCheck);
	}

	// ---- token.do: {appid, secret} → TokenVO

	static class TokenAnswer {
		String access_token;
		String expires_in;
	}

	static Object token(Request req) {
		if (!APPID.equals(req.str("appid")) || !SECRET.equals(req.str("secret"))) {
			throw new Failure("appid或secret错误");
		}
		TokenAnswer a = new TokenAnswer();
		a.access_token = req.store().issueToken();
		a.expires_in = String.valueOf(req.store().tokenSeconds);
		return a;
	}

	// ---- login/login.do: LoginCommitVO → LoginVO

	static class LoginCommit {
		String username;
		String password;
		String dtype;
		String appleid;
		int version;
	}

	static class LoginAnswer {
		String realname;
		String telephone;
		String shopid;
		String departmentid;
		String shopname;
		String openfirepwd;
		List<ClothSub> clothtype;
		String staffstatus;
		String sessionid;
		String takeclothtype;
	}

	/** LoginSubVO. */
	static class ClothSub {
		String clothtypeid;
		String clothtypename;
		String parentid;
		String type;
		String typedescr;
	}

	static Object login(Request req) {
		LoginCommit c = req.as(LoginCommit.class);
		Seed.Staff staff = c.username == null ? null : req.store().staff(c.username);
		if (staff == null || !staff.password.equals(c.password)) {
			throw new Failure("用户名或密码错误");
		}
		LoginAnswer a = new LoginAnswer();
		a.realname = staff.realname;
		a.telephone = staff.telephone;
		a.shopid = staff.shopid;
		a.departmentid = staff.departmentid;
		a.shopname = shopname(req.store(), staff);
		a.openfirepwd = Crypto.blowfishHex(staff.xmpppwd);
		a.clothtype = clothSubs(req.store());
		a.staffstatus = staff.staffstatus;
		a.sessionid = req.store().openSession(staff);
		a.takeclothtype = staff.takeclothtype;
		return a;
	}

	/** The own shop's name; null for runners and logistics (the app then shows 优e家工作人员). */
	private static String shopname(Store store, Seed.Staff staff) {
		Seed.Shop shop = staff.shopid == null || staff.shopid.isEmpty() ? null : store.shop(staff.shopid);
		return shop == null ? null : shop.shopname;
	}

	/** All clothes types: type 0 tree (parentid "0" at the top), type 1 accessories, type 2 defect types. */
	private static List<ClothSub> clothSubs(Store store) {
		List<ClothSub> list = new ArrayList<>();
		for (Seed.ClothType t : store.clothtypes()) {
			ClothSub s = new ClothSub();
			s.clothtypeid = t.clothtypeid;
			s.clothtypename = t.clothtypename;
			s.parentid = t.parentid;
			s.type = t.type;
			s.typedescr = t.typedescr;
			list.add(s);
		}
		return list;
	}

	// ---- shop/versionCheck.do: VersionCheckQueryVO {apptype} → VersionCheckVO

	static class VersionAnswer {
		String appname;
		String appnum;
		String lowestver;
		String appurl;
	}

	static Object versionCheck(Request req) {
		Seed.AppVersion v = req.store().version();
		VersionAnswer a = new VersionAnswer();
		a.appname = v.appname;
		a.appnum = String.valueOf(v.appnum);
		a.lowestver = String.valueOf(v.lowestver);
		a.appurl = v.apkfile == null || v.apkfile.isEmpty() ? "" : req.fileUrl(v.apkfile);
		return a;
	}
}
