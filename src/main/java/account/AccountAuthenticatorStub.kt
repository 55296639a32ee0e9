/*
 * An account authenticator in which every operation is a no-op. Each override returns null and
 * never touches the response object, so the system gets no account, credential check, token,
 * label, property bundle or feature result from it.
 */
package account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.content.Context
import android.os.Bundle

class AccountAuthenticatorStub(context: Context) :
  AbstractAccountAuthenticator(context) {
  override fun editProperties(
    response: AccountAuthenticatorResponse?, accountType: String?
  ): Bundle? {
    return null
  }

  override fun addAccount(
    response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
    requiredFeatures: Array<String>?, options: Bundle?
  ): Bundle? {
    return null
  }

  override fun confirmCredentials(
    response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?
  ): Bundle? {
    return null
  }

  override fun getAuthToken(
    response: AccountAuthenticatorResponse?, account: Account?,
    authTokenType: String?, options: Bundle?
  ): Bundle? {
    return null
  }

  /**
   * Returns null instead of a readable label, whatever token type is asked for.
   */
  override fun getAuthTokenLabel(authTokenType: String?): String? {
    return null
  }

  override fun updateCredentials(
    response: AccountAuthenticatorResponse?, account: Account?,
    authTokenType: String?, options: Bundle?
  ): Bundle? {
    return null
  }

  override fun hasFeatures(
    response: AccountAuthenticatorResponse?, account: Account?, features: Array<String>?
  ): Bundle? {
    return null
  }
}
