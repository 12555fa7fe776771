/*
 * Contract for a login platform whose suspending auth returns an AuthResult, by default code 0
 * with msg "success".
 */
package app.auth

import androidx.fragment.app.FragmentActivity

interface PlatformAuthenticator {

    val platform: String

    suspend fun auth(activity: FragmentActivity): AuthResult

    data class AuthResult(
        val code: Int = 0,
        val msg: String = "success",
        val token: String? = null,
        val ext: Map<String, String> = mapOf(),
        val error: Throwable? = null
    ) {
        companion object;
    }
}
