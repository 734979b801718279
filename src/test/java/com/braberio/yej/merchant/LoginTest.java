package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.braberio.yej.merchant.sqlite.CListFunction;
import com.braberio.yej.merchant.sqlite.ClothesFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.user.LoginActivity;
import com.braberio.yej.merchant.utils.SaveUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		assertFalse(new ClothesFunction(login).getList("0").isEmpty());
		assertFalse(new CListFunction(login).getAccessoryList().isEmpty());
		assertEquals(1, server.store().logins("shop1"));
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "shop1");
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.txt_login_commit);
		waitForToast("登录失败:用户名或密码错误");
		assertEquals("", SaveUserInfo.getSessionId(login));
	}
}
