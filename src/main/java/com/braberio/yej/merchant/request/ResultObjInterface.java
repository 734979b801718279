package com.braberio.yej.merchant.request;

import com.braberio.yej.merchant.vo.ResultVO;

/**
 * 请求 回调
 * 
 * */
public interface ResultObjInterface<T> {
	
	/**
	 * 查询成功
	 * 
	 * */
	public void QuerySuccess(ResultVO<T> obj);
	
	/**
	 * 查询失败
	 * 
	 * */
	public void QueryError(String msg);

}
