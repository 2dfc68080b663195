/*
 * Click callback that offers url as plain text through the system share chooser.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent

internal class SpaceShareAction(private val context: Context, private val url: String) : () -> Unit {
    override fun invoke() {
        // NEW_TASK on the chooser lets it start from a non-Activity context.
        context.startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url),
            "Share"
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
