/*
 * Direction of a mail message, stored on MailMessageDTO and copied to MailMessage.
 */
package com.selvazo.datinglib.dto;

public enum MailDirection {
	INC,
	OUT
}
