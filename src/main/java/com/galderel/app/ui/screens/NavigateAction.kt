/*
 * Click action that moves the app through ctx.go, either straight to a stored route or to the
 * channel screen after recording a channel id.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx

// Built as (ctx, route) it navigates to the route; built as (channelId, ctx) it opens that channel.
class NavigateAction : () -> Unit {
    val ctx: Ctx
    val text: String
    private val opensChannel: Boolean
    constructor(ctx: Ctx, text: String) { this.ctx = ctx; this.text = text; this.opensChannel = false }
    constructor(text: String, ctx: Ctx) { this.ctx = ctx; this.text = text; this.opensChannel = true }
    override fun invoke() {
        if (opensChannel) {
            // OpenChannel.id is written before go, so it already holds this id when the route
            // changes.
            OpenChannel.id = text; ctx.go("channel")
        } else {
            ctx.go(text)
        }
    }
}
