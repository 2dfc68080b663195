/*
 * Pieces of the "Galderel Relay" phone contact that AccountSync writes: a mobile phone row for one
 * relay number, and the app logo as the contact photo.
 */
package com.galderel.app.data

import android.content.ContentProviderOperation
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract
import biz.galderel.app.R
import java.io.ByteArrayOutputStream

object RelayContact {
    /** An insert of one mobile number; the caller adds the raw contact id. */
    fun phoneOp(number: String): ContentProviderOperation.Builder =
        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)

    /** The logo as PNG bytes, or null when it can't be decoded. */
    fun logo(context: Context): ByteArray? =
        BitmapFactory.decodeResource(context.resources, R.drawable.galderel_logo)?.let { b ->
            ByteArrayOutputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it); it.toByteArray() }
        }
}
