/*
 * Builds one detail field change and hands the new service to update. Single fields are set or
 * cleared, and list fields gain or lose value.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.Service
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

internal class DetailFieldUpdate(
    private val update: (Service) -> Unit,
    private val spec: FieldSpec,
    private val service: Service,
    private val remove: Boolean,
    private val value: String,
) : () -> Unit {
    override fun invoke() {
        update(
                if (spec.type == "one") service.with(spec.key, if (remove) null else JsonPrimitive(value))
                else {
                    // The minus operator drops only the first equal entry, and an emptied list
                    // then becomes null, as when removing "b" from ["b"].
                    val next = service.list(spec.key).let { if (remove) it - value else it + value }
                    service.with(spec.key, if (next.isEmpty()) null else JsonArray(next.map { JsonPrimitive(it) }))
                }
            )
    }
}
