/*
 * Checked exception type that carries no message or fields of its own.
 */
package com.braberio.yej.merchant.utils;

public class TokenException extends Exception {
	private static final long serialVersionUID = 1L;
}
