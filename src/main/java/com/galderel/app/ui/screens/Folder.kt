/*
 * Pairs a folder's id with its display label as a value type.
 */
package com.galderel.app.ui.screens

data class Folder(val id: String, val label: String)
