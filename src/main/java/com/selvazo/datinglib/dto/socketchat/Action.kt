/*
 * Names socket chat action strings; only a create action is defined.
 */
package com.selvazo.datinglib.dto.socketchat

object Action {
    const val Create = "create"
}
