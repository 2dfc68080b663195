/*
 * Backend stand-in routes for plans, payments and reports (area: plans, reports). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.planRoutes(): List<Backend.Route> = listOf(
)
