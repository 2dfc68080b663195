/*
 * Failure for a call that needs the Galderel server when none is set up; screens show their own
 * hint for it instead of the raw message.
 */
package com.galderel.app.data

class BackendNotConfigured(message: String = "The Galderel server isn't configured.") : IllegalStateException(message)
