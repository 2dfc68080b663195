/*
 * Turns text typed into one field into an updated Service and passes it to onChange.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.Service
import kotlinx.serialization.json.JsonPrimitive

internal class FieldValueAction(
    private val onChange: (Service?) -> Unit,
    private val service: Service,
    private val spec: FieldSpec,
) : (String) -> Unit {
    override fun invoke(v: String) {
        // Input is cut to 80 characters, and blank text passes null instead of a JSON string.
        val service1 = service.with(
            spec.key,
            v.take(80).takeIf { it.isNotBlank() }?.let { JsonPrimitive(it as String) }
        )
        onChange(service1)
    }
}
