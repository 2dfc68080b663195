/*
 * Exposes a suspend entry point that asks GalderelApi to warm up its scanner.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.GalderelApi

suspend fun warmCatalogScanner() { GalderelApi.warmScanner() }
