/*
 * Backend stand-in routes for chat threads beyond the core ones in Backend.kt: customer details, tags, notes, mode, clear, big files (area: chats). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.chatRoutes(): List<Backend.Route> = listOf(
)
