/*
 * Checks the login screen's own input checks with no backend: the username is checked before the
 * password, so each press names only the first empty field.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.braberio.yej.merchant.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void emptyFieldsAreRefused() {
		// Built directly with Robolectric, so no login helper or server is involved.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.txt_login_commit).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_login_username)).setText("shop1");
		activity.findViewById(R.id.txt_login_commit).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
