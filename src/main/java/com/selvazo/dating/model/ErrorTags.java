/*
 * Non-instantiable holder of string tags for authentication and mail-payment errors.
 */
package com.selvazo.dating.model;

public final class ErrorTags {

	private ErrorTags() {
	}

	public static final String AUTH_ERROR = "auth_error";

	public static final String MAIL_ALREADY_PAID = "1";
	public static final String MAIL_NO_MONEY = "3";
}
