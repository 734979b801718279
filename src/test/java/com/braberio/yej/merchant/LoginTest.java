/*
 * Logs in through the real login screen against the test backend and checks what a login stores
 * and how failures and expiry are handled. A successful login saves the account data and fills the
 * local garment and accessory tables. A failure shows the backend's message after a fixed prefix.
 * An expired token or session is renewed before the request is retried, and credentials that no
 * longer work end in a message.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.braberio.yej.merchant.sqlite.CListFunction;
import com.braberio.yej.merchant.sqlite.ClothesFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.user.LoginActivity;
import com.braberio.yej.merchant.ui.user.SuggestActivity;
import com.braberio.yej.merchant.utils.SaveUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Crypto;

public class LoginTest extends AppTest {

	@Test
	public void loginOpensTheMainScreenAndStoresTheAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "shop1");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.txt_login_commit);
		Intent main = nextStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Back to the main screen clears the task: CLEAR_TASK only works with NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
		assertTrue(login.isFinishing());

		assertEquals("张丽", SaveUserInfo.getRealName(login));
		assertEquals("S001", SaveUserInfo.getShopId(login));
		// Login also fills the local tables, so these lists are no longer empty afterwards.
		assertFalse(new ClothesFunction(login).getList("0").isEmpty());
		assertFalse(new CListFunction(login).getAccessoryList().isEmpty());
		// Exactly one login reached the backend.
		assertEquals(1, server.store().logins("shop1"));
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "shop1");
		type(login, R.id.et_login_password, "654321");
		// a failed version check, asked before the first login, is shown too
		once("shop/versionCheck.do", AppTest::lost);
		click(login, R.id.txt_login_commit);
		waitForToast("登录失败:请求操作失败");
		// The second press reaches the login call, and the toast shows the backend's own reason
		// after the prefix.
		click(login, R.id.txt_login_commit);
		waitForToast("登录失败:用户名或密码错误");
		// A failed login leaves the stored session id as the empty string.
		assertEquals("", SaveUserInfo.getSessionId(login));
	}

	@Test
	public void expiredSessionLogsInAgainAndExpiredTokenIsFetchedAgain() {
		login("shop1", "123456");
		int tokens = server.store().tokensIssued();
		int logins = server.store().logins("shop1");
		server.store().expireTokens();
		server.store().expireSessions();
		SuggestActivity suggest = open(SuggestActivity.class, new Intent());
		type(suggest, R.id.et_suggest_content, "收衣高峰时段人手不足");
		click(suggest, R.id.txt_suggest_commit);
		waitForToast("提交成功，我们尽可能的采纳你的意见");
		assertEquals(tokens + 1, server.store().tokensIssued());
		// With both expired, one submit costs exactly one new token and one new login before the
		// feedback is saved.
		assertEquals(logins + 1, server.store().logins("shop1"));
		assertEquals("收衣高峰时段人手不足", server.store().data().feedbacks.get(0).content);

		// Stored credentials that no longer log in end in a message after three tries.
		server.store().staff("shop1").password = Crypto.password("654321");
		server.store().expireSessions();
		click(suggest, R.id.txt_suggest_commit);
		waitForToast("当前帐号存在异常，请退出系统后重新登录");
		// The failed submit stores nothing, so the feedback count stays at 1.
		assertEquals(1, server.store().data().feedbacks.size());
	}
}
