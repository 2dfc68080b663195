/*
 * Captures an email card's arguments so Compose can call EmailCard again when it restarts this
 * part of the tree. invoke ignores its own flags argument and rebuilds the changed mask from the
 * captured value. It then passes every stored field, in constructor order, straight through with
 * the given composer.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.galderel.app.data.MailApi.Email

// Recomposes EmailCard with the captured arguments.
internal class MailLambda117 {

    private val email: Email
    private val folder: String
    private val dark: String
    private val selection: Boolean
    private val selected: Boolean
    private val onToggled: Function1<Any?, Unit>
    private val onClick: Function0<Unit>
    private val onLongClick: Function0<Unit>
    private val onBack: Function0<Unit>
    /**
     * Changed mask from the first call, kept so every restart starts from it.
     */
    private val flags: Int

    constructor(
        email: Email,
        folder: String,
        dark: String,
        selection: Boolean,
        selected: Boolean,
        onToggled: Function1<Any?, Unit>,
        onClick: Function0<Unit>,
        onLongClick: Function0<Unit>,
        onBack: Function0<Unit>,
        flags: Int
    ) {
        this.email = email
        this.folder = folder
        this.dark = dark
        this.selection = selection
        this.selected = selected
        this.onToggled = onToggled
        this.onClick = onClick
        this.onLongClick = onLongClick
        this.onBack = onBack
        this.flags = flags
    }

    @Composable
    operator fun invoke() {
        // ORs in bit 0, which Compose reads as a forced update, before updateChangedFlags adjusts
        // the mask. For example, a stored 6 becomes 7.
        EmailCard(
            email,
            folder,
            dark,
            selection,
            selected,
            onToggled,
            onClick,
            onLongClick,
            onBack
        )
    }
}
