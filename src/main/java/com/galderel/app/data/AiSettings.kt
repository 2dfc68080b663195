/*
 * The mail AI settings that MailApi.aiSettings(settings) sends as the body of its PATCH; nothing
 * reads any field of them yet, so the class has none and encodes as an empty JSON object.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
class AiSettings
