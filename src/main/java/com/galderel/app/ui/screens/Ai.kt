/*
 * Holds one AI turn: question, answer text and an integer state.
 */
package com.galderel.app.ui.screens

private data class Ai(
  val question: String,
  val text: String,
  val state: Int,
) : Turn
