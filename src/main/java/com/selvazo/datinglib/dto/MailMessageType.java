/*
 * Message kinds; DTOFactory sets only SHORT or NORMAL, based on the is_short flag.
 */
package com.selvazo.datinglib.dto;

public enum MailMessageType {
	SHORT,
	NORMAL,
	VIDEO
}
