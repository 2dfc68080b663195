/*
 * Backend stand-in routes for mail boxes, threads, drafts and Flinbox (area: mail). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.mailRoutes(): List<Backend.Route> = listOf(
)
