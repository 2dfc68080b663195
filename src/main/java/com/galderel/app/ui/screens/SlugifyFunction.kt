/*
 * Lets slugify be passed wherever a String-to-String function is expected.
 */
package com.galderel.app.ui.screens

/** Function reference to slugify. */
private object SlugifyFunction : Function1<String, String> {
    override fun invoke(name: String): String {
        return slugify(name)
    }
}
