package com.braberio.yej.merchant.vo;

import java.util.ArrayList;

/**
 * 服务器返回的列表: data 为数组
 */
public class ResultTVO<K> extends ResultVO<ArrayList<K>> {
}
