/*
 * Adds nothing to PageQuery; it gives the estimate list query its own type.
 */
package com.braberio.yej.merchant.vo.user;

import com.braberio.yej.merchant.vo.PageQuery;

public class EstimateQueryVO extends PageQuery {
}
