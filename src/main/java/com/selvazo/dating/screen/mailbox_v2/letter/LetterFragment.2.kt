package com.selvazo.dating.screen.mailbox_v2.letter

import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.system.activity.SecondaryToolbarActivity

/**
 * Opens the letter in place of the current fragment; the folder defaults to the inbox when not
 * given.
 */
fun SecondaryToolbarActivity.goToLetter(message: MessageWithProfile, mailFolder: String = "in") {
    replaceFragment(
        LetterFragment.newInstance(
            messageWithProfile = message,
            mailFolder = mailFolder
        )
    )
}
