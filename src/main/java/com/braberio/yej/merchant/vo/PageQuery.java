/*
 * Keeps a page index that starts at 1 and never drops below 1 through prevPage, and a page size of
 * 10 with no setter.
 */
package com.braberio.yej.merchant.vo;

/**
 * 分页查询, 第一页为1
 */
public class PageQuery {
	private int pageindex = 1;
	private int pagesize = 10;

	public void resetPage() {
		pageindex = 1;
	}

	public void nextPage() {
		pageindex++;
	}

	public void prevPage() {
		if (pageindex > 1) pageindex--;
	}

	public boolean isFirstPage() {
		return pageindex == 1;
	}
}
