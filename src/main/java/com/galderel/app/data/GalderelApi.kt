/*
 * Serializable data holders for large-file records, responses and requests, nested in an otherwise
 * empty class; their defaults let decoding succeed when fields are absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class GalderelApi {

    @Serializable
    data class BigFile(val id: String = "", val name: String = "", val size: Long = 0, val url: String = "", val parts: List<Int>? = null)
    @Serializable
    data class BigFileRes(val file: BigFile = BigFile())
    @Serializable
    data class BigNew(val name: String, val size: Long, val chatId: String? = null, val days: Int = 30, val poster: String? = null)
    @Serializable
    data class BigAsk(val id: String = "", val url: String = "")
}
