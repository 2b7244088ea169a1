/*
 * Pairs a result string with a raw, still-unparsed JsonElement payload.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.JsonElement

data class UploadResult(val result: String, val data: JsonElement)
