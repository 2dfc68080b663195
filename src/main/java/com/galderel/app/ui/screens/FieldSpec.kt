/*
 * Describes one form field; options and hint default to empty.
 */
package com.galderel.app.ui.screens

class FieldSpec(val key: String, val label: String, val type: String, val options: List<String> = emptyList(), val hint: String = "")
