/*
 * Stand-in for Google's sign-in service, which can't be had here: the credential provider that
 * the phone's Credential Manager asks for a "Sign in with Google" credential (on a phone, Play
 * services answers). It signs in one made-up Google account and hands over its ID token, a JWT
 * that names the account, the issuer and the app's server client id as audience; it is not
 * signed (no Google key here), and the backend stand-in reads it at /v1/auth/google. The test
 * host installs it on its phone (Host.fresh). Only what Credential Manager calls is here.
 */
package stub.google

import android.content.Context
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class GoogleSignInStandIn(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
        if (option == null) {
            executor.execute { callback.onError(NoCredentialException("No Google account was asked for.")) }
            return
        }
        val now = System.currentTimeMillis() / 1000
        val token = listOf(
            buildJsonObject { put("alg", "none"); put("typ", "JWT") },
            buildJsonObject {
                put("iss", "https://accounts.google.com"); put("aud", option.serverClientId); put("sub", SUBJECT)
                put("email", EMAIL); put("email_verified", true); put("name", NAME); put("iat", now); put("exp", now + 3600)
            },
        ).joinToString(".", postfix = ".") { Base64.encodeToString(it.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        val credential = GoogleIdTokenCredential.Builder().setId(EMAIL).setIdToken(token).setDisplayName(NAME).build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) = executor.execute { callback.onError(CreateCredentialUnsupportedException("Google sign-in saves no credentials.")) }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    companion object {
        /** The made-up account that is signed in on this phone. */
        const val EMAIL = "kwame.google@example.com"
        const val NAME = "Kwame Boateng"
        const val SUBJECT = "109876543210"
    }
}
