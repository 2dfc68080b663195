/*
 * Backend stand-in routes for Space documents (area: Space). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.spaceRoutes(): List<Backend.Route> = listOf(
)
