// Stand-in for the Google sign-in service behind play-services-auth (Google Play services on a
// device), which is not here: it gives the answer that the sign-in screen returns to the app.
package com.selvazo.standin

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers a sign-in request (the Intent of Auth.GoogleSignInApi.getSignInIntent) with the result
 * Intent of a signed-in account whose server auth code is [serverAuthCode]: by default
 * [SERVER_AUTH_CODE], the code the stand-in backend's quick-login/2 accepts; any other is an
 * account the backend doesn't know. It checks nothing the real service would (client id, account,
 * consent): only the stand-in backend gives that code any worth.
 */
object GoogleSignInService {
    const val SERVER_AUTH_CODE = "standin-google-code"

    fun answer(request: Intent, serverAuthCode: String = SERVER_AUTH_CODE): Intent {
        require(request.action == "com.google.android.gms.auth.GOOGLE_SIGN_IN") { "not a sign-in request" }
        val account = JSONObject()
            .put("id", "standin-google-account")
            .put("email", "john.smith@standin.example")
            .put("displayName", "John Smith")
            .put("serverAuthCode", serverAuthCode)
            .put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
            .put("obfuscatedIdentifier", "standin-google-account")
            .put("grantedScopes", JSONArray().put("email"))
        // The library's own reader of a stored account: the one public way to give it a server auth code.
        return Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
    }
}
