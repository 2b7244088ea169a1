/*
 * Two genders; mailbox rows map code 1 to Male and other codes to Female.
 */
package com.selvazo.datinglib.dto;

public enum Gender {
    Female,
    Male
}
