/*
 * An immutable value holding a provider's name, logo, IMAP and SMTP strings, and SMTP port.
 */
package com.galderel.app.ui.screens

data class MailHost(val name: String, val logo: Int, val imap: String, val smtp: String, val smtpPort: Int)
