/*
 * Backend stand-in routes for sign-in extras and settings (area: auth, onboarding, settings). Part of the stand-in described in Backend.kt.
 */
package stub.backend

internal fun Backend.authRoutes(): List<Backend.Route> = listOf(
)
