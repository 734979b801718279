package com.braberio.yej.merchant.request;

import com.braberio.yej.merchant.vo.ResultTVO;

/**
 * 请求 回调
 * 
 * */
public interface ResultListInterface<T> {
	
	/**
	 * 查询成功
	 * 
	 * */
	public void QuerySuccess(ResultTVO<T> obj);
	
	/**
	 * 查询失败
	 * 
	 * */
	public void QueryError(String msg);

}
