/*
 * Gathers the fixed parts of the edit profile screen as composable lambda values in one object:
 * titles, field labels, placeholders, icons, badges, dialog bodies and button contents. None of
 * them reads state or takes parameters, so every text, size and color is set here, and changing a
 * caption means editing this file. Lambdas typed RowScope.() -> Unit go to slots whose content is
 * laid out in a row, such as button contents. The plain () -> Unit ones go to slots such as
 * titles, labels and icons. Because each value is a property of the object, the same instance
 * reaches its slot on every recomposition.
 */
package com.talrabex.app.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose

/**
 * Fixed composable lambdas of the edit profile screen; they capture nothing from the caller, so
 * each is created once.
 */
internal object EditProfileScreenLambdas {

    // Top app bar
    val editProfileTitle: @Composable () -> Unit = {
        Text("Редагувати профіль", fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * The AutoMirrored arrow flips in right-to-left layouts, so the back icon points the right way
     * in either text direction.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
    }

    // VIP and lock badges
    val vipLabel: @Composable () -> Unit = {
        Text("👑 VIP", fontSize = 10.sp, fontWeight = FontWeight.Black, color = Color(0xFFB45309), modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
    }

    val onlyVipLabel: @Composable () -> Unit = {
        Text("🔒 Тільки VIP", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color(0xFF64748B), modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
    }

    /**
     * The RowScope receiver means this lambda fits only row-content slots and cannot be passed
     * where a plain () -> Unit is expected, and the reverse is also true.
     */
    val buyVipButtonText: @Composable RowScope.() -> Unit = {
        Text("Купити VIP 👑", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF78350F))
    }

    // Input field labels
    val nameLabel: @Composable () -> Unit = { Text("Ваше ім'я") }

    val aboutLabel: @Composable () -> Unit = { Text("Про себе (Опис профілю)") }

    val aboutPlaceholder: @Composable () -> Unit = {
        Text("Розкажіть про свої захоплення, характер та кого ви шукаєте...")
    }

    val cityLabel: @Composable () -> Unit = { Text("Місто проживання") }

    /**
     * Unlike the search icon, this trailing icon has a content description, so accessibility
     * services announce it.
     */
    val cityDropdownIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowDropDown, contentDescription = "Обрати місто")
    }

    val birthDateLabel: @Composable () -> Unit = { Text("Дата народження") }

    val birthDatePlaceholder: @Composable () -> Unit = { Text("РРРР-ММ-ДД") }

    val heightLabel: @Composable () -> Unit = { Text("Зріст (см)") }

    val heightValue: @Composable () -> Unit = { Text("175") }

    val professionLabel: @Composable () -> Unit = { Text("Професія / Рід занять") }

    val professionPlaceholder: @Composable () -> Unit = { Text("Дизайнер, інженер, викладач...") }

    // Privacy toggle buttons
    val publicButtonText: @Composable RowScope.() -> Unit = { Text("👁️ Публічне") }

    val privateButtonText: @Composable RowScope.() -> Unit = { Text("🔒 Приховане") }

    // Photo visibility dialog
    val photoVisibilityTitle: @Composable () -> Unit = {
        Text("Видимість фото", fontWeight = FontWeight.Bold)
    }

    /**
     * This Column is the body of the visibility dialog. It stacks an intro line and one
     * explanation for each privacy option, the same two choices offered by publicButtonText and
     * privateButtonText.
     */
    val photoVisibilityColumn: @Composable () -> Unit = {
        Column {
            Text("Оберіть, як має відображатися це фото:", fontSize = 14.sp, color = Color(0xFF475569))
            // The 12 dp gap after the intro is wider than the 8 dp gap between the two options, so
            // the options read as one group.
            Spacer(Modifier.height(12.dp))
            Text("👁️ Публічне — фото бачать усі користувачі у вашій анкеті.", fontSize = 13.sp, color = Color(0xFF0F172A))
            Spacer(Modifier.height(8.dp))
            // This line has its own color, which sets the hidden option apart from the public one
            // above it.
            Text("🔒 Приховане — фото зберігається у вашому профілі, але приховане від сторонніх очей (ви завжди можете відкрити його пізніше).", fontSize = 13.sp, color = Color(0xFF7C3AED))
        }
    }

    /**
     * The white text assumes a dark or colored button background that the caller provides. On a
     * light container it would be hard to see.
     */
    val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("Видалити", color = Color.White)
    }

    val cancelButtonText: @Composable RowScope.() -> Unit = { Text("Скасувати") }

    // Delete-confirmation dialog
    val deletePhotoTitle: @Composable () -> Unit = { Text("Видалити фото?") }

    /**
     * The message says the action cannot be undone, so this dialog should come before the photo is
     * actually removed.
     */
    val deletePhotoMessage: @Composable () -> Unit = {
        Text("Ви дійсно бажаєте видалити цю фотографію? Цю дію не можна буде скасувати.")
    }

    val closeButtonText: @Composable RowScope.() -> Unit = { Text("Закрити") }

    // City-selection dialog
    val chooseCityTitle: @Composable () -> Unit = {
        Text("Оберіть ваше місто", fontWeight = FontWeight.Bold)
    }

    val citySearchPlaceholder: @Composable () -> Unit = { Text("Пошук міста...") }

    /**
     * A null content description marks the search icon as decorative, so accessibility services
     * skip it.
     */
    val searchIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, contentDescription = null) }

    // Tile overlays in the photo gallery
    val mainPhotoVipBadge: @Composable () -> Unit = {
        Text("🌟 Головне", fontSize = 9.sp, fontWeight = FontWeight.Black, color = Color(0xFF78350F), modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp))
    }

    /**
     * The font size of 9 sp and the small padding match mainPhotoVipBadge, so the badges look
     * alike when they sit on a gallery tile.
     */
    val hiddenBadge: @Composable () -> Unit = {
        Text("🔒 Приховано", fontSize = 9.sp, fontWeight = FontWeight.Bold, color = Color.White, modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp))
    }

    /**
     * At 16 dp, this icon and deleteIcon stay small enough to sit over a photo tile.
     */
    val setMainIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Star, contentDescription = "Зробити головним", modifier = Modifier.size(16.dp), tint = AmberGold)
    }

    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = "Видалити", modifier = Modifier.size(16.dp), tint = Color(0xFFF87171))
    }

    // Add-photo tile
    val addPhotoColumn: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The column fills the tile and centers its content in both directions. A 28 dp icon,
            // a 4 dp spacer and a short label sit in the middle of the add-photo tile at any tile
            // size.
            Icon(Icons.Default.AddPhotoAlternate, contentDescription = "Додати фото", tint = CoralRose, modifier = Modifier.size(28.dp))
            Spacer(modifier = Modifier.height(4.dp))
            Text("+ Додати", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF334155))
        }
    }
}
