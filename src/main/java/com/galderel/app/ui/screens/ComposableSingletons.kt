/*
 * Holds fixed slot content for screens: icons, placeholder hints, labels and illustration
 * wrappers, all as properties of one nested singleton. Each property is a parameterless composable
 * lambda, built once when the object is first used, so every caller shares the same instance
 * instead of making a new lambda. None of them reads arguments or state; their only inputs are the
 * icon vectors, strings and colors written inside them. Several entries have identical content but
 * are separate values, so editing one leaves its twins unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.AddComment
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galderel.app.ui.theme.F

object ComposableSingletons {

    // Shared stateless composable slots (icons, placeholders, labels) used by the screens.
    object CrmKt {

        /**
         * The only search icon here tinted with F.muted; searchIcon, phoneContactsSearchIcon and
         * contactsSearchIcon keep the default tint. A null content description means screen
         * readers skip it.
         */
        val lambda_1: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = null,
                tint = F.muted
            )
        }

        /**
         * Hint drawn in F.muted at 60% opacity, since copy(alpha = 0.6f) replaces the color's
         * alpha. It is lighter than the other placeholders here, which set no color.
         */
        val lambda_2: @Composable () -> Unit = {
            Text(
                text = "New stage, e.g. Paid",
                color = F.muted.copy(alpha = 0.6f)
            )
        }

        val phoneExamplePlaceholder: @Composable () -> Unit = {
            Text(text = "e.g. 024 123 4567")
        }

        val phoneIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Phone,
                contentDescription = null
            )
        }

        /**
         * Unlike the decorative icons, it carries the description "Clear" so the action is
         * announced. It shares the muted tint of lambda_1.
         */
        val clearIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Clear",
                tint = F.muted
            )
        }

        val phoneUsageSupportingText: @Composable () -> Unit = {
            Text(text = "For calls, SMS and follow-ups.")
        }

        val newTagPlaceholder: @Composable () -> Unit = {
            Text(text = "New tag, e.g. Site visit")
        }

        /**
         * Same content as smsMoreIcon, with a white tint and a "More" description.
         */
        val listMoreIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.MoreVert,
                contentDescription = "More",
                tint = Color.White
            )
        }

        /**
         * The auto-mirrored arrow flips in right-to-left layouts. Its content matches smsBackIcon.
         */
        val listBackIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White
            )
        }

        /**
         * 26.dp replaces Material's default 24dp icon size. With no tint given, the color comes
         * from the surrounding content color.
         */
        val newSmsIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.AddComment,
                contentDescription = "New SMS",
                modifier = Modifier.size(26.dp)
            )
        }

        val phoneNumberLabel: @Composable () -> Unit = {
            Text(text = "Phone number")
        }

        val messageLabel: @Composable () -> Unit = {
            Text(text = "Message")
        }

        val smsBackIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White
            )
        }

        val smsMoreIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.MoreVert,
                contentDescription = "More",
                tint = Color.White
            )
        }

        val searchNameOrNumberPlaceholder: @Composable () -> Unit = {
            Text(text = "Search name or number")
        }

        val searchIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = null
            )
        }

        val searchPhoneContactsPlaceholder: @Composable () -> Unit = {
            Text(text = "Search your phone contacts")
        }

        val phoneContactsSearchIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = null
            )
        }

        val listNamePlaceholder: @Composable () -> Unit = {
            Text(text = "List name")
        }

        val searchContactsPlaceholder: @Composable () -> Unit = {
            Text(text = "Search your contacts")
        }

        val contactsSearchIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = null
            )
        }

        /**
         * Calls the illustration composables with no arguments, so they fit the same no-parameter
         * slot type as the icons and texts.
         */
        val artReplies: @Composable () -> Unit = {
            ArtReplies()
        }

        val artRobot: @Composable () -> Unit = {
            ArtRobot()
        }

        val artGrowth: @Composable () -> Unit = {
            ArtGrowth()
        }

        val linkAddressPlaceholder: @Composable () -> Unit = {
            Text(text = "Web address or email")
        }

        val linkTextPlaceholder: @Composable () -> Unit = {
            Text(text = "Text to show (optional)")
        }

        val meLabel: @Composable () -> Unit = {
            Text(text = "Me")
        }

        /**
         * Unlike the white back arrows, this one is tinted with MsInk.
         */
        val mailBackIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = MsInk
            )
        }

        /**
         * Hardcoded labels for the two TLS connection modes. Like every string here, they are not
         * read from string resources.
         */
        val sslTlsLabel: @Composable () -> Unit = {
            Text(text = "SSL/TLS")
        }

        val startTlsLabel: @Composable () -> Unit = {
            Text(text = "STARTTLS")
        }
    }
}
