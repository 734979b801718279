/*
 * Adds no members to PageQuery, so it carries only what PageQuery declares.
 */
package com.braberio.yej.merchant.vo.msg;

import com.braberio.yej.merchant.vo.PageQuery;

public class MsgSysQueryVO extends PageQuery {
}
