/*
 * Runs one of several zero-argument actions chosen by classId, with first and second cast to
 * different types in each case. The actions cover callbacks, state writes, a WebView script and
 * kotlinx.serialization descriptor building. Some cases return Unit, and the last two return a
 * descriptor or a name-to-index map.
 */
package com.galderel.app.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import coil.disk.`DiskLruCache$$ExternalSyntheticLambda0`
import com.galderel.app.Ctx
import com.galderel.app.data.SimInfo
import com.galderel.app.data.Trigger
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.WriteModeKt

class SpaceLambda31(val first: Any?, val classId: Int, val second: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // Hands the app's key to the Function1 held in first.
                val key = (second as SpaceApp).key
                (first as Function1<Any?, Any?>).invoke(key)
                return Unit
            }
            1 -> {
                val info = second as SimInfo
                // The SimInfo is wrapped in a `DiskLruCache$$ExternalSyntheticLambda0` built with
                // 16, and that wrapper, not the SimInfo, reaches the callback.
                val lambda = `DiskLruCache$$ExternalSyntheticLambda0`(16, info)
                (first as Function1<Any?, Any?>).invoke(lambda)
                return Unit
            }
            2 -> {
                (second as MutableState<Trigger?>).value = first as Trigger
                return Unit
            }
            3 -> {
                val slot = (first as SimInfo).slot
                (second as MutableIntState).intValue = slot
                return Unit
            }
            4 -> {
                val ctx = second as Ctx
                // The script calls window.galderelAppBack if it exists and yields '1' for a truthy
                // result, '0' otherwise or on any error. The string goes to the callback built
                // with ctx.
                val lambda = `MailKt$$ExternalSyntheticLambda0`(1, ctx)
                (first as WebView).evaluateJavascript(
                    "(function(){try{return window.galderelAppBack&&window.galderelAppBack()?'1':'0'}catch(e){return '0'}})()",
                    lambda
                )
                return Unit
            }
            5 -> {
                val serializer = first as EnumSerializer<*>
                val values = serializer.values
                // The descriptor is named by second and holds one non-optional element per enum
                // constant, in declaration order.
                val descriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(second as String, values.size)
                for (e in values) {
                    descriptor.addElement(e.name, false)
                }
                return descriptor
            }
            else -> {
                // Maps element names and their @JsonNames aliases to element indices
                val map = LinkedHashMap<String, Int>()
                val json = second as Json
                val descriptor = first as SerialDescriptor
                // Lowercasing applies only when the Json configuration decodes enums
                // case-insensitively and the descriptor is an enum.
                val caseInsensitive = json.configuration.decodeEnumsCaseInsensitive &&
                    descriptor.kind == SerialKind.ENUM
                val strategy = WriteModeKt.namingStrategy(descriptor, json)
                val elementsCount = descriptor.elementsCount
                for (index in 0 until elementsCount) {
                    // singleOrNull gives null when an element has no JsonNames annotation or has
                    // more than one, and then no aliases are added.
                    val names = descriptor.getElementAnnotations(index).filterIsInstance<JsonNames>().singleOrNull()
                    if (names != null) {
                        for (alias in names.names) {
                            val name = if (caseInsensitive) alias.lowercase() else alias
                            WriteModeKt.`buildDeserializationNamesMap$putOrThrow`(map, descriptor, name, index)
                        }
                    }
                    // An element's own name is added, lowercased, in case-insensitive mode; otherwise
                    // the name given by the Json naming strategy is added, if there is one.
                    val elementName = if (caseInsensitive) descriptor.getElementName(index).lowercase()
                        else strategy?.serialNameForJson(descriptor, index, descriptor.getElementName(index))
                    if (elementName != null) {
                        WriteModeKt.`buildDeserializationNamesMap$putOrThrow`(map, descriptor, elementName, index)
                    }
                }
                // An empty result is returned as emptyMap() rather than the LinkedHashMap.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
        }
    }
}
