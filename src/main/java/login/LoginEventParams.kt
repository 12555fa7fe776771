/*
 * Holds the position string that goes with a login event; it is required.
 */
package login

data class LoginEventParams(

        val position: String
)
