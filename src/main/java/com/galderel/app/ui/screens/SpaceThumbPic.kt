/*
 * Fills produced state with a document thumbnail, generating it while holding a thumbLock permit.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

import androidx.compose.runtime.ProduceStateScope

import com.galderel.app.data.MailApi

import kotlinx.coroutines.sync.withPermit

/** آوردن عکس بندانگشتی یک سند */
internal suspend fun ProduceStateScope<Pair<ImageBitmap, String>?>.spaceThumbPic(
    canPreview: Boolean, context: Context, box: String, d: MailApi.SpaceDoc, key: String
) {
    // Returns early when a thumbnail is already set or previews are disallowed.
    if (value != null || !canPreview) return
    val pic = thumbLock.withPermit {
        makeThumbImage(context, box, d, key)
    }
    // Only non-null thumbnails go into thumbMem under key.
    if (pic != null) thumbMem.put(key, pic)
    value = pic
}
