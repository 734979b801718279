/*
 * Holds a single content string, which is assigned only through setContent.
 */
package com.braberio.yej.merchant.vo.user;

public class SuggestCommitVO {
	private String content;

	public void setContent(String content) {
		this.content = content;
	}
}
