/*
 * Kinds of mail attachment that DTOFactory derives from a short upload code.
 */
package com.selvazo.datinglib.dto;

public enum AttachmentType {
	None,
	Photo,
	Video
}
