/*
 * Starts editing the service at index by first seeding newKind with its current kind and then
 * setting editing to that index.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.Service

internal class ServiceEditAction(
    private val service: Service,
    private val index: Int,
    private val newKind: MutableState<in String?>,
    private val editing: MutableState<in Int?>,
) : () -> Unit {
    override fun invoke() {
        newKind.value = service.kind
        editing.value = index
    }
}
