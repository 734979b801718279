/*
 * Adds nothing to PageQuery; it gives this query its own type while inheriting everything else.
 */
package com.braberio.yej.merchant.vo.history;

import com.braberio.yej.merchant.vo.PageQuery;

public class HandHistroyQueryVO extends PageQuery{
}
