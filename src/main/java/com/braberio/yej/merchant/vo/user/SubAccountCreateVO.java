package com.braberio.yej.merchant.vo.user;

/**
 * No field is set anywhere in the source (SubAccountCreateRequest has no caller).
 */
public class SubAccountCreateVO {
}
