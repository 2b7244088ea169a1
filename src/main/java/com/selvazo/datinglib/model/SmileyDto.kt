package com.selvazo.datinglib.model

/**
 * Smiley.
 *
 */
data class SmileyDto(val key: String, val url: String)
