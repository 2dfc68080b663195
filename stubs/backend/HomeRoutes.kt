/*
 * Backend stand-in routes for business profile, catalogue, knowledge, WhatsApp and Meta connections (area: home, replies, business). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.homeRoutes(): List<Backend.Route> = listOf(
)
