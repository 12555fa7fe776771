/*
 * Wraps a login outcome: code 0 means success, while the platform auth result is checked apart and
 * may be null.
 */
package login

import app.auth.PlatformAuthenticator

data class LoginResult(val authResult: PlatformAuthenticator.AuthResult?,
                       val code: Int,
                       val msg: String = "") {

    val isSuccess: Boolean
        get() = code == 0

    val isAuthSuccess: Boolean
        get() = authResult?.code == 0

    fun vipBindNotAllow(): Boolean = code == 104004

    /**
     * Tests the code passed in, not this result's own code.
     */
    fun isBoundWithoutLogin(code: Int): Boolean = code == 104002

    fun isPlatformAlreadyBoundAnotherAccount(code: Int): Boolean = code == 104003

    companion object
}
