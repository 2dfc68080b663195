/*
 * Holds data shapes as nested classes: a page of threads with counts, plus serializable shapes for
 * a prescan request, a people list and an outbound file.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class MailApi {

    /** Page of threads with unread, needs and draft counts. */
    data class Page(
        val threads: List<Any?>,
        val unread: Int,
        val needs: Int?,
        val drafts: Int?,
    )

    /**
     * box may be left out when constructing, and then holds null.
     */
    @Serializable data class PrescanReq(val name: String, val data: String, val box: String? = null)
    /**
     * The defaults here and in Person let decoding succeed when people, email or name are missing
     * from the input.
     */
    @Serializable data class PeopleRes(val people: List<Person> = emptyList())
    @Serializable data class Person(val email: String = "", val name: String? = null)
    // Outbound file attachment: file name, type and data.
    @Serializable data class OutFile(val name: String, val type: String, val data: String)
}
