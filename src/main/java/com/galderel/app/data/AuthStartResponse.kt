package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Respuesta al iniciar la autenticación. */
@Serializable
data class AuthStartResponse(
    val ok: Boolean = true,
    val message: String = "",
    val devCode: String? = null
)
