/*
 * Bundles a result status with one message and one profile.
 */
package com.selvazo.datinglib.dto

class MailMessageResultDTO(
    val result: ResultStatus,
    val message: MessageDTO,
    val profile: ProfileDTO
)
