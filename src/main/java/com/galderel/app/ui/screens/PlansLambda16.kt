/*
 * Implements a family of one-argument lambdas chosen by classId: each branch casts p1 to the type
 * it expects, then either returns a derived value or performs a side effect and returns Unit. The
 * derived values are copies of Settings or AppState, initial letters, normalized phone numbers and
 * document ids. Passing an argument of the wrong type for the chosen branch throws
 * ClassCastException at the cast. The AppState and Settings branches only build copies and never
 * change the instance they receive. The last branch fills a class descriptor builder with
 * JsonElement's five subtypes, each wrapped in defer so it is resolved lazily.
 */
package com.galderel.app.ui.screens

import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.navigation.NavOptionsBuilder
import com.facebook.CallbackManager
import com.galderel.app.data.AccountSync
import com.galderel.app.data.AppState
import com.galderel.app.data.MailApi
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.data.Settings
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.JsonElement

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class PlansLambda16(val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            // Draws three glows onto the receiving DrawScope, each with a fixed ARGB color and
            // literal position and scale values between 0.20 and 1.0.
            0 -> { val w = p1 as DrawScope; with(w) {
        glow(this, Color(0xFFFF8A00), cx = 0.20f, cy = 0.15f, scale = 0.90f)
        glow(this, Color(0xFF06B6D4), cx = 0.80f, cy = 0.20f, scale = 0.65f)
        glow(this, Color(0xFF7C3AED), cx = 0.85f, cy = 0.85f, scale = 1.0f)
    }; return Unit }
            // Branches 1 and 2 are identical: both release the GalderelVideo and return Unit.
            1 -> { val w = p1 as GalderelVideo; with(w) { release() }; return Unit }
            2 -> { val w = p1 as GalderelVideo; with(w) { release() }; return Unit }
            // Settings presets are built with copy, so the instance passed in is left untouched;
            // this one turns on link scanning, image blocking and tracker blocking, and clears
            // protectionOff.
            3 -> { val w = p1 as Settings; with(w) { return copy(
        scanLinks = true,
        blockImages = true,
        blockTrackers = true,
        protectionOff = false
    ) } }
            // Only scanLinks and protectionOff change here, so blockImages and blockTrackers keep
            // whatever values the input had.
            4 -> { val w = p1 as Settings; with(w) { return copy(
        scanLinks = true,
        protectionOff = false
    ) } }
            // Sets protectionOff alone and leaves the individual protection flags as they were.
            5 -> { val w = p1 as Settings; with(w) { return copy(
        protectionOff = true
    ) } }
            // Uppercases the first character, so "anna" gives "A"; an empty string gives an empty
            // string instead of throwing. Branch 17 does the same.
            6 -> { val w = p1 as String; with(w) { return take(1).uppercase() } }
            7 -> { val w = p1 as PhoneContact; with(w) { return Phone.normalize(number) } }
            // Signs out but keeps the rest of AppState, blanking email and password. Branch 11
            // instead discards the whole state, and branch 18 also passes settings through
            // withMember with null.
            8 -> { val w = p1 as AppState; with(w) { return copy(
        settings = settings.copy(signedOut = true, email = "", password = "")
    ) } }
            // Pops the back stack up to destination id 0, inclusive; branches 10, 12, 14 and 19 do
            // exactly the same.
            9 -> { val w = p1 as NavOptionsBuilder; with(w) { popUpTo(0){inclusive=true} }; return Unit }
            10 -> { val w = p1 as NavOptionsBuilder; with(w) { popUpTo(0){inclusive=true} }; return Unit }
            11 -> { val w = p1 as AppState; with(w) { return AppState() } }
            12 -> { val w = p1 as NavOptionsBuilder; with(w) { popUpTo(0){inclusive=true} }; return Unit }
            13 -> { val w = p1 as AppState; with(w) { return copy(
        settings = settings.copy(statusCatDismissed = true)
    ) } }
            14 -> { val w = p1 as NavOptionsBuilder; with(w) { popUpTo(0){inclusive=true} }; return Unit }
            15 -> { val w = p1 as MailApi.SpaceDoc; with(w) { return id } }
            16 -> { val w = p1 as MailApi.SpaceDoc; with(w) { return id } }
            17 -> { val w = p1 as String; with(w) { return take(1).uppercase() } }
            // Settings first go through AccountSync.withMember with null, and the copy then clears
            // the credentials and sets statusCatDismissed back to false, the opposite of branch
            // 13.
            18 -> { val w = p1 as AppState; with(w) { return copy(
        settings = AccountSync.withMember(settings, null).copy(
            statusCatDismissed = false, signedOut = true, email = "", password = ""
        )
    ) } }
            19 -> { val w = p1 as NavOptionsBuilder; with(w) { popUpTo(0){inclusive=true} }; return Unit }
            20 -> { val w = p1 as WebView; with(w) { return Unit } }
            21 -> { val w = p1 as String; with(w) { return Unit } }
            22 -> { val w = p1 as ValueCallback<*>; with(w) { return false } }
            23 -> { val w = p1 as AppState; with(w) { return copy(settings = settings.copy(linksTagDismissed = true)) } }
            // Detaches the WebView from its parent; because of the safe cast, nothing happens when
            // the parent is null or is not a ViewGroup.
            24 -> { val w = p1 as WebView; with(w) { (parent as? ViewGroup)?.removeView(this) }; return Unit }
            25 -> { val w = p1 as CallbackManager.ActivityResultParameters; with(w) { return Unit } }
            // This is the only branch without a cast, so it accepts any argument, including null,
            // and reports whether it is null.
            26 -> return p1 == null
            // Returns the element itself when it is a CoroutineDispatcher, otherwise null.
            27 -> { val w = p1 as CoroutineContext.Element; with(w) { return this as? CoroutineDispatcher } }
            28 -> { val w = p1 as ClassSerialDescriptorBuilder; with(w) { return Unit } }
            else -> { val w = p1 as ClassSerialDescriptorBuilder; with(w) {
        // JsonPrimitive and JsonLiteral are given CONTEXTUAL kind and JsonNull OBJECT kind; they
        // are bare descriptors with no elements of their own.
        element("JsonPrimitive", defer { buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", SerialKind.CONTEXTUAL) })
        element("JsonNull", defer { buildSerialDescriptor("kotlinx.serialization.json.JsonNull", StructureKind.OBJECT) })
        element("JsonLiteral", defer { buildSerialDescriptor("kotlinx.serialization.json.JsonLiteral", SerialKind.CONTEXTUAL) })
        element("JsonObject", defer { MapSerializer(String.serializer(), JsonElement.serializer()).descriptor })
        element("JsonArray", defer { ListSerializer(JsonElement.serializer()).descriptor })
    }; return Unit }
        }
    }
}

// Resolves the wrapped descriptor on first use, so element descriptors may refer back to JsonElement.
@OptIn(ExperimentalSerializationApi::class)
private fun defer(deferred: () -> SerialDescriptor): SerialDescriptor = object : SerialDescriptor {
    // lazy in its default synchronized mode runs deferred at most once, and every member below
    // forwards to it, so whichever member is read first triggers construction.
    private val original: SerialDescriptor by lazy(deferred)

    override val serialName: String get() = original.serialName
    override val kind: SerialKind get() = original.kind
    override val elementsCount: Int get() = original.elementsCount

    override fun getElementName(index: Int): String = original.getElementName(index)
    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)
}
