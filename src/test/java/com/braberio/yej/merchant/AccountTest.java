/*
 * Exercises the account screens end to end against the test backend, checking both what the UI
 * shows and what the backend store holds. Each flow starts from a fresh LoginActivity or from the
 * main screen that login returns, and moves between activities by following the intents they
 * start. Requests finish asynchronously, so steps wait on toasts or conditions. The backend's app
 * version is shared state, so @After restores it. The static helpers at the bottom read text and
 * list rows for other test classes as well.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.SubAccountCreateRequest;
import com.braberio.yej.merchant.request.user.SubAccountQueryRequest;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.user.ChangePwdActivity;
import com.braberio.yej.merchant.ui.user.FindPwdActivity;
import com.braberio.yej.merchant.ui.user.LoginActivity;
import com.braberio.yej.merchant.ui.user.RechargeActivity;
import com.braberio.yej.merchant.ui.user.SuggestActivity;
import com.braberio.yej.merchant.ui.user.UserSpaceActivity;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.SubAccountCreateVO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import backend.Crypto;
import backend.Seed;
import backend.Store;

/** Shop staff's account jobs: the login screen's password reset and share, 我的帐户 and what it opens, top-up, sub-accounts. */
public class AccountTest extends AppTest {

	/**
	 * Restores setVersion(1, 1), the state in which the version check reports no update, after the
	 * test that raises it to 2.
	 */
	@After
	public void noUpdate() {
		server.store().setVersion(1, 1);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.ll_login_findpwd);
		FindPwdActivity find = follow(login, FindPwdActivity.class);
		type(find, R.id.et_findpwd_username, "shop2");
		type(find, R.id.et_findpwd_phone, "13511110002");
		// Username and phone belong to the same seeded account, so the backend accepts the request
		// and answers with the toast below.
		click(find, R.id.txt_findpwd_code_query);
		waitForToast("请查看短信");
		type(find, R.id.et_findpwd_code, smsCode("shop2"));
		type(find, R.id.et_findpwd_pwd1, "888888");
		// The second password differs on purpose; the app must refuse before sending anything.
		type(find, R.id.et_findpwd_pwd2, "888889");
		click(find, R.id.txt_findpwd_commit);
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		// Crypto.password gives the backend's stored form of a plain password, so equality means
		// the password is still the seeded one.
		assertEquals(Crypto.password("123456"), server.store().staff("shop2").password);

		type(find, R.id.et_findpwd_pwd2, "888888");
		click(find, R.id.txt_findpwd_commit);
		waitForToast("修改成功，请重新登录");
		// Success closes the screen, after which the old password must fail and the new one must
		// work.
		assertTrue(find.isFinishing());
		loginRefused("shop2", "123456");
		login("shop2", "888888");
	}

	@Test
	public void resetNeedsTheAccountsPhoneAndItsCode() {
		// Opened directly, with no login screen behind it.
		FindPwdActivity find = open(FindPwdActivity.class, new Intent());
		type(find, R.id.et_findpwd_username, "logi1");
		type(find, R.id.et_findpwd_phone, "13511110001");
		click(find, R.id.txt_findpwd_code_query);
		waitForToast("用户名与手机号码不匹配");
		// After a refused code request the button is enabled again, so the user can retry.
		assertTrue(find.findViewById(R.id.txt_findpwd_code_query).isEnabled());

		type(find, R.id.et_findpwd_phone, "13511110005");
		click(find, R.id.txt_findpwd_code_query);
		waitForToast("请查看短信");
		// Appending a digit makes the code wrong.
		type(find, R.id.et_findpwd_code, smsCode("logi1") + "9");
		type(find, R.id.et_findpwd_pwd1, "888888");
		type(find, R.id.et_findpwd_pwd2, "888888");
		click(find, R.id.txt_findpwd_commit);
		waitForToast("验证码错误");
		// A wrong code changes nothing on the backend.
		assertEquals(Crypto.password("123456"), server.store().staff("logi1").password);
	}

	@Test
	public void shareShowsTheDownloadAddressThatTheBackendServes() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.ll_login_share);
		// The share action shows MessageAppUrlDialog, read here as the latest dialog.
		String url = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message_text)).getText().toString();
		// Since APP_URL is AppConfig.SERVER plus this path, this holds only if AppConfig.SERVER
		// equals the test backend's address.
		assertEquals(server.url() + "files/yej-merchant.apk", url);
		// Fetching the address proves that the backend really serves the package, with the APK
		// content type.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("application/vnd.android.package-archive", c.getContentType());
	}

	@Test
	public void myAccountShowsTheStaffSwitchesWorkingAndChecksTheVersion() {
		UserSpaceActivity space = myAccount(login("shop1", "123456"));
		assertEquals("张丽", text(space, R.id.txt_user_name));
		assertEquals("优e家洗衣望京店", text(space, R.id.txt_user_shopname));
		// The ll_user_state_runner section is expected to be hidden for this account.
		assertEquals(View.GONE, space.findViewById(R.id.ll_user_state_runner).getVisibility());
		assertEquals("收衣中", text(space, R.id.txt_user_state));
		// Pausing asks for confirmation; the store then records staffstatus "0".
		click(space, R.id.ll_user_state);
		dialogClick(R.id.txt_message_yes);
		waitFor(() -> "暂停收衣".equals(text(space, R.id.txt_user_state)));
		assertEquals("0", server.store().staff("shop1").staffstatus);
		// Logging in again reloads the saved user info, which is expected to report not working.
		login("shop1", "123456");
		assertFalse(SaveUserInfo.isWorking(space));
		// resuming asks nothing
		click(space, R.id.ll_user_state);
		waitFor(() -> "收衣中".equals(text(space, R.id.txt_user_state)));
		assertEquals("1", server.store().staff("shop1").staffstatus);

		// With the backend at version 1 the check reports that the app is current.
		click(space, R.id.ll_user_version);
		waitForToast("当前已是最新版本");
		// Raising the backend's version makes the same check start VersionService instead.
		server.store().setVersion(2, 1);
		click(space, R.id.ll_user_version);
		// A one-element array lets the lambda keep the found intent. getNextStartedService removes
		// intents in start order, so earlier services are passed over until VersionService turns
		// up.
		Intent[] service = new Intent[1];
		waitFor(() -> {
			Intent i = shadowOf(space).getNextStartedService(); // login started PushService before
			if (i != null && i.getComponent().getClassName().equals(VersionService.class.getName())) service[0] = i;
			return service[0] != null;
		});
		// The service is given the same download address that the share dialog shows.
		assertEquals(server.url() + "files/yej-merchant.apk", service[0].getStringExtra("url"));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		UserSpaceActivity space = myAccount(login("shop3", "123456"));
		click(space, R.id.ll_user_pwd);
		ChangePwdActivity pwd = follow(space, ChangePwdActivity.class);
		// A wrong old password is refused, and the screen stays open.
		type(pwd, R.id.et_changepwd_opwd, "111111");
		type(pwd, R.id.et_changepwd_pwd1, "654321");
		type(pwd, R.id.et_changepwd_pwd2, "654321");
		click(pwd, R.id.txt_changepwd_commit);
		waitForToast("原密码错误");
		assertFalse(pwd.isFinishing());

		type(pwd, R.id.et_changepwd_opwd, "123456");
		click(pwd, R.id.txt_changepwd_commit);
		waitForToast("修改成功");
		assertTrue(pwd.isFinishing());
		loginRefused("shop3", "123456");
		login("shop3", "654321");
	}

	@Test
	public void feedbackIsStored() {
		UserSpaceActivity space = myAccount(login("shop1", "123456"));
		click(space, R.id.ll_user_opinion);
		SuggestActivity suggest = follow(space, SuggestActivity.class);
		type(suggest, R.id.et_suggest_content, "希望增加晚间取衣时段");
		click(suggest, R.id.txt_suggest_commit);
		waitForToast("提交成功，我们尽可能的采纳你的意见");
		List<Seed.Feedback> all = server.store().data().feedbacks;
		// The newest feedback entry is the one just sent, tagged with the logged-in username.
		assertEquals("shop1", all.get(all.size() - 1).username);
		assertEquals("希望增加晚间取衣时段", all.get(all.size() - 1).content);
	}

	@Test
	public void topUpAddsToTheMemberWithThatPhone() {
		MainActivity main = login("shop1", "123456");
		tile(main, "会员充值");
		RechargeActivity recharge = follow(main, RechargeActivity.class);
		type(recharge, R.id.et_recharge_money, "50");
		type(recharge, R.id.et_recharge_phone, "13000000000");
		// A phone with no member behind it is refused, and the screen stays open.
		click(recharge, R.id.txt_recharge_commit);
		waitForToast("该手机号码不是会员");
		assertFalse(recharge.isFinishing());

		type(recharge, R.id.et_recharge_phone, "13900139002");
		click(recharge, R.id.txt_recharge_commit);
		waitForToast("充值成功！");
		// compareTo ignores scale; the test expects the member's balance to be exactly 50 after
		// this top-up.
		assertEquals(0, new BigDecimal(50).compareTo(server.store().member("13900139002").balance));
	}

	@Test
	public void subAccountIsCreatedForTheShopAndListed() {
		MainActivity main = login("shop1", "123456");
		// Sent straight through the request class, with no screen; setPassword hashes the password
		// twice before it is sent.
		SubAccountCreateVO vo = new SubAccountCreateVO();
		vo.setUsername("shop1b");
		vo.setRealname("李静");
		vo.setTelephone("13511110009");
		vo.setPassword("246810");
		assertEquals("ok", create(main, vo));
		Seed.Staff staff = server.store().staff("shop1b");
		assertEquals("S001", staff.shopid);
		// The stored form matches Crypto.password of the plain text, which is why logging in later
		// with the plain password works.
		assertEquals(Crypto.password("246810"), staff.password);
		// Sending the same username again is refused with the backend's message.
		assertEquals("用户名已存在", create(main, vo));

		// Holds either the returned list or the error message; a message fails the equality check
		// below.
		Object[] subs = new Object[1];
		new SubAccountQueryRequest(main, "1", true, new ResultListInterface<String>() {
			public void QuerySuccess(ResultTVO<String> data) {
				subs[0] = data.getData();
			}

			public void QueryError(String msg) {
				subs[0] = msg;
			}
		}).send();
		waitFor(() -> subs[0] != null);
		// Exactly the new sub-account is listed for the shop.
		assertEquals(List.of("shop1b"), subs[0]);

		// Logging in as the sub-account saves its realname and the parent shop's id.
		login("shop1b", "246810");
		assertEquals("李静", SaveUserInfo.getRealName(main));
		assertEquals("S001", SaveUserInfo.getShopId(main));
	}

	/**
	 * Returns "ok" on success or the backend's error message, after waiting until one of the
	 * callbacks fills the array.
	 */
	private static String create(Activity activity, SubAccountCreateVO vo) {
		String[] answer = new String[1];
		new SubAccountCreateRequest(activity, vo, true, new ResultObjInterface<String>() {
			public void QuerySuccess(ResultVO<String> data) {
				answer[0] = "ok";
			}

			public void QueryError(String msg) {
				answer[0] = msg;
			}
		}).send();
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** The code the backend "sent by SMS" (it records and prints it). */
	private static String smsCode(String username) {
		// Store.find picks the recorded entry whose username matches.
		return Store.find(server.store().data().smscodes, c -> c.username.equals(username)).code;
	}

	private static void loginRefused(String username, String password) {
		// Expects the login to fail with the wrong-credentials toast.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, username);
		type(login, R.id.et_login_password, password);
		click(login, R.id.txt_login_commit);
		waitForToast("登录失败:用户名或密码错误");
	}

	// ---- helpers for the screens of this area (also used by RunnerAccountTest and MessagesTest)

	static UserSpaceActivity myAccount(MainActivity main) {
		// Opens 我的帐户 from the main screen's tiles and returns the started activity.
		tile(main, "我的帐户");
		return follow(main, UserSpaceActivity.class);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListAdapter rowsOf(ListView list) {
		ListAdapter a = list.getAdapter();
		// A pull-to-refresh list wraps its adapter in HeaderViewListAdapter; unwrapping drops the
		// header rows from counts and positions, so one header and three items count as 3, not 4.
		return a instanceof HeaderViewListAdapter h ? h.getWrappedAdapter() : a;
	}

	static int rows(ListView list) {
		return rowsOf(list).getCount();
	}

	/** The row view the list's adapter makes for item i (header views of a pull-to-refresh list not counted). */
	static View row(ListView list, int i) {
		return rowsOf(list).getView(i, null, list);
	}
}
