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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, capture-free composable lambdas used by the profile details screen.
object `ComposableSingletons$ProfileDetailsScreenKt` {
    /**
     * The row-scoped entries are plain composable lambdas: wrapped by composableLambdaInstance, the
     * runtime's cast of the body to Function3 fails, since a ComposableLambda counts as a Function2.
     * For the others, the integer key passed to composableLambdaInstance identifies the lambda's
     * group for the runtime, so each entry needs a distinct key. Passing false leaves it untracked,
     * which holds because the body reads no outer state.
     */
    internal val `lambda$_686282405`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Написати 💬",
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
    }

    /**
     * Same shape as the message label above, but with an explicit colour. Keeping both at 15.sp
     * and bold keeps the two side-by-side labels visually matched.
     */
    internal val `lambda$_1933211196`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Подарунок 🎁", color = Color(0xFFDB2777),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
    }

    /**
     * Row content of icon, 8.dp gap, then label. contentDescription is null because the text that
     * follows already names the action, so a screen reader is not given it twice.
     */
    internal val `lambda$_1641009884`: @Composable RowScope.() -> Unit = {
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
     * Takes no RowScope, so it is typed as a two-argument function and fits slots that expect
     * plain composable content.
     */
    internal val `lambda$712490931` = composableLambdaInstance(
        712490931,
        false,
        @Composable {
            // The 20.dp padding gives the lock room around it, and Center keeps it in the middle
            // of that box.
            Box(
                modifier = Modifier.padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "🔒", fontSize = 42.sp)
            }
        }) as Function2<Composer, Int, Unit>

    /**
     * The 8.dp by 3.dp padding sits inside the text, so any background drawn behind this label by
     * its container extends past the glyphs.
     */
    internal val `lambda$_1316417124` = composableLambdaInstance(
        -1316417124,
        false,
        @Composable {
            Text(
                text = "VIP-КОНТЕНТ",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color(0xFF78350F),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black)
        }) as Function2<Composer, Int, Unit>

    /**
     * The colour is set here rather than inherited, so the label stays black whatever content
     * colour the surrounding button supplies.
     */
    internal val `lambda$539346558`: @Composable RowScope.() -> Unit = {
        Text(
            text = "👑 Розблокувати з VIP", color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold)
    }

    /**
     * Start arrangement with vertical centring keeps the small lock and the caption on one
     * baseline row. Both use 11.sp so neither outgrows the other.
     */
    internal val `lambda$_368985211` = composableLambdaInstance(
        -368985211,
        false,
        @Composable {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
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
        }) as Function2<Composer, Int, Unit>

    /**
     * These navigation icons carry a contentDescription because, unlike the labelled rows, no text
     * sits beside them to name the action.
     */
    internal val `lambda$176694794` = composableLambdaInstance(
        176694794,
        false,
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Назад",
                tint = Color.White)
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$708962889` = composableLambdaInstance(
        708962889,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "Опції",
                tint = Color.White)
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$_1889926831` = composableLambdaInstance(
        -1889926831,
        false,
        @Composable {
            // This label sets no colour, so it takes the colour from its container; the block
            // entry further down overrides it with red.
            Text(text = "Надіслати подарунок 🎁")
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$1745698644` = composableLambdaInstance(
        1745698644,
        false,
        @Composable {
            // contentDescription is null because the menu item's text already names the action.
            Icon(
                imageVector = Icons.Default.CardGiftcard,
                contentDescription = null,
                tint = Color(0xFFEC4899))
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$_1803041272` = composableLambdaInstance(
        -1803041272,
        false,
        @Composable {
            Text(text = "Поскаржитися")
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$224628555` = composableLambdaInstance(
        224628555,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Default.Flag,
                contentDescription = null,
                tint = Color(0xFFD97706))
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$649176777` = composableLambdaInstance(
        649176777,
        false,
        @Composable {
            Text(
                text = "Заблокувати",
                color = Color(0xFFDC2626))
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$_1618120692` = composableLambdaInstance(
        -1618120692,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Default.Block,
                contentDescription = null,
                tint = Color(0xFFDC2626))
        }) as Function2<Composer, Int, Unit>

    /**
     * Icon-only edit action, so it needs its own contentDescription for accessibility.
     */
    internal val `lambda$750447334` = composableLambdaInstance(
        750447334,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Редагувати профіль",
                tint = Color.White)
        }) as Function2<Composer, Int, Unit>

    /**
     * The VIP and incognito badges share the same padding so they line up when shown together.
     * Weights and colours differ between them.
     */
    internal val `lambda$421384061` = composableLambdaInstance(
        421384061,
        false,
        @Composable {
            Text(
                text = "👑 VIP",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color(0xFFB45309),
                fontSize = 12.sp,
                fontWeight = FontWeight.Black)
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$975432325` = composableLambdaInstance(
        975432325,
        false,
        @Composable {
            Text(
                text = "🕶️ Інкогніто",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
        }) as Function2<Composer, Int, Unit>

    /**
     * Row-scoped version of the report entry. Icon and text share one tint and are 6.dp apart, a
     * tighter gap than the 8.dp in the edit button.
     */
    internal val `lambda$1251399298`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Flag,
            contentDescription = null,
            tint = Color(0xFFD97706))
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Поскаржитися", color = Color(0xFFD97706),
            fontWeight = FontWeight.SemiBold)
    }

    /**
     * Mirrors the report row with the block colour. Keep the gap and weight in step with it so the
     * two buttons match.
     */
    internal val `lambda$_547571093`: @Composable RowScope.() -> Unit = {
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
