/*
 * Stand-in for the sign-in service (SMS code and phone sign-in), which can not be reached here:
 * it sends nothing and does no network; any phone signs in, as the user id "user_" + phone.
 */
package signin

object SignInService {
    fun sendCode(phone: String): Result<Unit> = Result.success(Unit)

    fun signIn(phone: String, code: String): Result<String> = Result.success("user_$phone")
}
