/*
 * Pairs a title with body text as an immutable, comparable value.
 */
package com.galderel.app.ui.components

data class InfoPart(val title: String, val body: String)
