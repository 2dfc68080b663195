/*
 * Deletes a box's address and toasts the outcome. onChanged(null) runs only on success.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Box

suspend fun deleteAddressAndReport(box: Box, onToast: (String) -> Unit, onChanged: (Any?) -> Unit) {
    // For example, "fl:abc" becomes "abc". Ids without that prefix are used unchanged.
    val slug = box.id.removePrefix("fl:")
    MailApi.deleteAddress(slug).onSuccess { msg ->
        onToast(msg)
        onChanged(null)
    }.onFailure { onToast(it.message ?: "Couldn't delete.") }
}
