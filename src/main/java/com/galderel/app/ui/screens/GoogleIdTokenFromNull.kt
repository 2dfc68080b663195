package com.galderel.app.ui.screens

/**
 * Fetches a Google ID token by calling googleIdToken with null.
 */
private suspend fun googleIdTokenFromNull(): Result<String> = googleIdToken(null)
