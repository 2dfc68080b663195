/*
 * Pairs a title with body text as an immutable, comparable value.
 */
package com.galderel.app.ui.components

/** A content block shown inside the info bottom sheet ([InfoButton]). */
data class InfoPart(val title: String, val body: String)
