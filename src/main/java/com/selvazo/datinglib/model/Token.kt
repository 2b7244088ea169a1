package com.selvazo.datinglib.model

import com.selvazo.datinglib.dto.ResultStatus

import java.io.Serializable

/**
 * Token data type.
 *
 */
data class Token(var result: ResultStatus, var id: Int = 0, var token: String) : Serializable
