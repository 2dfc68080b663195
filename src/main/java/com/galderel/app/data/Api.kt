/*
 * The address of the Galderel Space web workspace (dash.example), where the app's web-only
 * sections are made and changed.
 */
package com.galderel.app.data

object Api {
    const val BASE_URL = "https://dash.example"
}
