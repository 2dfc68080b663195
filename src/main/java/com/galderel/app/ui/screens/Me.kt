/*
 * Me is a Turn that carries one piece of text.
 */
package com.galderel.app.ui.screens

data class Me(val text: String) : Turn
