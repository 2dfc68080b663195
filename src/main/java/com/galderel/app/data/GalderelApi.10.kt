/*
 * Serializable payload shapes for tags, team lists and simulated requests; response fields default
 * to empty lists or false, so payloads missing those fields still decode.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

object GalderelApi {
    @Serializable data class TagsReq(val tags: List<String>)
    @Serializable data class TagsRes(val tags: List<String> = emptyList())
    @Serializable data class TeamList(val members: List<TeamPerson> = emptyList(), val canManage: Boolean = false)
    /**
     * Only route is required; the other fields default to null.
     */
    @Serializable data class SimRequest(val route: String, val id: Long? = null, val status: String? = null, val known: List<String>? = null)
}
