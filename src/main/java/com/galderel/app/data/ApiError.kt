/*
 * Exception carrying a message plus an integer code for callers to check.
 */
package com.galderel.app.data

class ApiError(message: String, val code: Int) : Exception(message)
