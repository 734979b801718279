/*
 * Carries an old and a new password for a change request; each setter stores non-empty input only
 * after hashing it twice with CodeUtil.md5.
 */
package com.braberio.yej.merchant.vo.user;

import com.braberio.yej.merchant.utils.CodeUtil;

public class ChangePwdCommitVO {
	private String oldpwd;
	private String newpwd;

	public String getOldpwd() {
		return oldpwd;
	}

	public void setOldpwd(String oldpwd) {
		// Null or empty input is stored as an empty string and is not hashed.
		if (oldpwd == null || oldpwd.length() == 0) {
			this.oldpwd = "";
		} else {
			String md5 = CodeUtil.md5(oldpwd);
			this.oldpwd = CodeUtil.md5(md5);
		}

	}

	public String getNewpwd() {
		return newpwd;
	}

	public void setNewpwd(String newpwd) {
		if (newpwd == null || newpwd.length() == 0) {
			this.newpwd = "";
		} else {
			String md5 = CodeUtil.md5(newpwd);
			this.newpwd = CodeUtil.md5(md5);
		}
	}

}
