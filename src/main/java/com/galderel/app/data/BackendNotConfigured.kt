/*
 * The failure a call reports when there is no Galderel server to send it to; screens show their
 * own explanation for it instead of the raw message.
 */
package com.galderel.app.data

class BackendNotConfigured(message: String = "The Galderel server isn't connected.") : RuntimeException(message)
