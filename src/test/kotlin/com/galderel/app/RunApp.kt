package com.galderel.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the app in its host (README, "Run the app"); kept out of the normal test run by the pom.
 * Starts the backend stand-in, launches MainActivity on a fresh phone, waits for the splash to go
 * and prints the screen it reached and the text on it.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun run() {
        Host.fresh()
        println("Backend stand-in: ${Host.backend.url}")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("splash")).fetchSemanticsNodes().isEmpty() }
            compose.waitForIdle()
            val lines = mutableListOf<String>()
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.TestTag)?.let { lines += "[$it]" }
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
                n.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "<${it.text}>" }
                n.children.forEach(::walk)
            }
            compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = true)
                .forEach(::walk)
            println("MainActivity is on its first screen; on screen ([route] then its text):")
            lines.forEach { println("  $it") }
        }
    }
}
