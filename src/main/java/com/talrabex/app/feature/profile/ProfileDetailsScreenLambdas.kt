/*
 * Holds fixed pieces of the profile details UI (button labels, menu entries, icons and badges) as
 * composable lambdas in one object. Each val is built once, when the object is first used, and
 * reads no outside state, so any slot that takes one gets the same instance on every
 * recomposition. Those typed `RowScope.() -> Unit` fit Material3 button content slots, which lay
 * their content out in a Row; the others take no receiver. Labels are fixed Ukrainian strings and
 * colours are fixed ARGB values, so a change to a label or tint is made here.
 */
package com.talrabex.app.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, capture-free composable lambdas used by the profile details screen.
object ProfileDetailsScreenLambdas {
    /**
     * Sets no colour, so the text takes the content colour of the button that hosts it;
     * giftButtonText sets its pink explicitly instead.
     */
    internal val messageButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Написати 💬",
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
    }

    internal val giftButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Подарунок 🎁", color = Color(0xFFDB2777),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
    }

    /**
     * The icon is tinted white while the text takes the host button's content colour; the 8.dp
     * Spacer is the only gap between them in the Row.
     */
    internal val editProfileButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            tint = Color.White)
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Редагувати профіль ✏️",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold)
    }

    /**
     * Takes no RowScope, so it fits slots that expect plain composable content.
     */
    internal val privatePhotoLock: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(20.dp),
            contentAlignment = Alignment.Center
        ) {
            // The 20.dp padding around the 42.sp emoji sets the box's size, and the emoji is
            // centred inside it.
            Text(text = "🔒", fontSize = 42.sp)
        }
    }

    /**
     * Has no background of its own; the 8.dp by 3.dp padding only sizes the chip, so whatever is
     * drawn behind the text comes from the caller.
     */
    internal val vipContentLabel: @Composable () -> Unit = {
        Text(
            text = "VIP-КОНТЕНТ",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color(0xFF78350F),
            fontSize = 11.sp,
            fontWeight = FontWeight.Black)
    }

    internal val unlockWithVipButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "👑 Розблокувати з VIP", color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold)
    }

    internal val privatePhotoCaption: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both texts are 11.sp, so the emoji and the caption line up at the same size once the
            // Row centres them vertically.
            Text(
                text = "🔒",
                fontSize = 11.sp
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "Приватне фото (доступно для VIP)",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold)
        }
    }

    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and "Назад" gives it an accessible
     * name.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад",
            tint = Color.White)
    }

    internal val optionsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = "Опції",
            tint = Color.White)
    }

    internal val sendGiftMenuText: @Composable () -> Unit = {
        Text(text = "Надіслати подарунок 🎁")
    }

    /**
     * A null description leaves the icon without an accessible name, so any label has to come from
     * text shown with it.
     */
    internal val sendGiftMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CardGiftcard,
            contentDescription = null,
            tint = Color(0xFFEC4899))
    }

    internal val reportMenuText: @Composable () -> Unit = {
        Text(text = "Поскаржитися")
    }

    /**
     * Uses the same amber as reportButtonContent; change both together to keep the report action
     * one colour.
     */
    internal val reportMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Flag,
            contentDescription = null,
            tint = Color(0xFFD97706))
    }

    /**
     * Uses the same red as blockMenuIcon and blockButtonContent.
     */
    internal val blockMenuText: @Composable () -> Unit = {
        Text(
            text = "Заблокувати",
            color = Color(0xFFDC2626))
    }

    internal val blockMenuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Block,
            contentDescription = null,
            tint = Color(0xFFDC2626))
    }

    /**
     * Unlike the Edit icon in editProfileButtonContent, which has text beside it, this one carries
     * its own description, so it has an accessible name when shown alone.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Редагувати профіль",
            tint = Color.White)
    }

    internal val vipBadge: @Composable () -> Unit = {
        Text(
            text = "👑 VIP",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color(0xFFB45309),
            fontSize = 12.sp,
            fontWeight = FontWeight.Black)
    }

    /**
     * White text with no background of its own, so it is readable only on a darker surface drawn
     * by the caller.
     */
    internal val incognitoBadge: @Composable () -> Unit = {
        Text(
            text = "🕶️ Інкогніто",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold)
    }

    /**
     * Both the icon tint and the text colour are set here, so the host button's content colour
     * does not apply to either.
     */
    internal val reportButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Flag,
            contentDescription = null,
            tint = Color(0xFFD97706))
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Поскаржитися", color = Color(0xFFD97706),
            fontWeight = FontWeight.SemiBold)
    }

    internal val blockButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Block,
            contentDescription = null,
            tint = Color(0xFFDC2626))
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Заблокувати",
            color = Color(0xFFDC2626),
            fontWeight = FontWeight.SemiBold
        )
    }
}
