/*
 * Coroutine body that navigates to the team start route derived from the current settings, with
 * CtxLambda(11) as the navigation builder.
 */
package com.galderel.app

import kotlinx.coroutines.CoroutineScope

class TeamStartNavigator(private val ctx: Ctx) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val start = teamStart(ctx.state.settings)
        val builder = CtxLambda(11)
        ctx.nav.navigate(start, builder)
    }
}
