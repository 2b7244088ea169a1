/*
 * Passed through to createObject; none of the shown mappers read it.
 */
package com.selvazo.dating.db.abs;

public enum FetchType {
	EAGER, LAZY
}
