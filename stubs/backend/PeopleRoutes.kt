/*
 * Backend stand-in routes for contacts, bulk SMS and the CRM pipeline (area: contacts, bulk, CRM). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.peopleRoutes(): List<Backend.Route> = listOf(
)
