/*
 * Reads the build's default gender once to decide whether this build targets men.
 */
package com.selvazo.dating.ext

import com.selvazo.dating.BuildConfig
import com.selvazo.datinglib.dto.Gender

private val isAppForMen = BuildConfig.DEFAULT_GENDER == Gender.Male
fun isAppForMen(): Boolean = isAppForMen
