package com.galderel.app.ui.screens

// An invite recipient: email address (may be null) and display name.
data class Recipient(val email: String?, val name: String)
