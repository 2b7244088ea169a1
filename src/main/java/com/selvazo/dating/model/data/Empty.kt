/*
 * Stateless singleton ChatAttachment; its one shared instance makes equality an identity check.
 */
package com.selvazo.dating.model.data

object Empty : ChatAttachment()
