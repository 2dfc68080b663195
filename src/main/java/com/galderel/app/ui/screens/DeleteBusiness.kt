/*
 * Deletes the organisation's domain through the API and passes the outcome to the caller.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi

/** Delete a business domain, then report the result and signal the change. */
suspend fun deleteBusiness(org: MailApi.Org, onToast: (String) -> Unit, onChanged: (String?) -> Unit) {
    // onChanged runs only after success, and a failure only shows a toast.
    MailApi.deleteBusiness(org.domain).onSuccess {
        onToast(it)
        onChanged("")
    }.onFailure { onToast(it.message ?: "Couldn't delete.") }
}

/** The accounts screen's delete of the business domain (CrmLambda0 #12). */
@Suppress("UNCHECKED_CAST")
fun accountsScreenTask(org: MailApi.Org, onToast: (Any?) -> Any?, onChanged: (Any?) -> Any?): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
    { deleteBusiness(org, { onToast(it) }, { onChanged(it) }) }
