/*
 * Holds ready-made composable lambdas for the verification screen as fields of one singleton
 * object, so each lambda is created once and can be handed to slot parameters of other
 * composables. Lambdas typed with a RowScope or ColumnScope receiver can only be passed where that
 * scope is supplied; the rest take no receiver. None of them read state or take arguments, so each
 * one draws the same fixed text, icons and colours every time it is invoked.
 */
package com.talrabex.app.feature.verification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the verification screen
@Suppress("unused")
public object VerificationScreenLambdas {
  /**
   * The content description gives screen readers a label for the arrow, and the AutoMirrored icon
   * flips the arrow in right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
          Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
              "Назад")
  }

  internal val selfieTaskLabel: @Composable () -> Unit = {
          Text(text = "🎯 Завдання для селфі", modifier = Modifier.padding(horizontal =
              12.dp,vertical = 4.dp), color = Color.White, fontSize = 11.sp, fontWeight =
              FontWeight.Bold)
  }

  /**
   * The hourglass glyph and the status text sit on one vertically centred row with a 6 dp gap
   * between them. No background is set here, so the banner's backdrop comes from whatever
   * container wraps this lambda.
   */
  internal val pendingStatusBanner: @Composable () -> Unit = {
          Row(modifier = Modifier.padding(horizontal = 16.dp,vertical = 8.dp),
              verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
              Arrangement.Start) {
            Text(text = "\u23F3", fontSize = 14.sp)
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = "Статус: В обробці адміністратором", color = Color(0xFF92400E),
                fontSize = 12.sp, fontWeight = FontWeight.Bold)
          }
  }

  /**
   * The RowScope receiver lets this fill a slot that lays its content out in a row, though the
   * text itself does not use the scope.
   */
  internal val otherGestureButtonText: @Composable RowScope.() -> Unit = {
          Text(text = "🔄 Інший жест", fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * The row has no modifier, so it wraps its content, keeping the emoji and heading centred
   * vertically 8 dp apart.
   */
  internal val title: @Composable () -> Unit = {
          Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
              Arrangement.Start) {
            Text(text = "🛡️", fontSize = 20.sp)
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "Верифікація анкеты",fontSize = 18.sp, fontWeight = FontWeight.Bold)
          }
  }

  /**
   * This uses the same layout as pendingStatusBanner but with white text, which relies on a dark
   * backdrop supplied outside this lambda.
   */
  internal val verifiedBanner: @Composable () -> Unit = {
          Row(modifier = Modifier.padding(horizontal = 16.dp,vertical = 8.dp),
              verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
              Arrangement.Start) {
            Text(text = "🛡️" ,fontSize = 14.sp)
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = "Офіційно перевірена анкета", color = Color.White,fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
          }
  }

  internal val changeSelfieButtonText: @Composable RowScope.() -> Unit = {
          Text(text = "Змінити 🔄", fontSize = 12.sp)
  }

  /**
   * The ColumnScope receiver matches a column slot, yet this nests its own full-width Column
   * padded 20 dp on every side, spacing the heading and the perks 12 dp apart.
   */
  internal val perksCardContent: @Composable ColumnScope.() -> Unit = {
          Column(modifier = Modifier.fillMaxWidth().padding(all = 20.dp),
              verticalArrangement =
              Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            Text(text = "✨ ЧОМУ ВАРТО ПРОЙТИ ВЕРИФІКАЦІЮ?", color = Color(0xFF0F172A),
                fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
            // PerkItem is called once per perk with an emoji, a title and a description, so a perk
            // is added by adding another call.
            PerkItem(emoji = "💙",
                title =
                "Більше довіри та переглядів",
                description =
                "Анкети з синьою галочкою отримують у 3 рази більше взаємних лайків та повідомлень.")
            PerkItem(emoji = "🎁" ,title =
                "100% Безкоштовно + Бонус 50 монет",
                description =
                "Верифікація безкоштовна, а після схвалення модератором ви миттєво отримаєте +50 бонусних монет!")
            PerkItem(emoji = "🚀" ,title =
                "Пріоритет у пошуку",
                description =
                "Ваша анкета показується вище серед інших кандидатів у пошуку людей поруч та у свайпах.")
          }
  }
}
