/*
 * Shows a form for editing the current user's profile, including photos, text fields, a city
 * picker, dating goal, interests and an incognito switch. All form values live in remembered
 * MutableState holders, and those holders are passed to helper functions that read and write them.
 * The load helper runs once when the screen enters composition. A spinner replaces the form while
 * isLoading is true. Photo actions, the incognito switch and saving are launched on the
 * composition's coroutine scope. Three dialogs are driven by state: pendingPhoto, photoToDelete
 * and showCityDialog.
 */
package com.talrabex.app.feature.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.CityDto
import com.talrabex.app.data.remote.InterestDto
import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.feature.profile.EditProfileScreenLambdas as Lambdas
import com.talrabex.app.ui.components.uriToBase64
import kotlinx.coroutines.launch

/**
 * The opt-ins are needed because TopAppBar and FilterChip are experimental Material 3 APIs and
 * FlowRow is an experimental layout API.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun EditProfileScreen(onBack: () -> Unit, onNavigateToVip: () -> Unit) {
    // This is read from the container on every recomposition rather than remembered, so the screen
    // always uses whatever repository the container currently holds.
    val repository = AppContainer.userRepository
    val context = LocalContext.current
    // Coroutines launched on this scope are cancelled when the screen leaves composition, which
    // also cancels any upload, delete or save still running.
    val scope = rememberCoroutineScope()

    // This starts true, so the first frame shows the spinner and the form appears only after
    // something sets it to false.
    val isLoading = remember { mutableStateOf(true) }
    val isSaving = remember { mutableStateOf(false) }
    // These are kept as MutableState objects rather than delegated vars, so that the holders
    // themselves can be passed to the load, save and photo helpers, which write back through them.
    val name = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf("") }
    val selectedCity = remember { mutableStateOf("") }
    val birthdate = remember { mutableStateOf("") }
    val heightText = remember { mutableStateOf("") }
    val occupation = remember { mutableStateOf("") }
    val selectedGoal = remember { mutableStateOf("") }
    // A Set makes each interest name appear at most once, so toggling a chip can never add a
    // duplicate.
    val selectedInterests = remember { mutableStateOf(setOf<String>()) }
    val photosList = remember { mutableStateOf(listOf<ProfilePhotoItem>()) }
    val isIncognito = remember { mutableStateOf(false) }
    val isTogglingIncognito = remember { mutableStateOf(false) }
    val isVip = remember { mutableStateOf(false) }
    val availableCities = remember { mutableStateOf(listOf<CityDto>()) }
    val availableInterests = remember { mutableStateOf(listOf<InterestDto>()) }
    val availableGoals = remember { mutableStateOf(listOf<String>()) }
    // getCurrentUser is called only on the first composition, because remember keeps that value
    // across recompositions.
    val currentUser = remember { mutableStateOf(repository.getCurrentUser()) }
    // This holds the id of the photo whose action is running, or null when none is. Because it is
    // a single value, at most one tile shows a spinner at a time.
    val photoActionLoading = remember { mutableStateOf<Long?>(null) }

    // These are plain delegated vars because only this composable reads and writes them, unlike
    // the holders above.
    var showCityDialog by remember { mutableStateOf(false) }
    var citySearch by remember { mutableStateOf("") }
    // The picked image waits here, as base64, until its visibility is chosen.
    var pendingPhoto by remember { mutableStateOf<String?>(null) }
    // When this is not null, the delete confirmation for that photo is shown.
    var photoToDelete by remember { mutableStateOf<ProfilePhotoItem?>(null) }

    // Cancelling the picker gives a null uri. A null from either the uri or the conversion leaves
    // pendingPhoto unchanged, so no visibility dialog opens.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { uriToBase64(context, it) }?.let { pendingPhoto = it }
    }

    // The Unit key makes this effect run once when the screen enters composition and not again on
    // later recompositions.
    LaunchedEffect(Unit) {
        loadProfileEditData(
            repository, isLoading, name, bio, selectedCity, birthdate, heightText, occupation,
            selectedGoal, selectedInterests, photosList, isIncognito, isVip, availableCities,
            availableInterests, availableGoals, currentUser
        )
    }

    // Confirm uploads the photo as public and the outlined dismiss button uploads it as hidden.
    // Tapping outside only clears pendingPhoto and uploads nothing. Each button clears
    // pendingPhoto before launching so the dialog closes at once, and the captured base64 value
    // outlives that reset.
    pendingPhoto?.let { base64 ->
        AlertDialog(
            onDismissRequest = { pendingPhoto = null },
            title = Lambdas.photoVisibilityTitle,
            text = Lambdas.photoVisibilityColumn,
            confirmButton = {
                Button(
                    onClick = {
                        pendingPhoto = null
                        scope.launch { uploadProfilePhoto(repository, base64, context, photosList) }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                    content = Lambdas.publicButtonText
                )
            },
            dismissButton = {
                OutlinedButton(
                    onClick = {
                        pendingPhoto = null
                        scope.launch { uploadHiddenProfilePhoto(repository, base64, context, photosList) }
                    },
                    content = Lambdas.privateButtonText
                )
            }
        )
    }

    // The photo is captured by the lambda, so clearing photoToDelete to close the dialog does not
    // lose which photo the launched delete should remove.
    photoToDelete?.let { photo ->
        AlertDialog(
            onDismissRequest = { photoToDelete = null },
            title = Lambdas.deletePhotoTitle,
            text = Lambdas.deletePhotoMessage,
            confirmButton = {
                Button(
                    onClick = {
                        photoToDelete = null
                        scope.launch { deleteProfilePhoto(repository, photo, photoActionLoading, context, photosList) }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                    content = Lambdas.deleteButtonText
                )
            },
            dismissButton = {
                TextButton(onClick = { photoToDelete = null }, content = Lambdas.cancelButtonText)
            }
        )
    }

    // The dialog lists only cities whose name contains the search text, and picking one closes it.
    if (showCityDialog) {
        AlertDialog(
            onDismissRequest = { showCityDialog = false },
            title = Lambdas.chooseCityTitle,
            text = {
                Column {
                    OutlinedTextField(
                        value = citySearch,
                        onValueChange = { citySearch = it },
                        placeholder = Lambdas.citySearchPlaceholder,
                        leadingIcon = Lambdas.searchIcon,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Capping the list at 320 dp keeps a long city list from growing the dialog
                    // past that height. The list then scrolls instead.
                    LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                        // The filter runs again on every recomposition. The query is trimmed and
                        // compared without case, and only the name is searched, not the region. An
                        // empty or blank query matches every city, because contains("") is true.
                        // For example, " lviv " becomes "lviv" and matches a city named Lviv.
                        items(availableCities.value.filter { it.name.contains(citySearch.trim(), ignoreCase = true) }) { city ->
                            Text(
                                text = "${city.name}, ${city.region}",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Only the name is stored, even though the row shows
                                        // "name, region". Two cities with the same name in
                                        // different regions therefore end up with the same value.
                                        selectedCity.value = city.name
                                        showCityDialog = false
                                    }
                                    .padding(vertical = 12.dp)
                            )
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showCityDialog = false }, content = Lambdas.closeButtonText)
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = Lambdas.editProfileTitle,
                navigationIcon = { IconButton(onClick = onBack, content = Lambdas.backIcon) }
            )
        }
    ) { innerPadding ->
        if (isLoading.value) {
            // The Scaffold's innerPadding is applied so the spinner is centred below the top bar,
            // not behind it.
            Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = CoralRose)
            }
            // Returning from the Scaffold content lambda skips the whole form while loading.
            return@Scaffold
        }
        // innerPadding is applied outside the scroll so content never slides under the top bar.
        // The 16 dp padding is inside the scroll, so it scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The row scrolls sideways, so any number of 110 dp tiles fits, with the add tile
            // always last.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                photosList.value.forEach { photo ->
                    Box(
                        modifier = Modifier
                            .size(110.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0xFF1E293B))
                    ) {
                        // Crop fills the square tile and cuts off the overflow instead of leaving
                        // empty bars.
                        AsyncImage(
                            model = photo.url,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // The badges stack in the top-left corner. A photo that is both primary
                        // and private shows both badges, primary first.
                        Column(modifier = Modifier.padding(4.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            if (photo.isPrimary) {
                                Surface(color = AmberGold, shape = RoundedCornerShape(6.dp), content = Lambdas.mainPhotoVipBadge)
                            }
                            if (photo.isPrivate) {
                                Surface(color = Color(0xCC7C3AED), shape = RoundedCornerShape(6.dp), content = Lambdas.hiddenBadge)
                            }
                        }
                        // Only the tile whose id matches the running action shows this spinner
                        // over its image.
                        if (photoActionLoading.value == photo.id) {
                            CircularProgressIndicator(color = Color.White, modifier = Modifier.align(Alignment.Center).size(24.dp))
                        }
                        // The action bar sits at the bottom edge on a translucent dark strip so
                        // the white and colored icons stay readable over any photo.
                        Row(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .background(Color(0x99000000)),
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            // The primary photo has no set-main button, so its bar holds only the
                            // privacy and delete buttons.
                            if (!photo.isPrimary) {
                                IconButton(
                                    onClick = { scope.launch { setPrimaryPhoto(photo, repository, photoActionLoading, context, photosList) } },
                                    modifier = Modifier.size(32.dp),
                                    content = Lambdas.setMainIcon
                                )
                            }
                            // The icon shows the result of tapping it. A private photo shows the
                            // visible eye, because tapping would make it visible, and a public
                            // photo shows the crossed-out eye.
                            IconButton(
                                onClick = { scope.launch { togglePhotoPrivacy(photo, repository, photoActionLoading, context, photosList) } },
                                modifier = Modifier.size(32.dp)
                            ) {
                                Icon(
                                    if (photo.isPrivate) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                    contentDescription = if (photo.isPrivate) "Показати фото" else "Приховати фото",
                                    modifier = Modifier.size(16.dp),
                                    tint = Color.White
                                )
                            }
                            // Tapping delete only records the photo, which opens the confirmation
                            // dialog. The repository is called only after the user confirms.
                            IconButton(onClick = { photoToDelete = photo }, modifier = Modifier.size(32.dp), content = Lambdas.deleteIcon)
                        }
                    }
                }
                // This tile opens the system picker limited to image MIME types, and the picked
                // image then goes through the visibility dialog before any upload.
                Box(
                    modifier = Modifier
                        .size(110.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFFFF1F2))
                        .clickable { photoPicker.launch("image/*") }
                ) {
                    // The stored composable lambda is called directly here because Box's content
                    // slot is a lambda, not a parameter that could take it.
                    Lambdas.addPhotoColumn()
                }
            }

            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = Lambdas.nameLabel,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = bio.value,
                onValueChange = { bio.value = it },
                label = Lambdas.aboutLabel,
                placeholder = Lambdas.aboutPlaceholder,
                minLines = 3,
                modifier = Modifier.fillMaxWidth()
            )
            // The field is read-only and ignores typing. The only way to change the city is the
            // dialog, and opening it clears the previous search text.
            OutlinedTextField(
                value = selectedCity.value,
                onValueChange = {},
                readOnly = true,
                label = Lambdas.cityLabel,
                trailingIcon = {
                    IconButton(onClick = { citySearch = ""; showCityDialog = true }, content = Lambdas.cityDropdownIcon)
                },
                modifier = Modifier.fillMaxWidth()
            )
            // The date is free text with no format check on this screen. The placeholder only
            // suggests the year-month-day layout.
            OutlinedTextField(
                value = birthdate.value,
                onValueChange = { birthdate.value = it },
                label = Lambdas.birthDateLabel,
                placeholder = Lambdas.birthDatePlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The number keyboard only changes which keys are offered. Typed or pasted text is
            // stored unfiltered, so heightText can still hold non-digits.
            OutlinedTextField(
                value = heightText.value,
                onValueChange = { heightText.value = it },
                label = Lambdas.heightLabel,
                placeholder = Lambdas.heightValue,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = occupation.value,
                onValueChange = { occupation.value = it },
                label = Lambdas.professionLabel,
                placeholder = Lambdas.professionPlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )

            Text("Мета знайомства", fontWeight = FontWeight.Bold)
            // Goals are single choice. Tapping another chip replaces the selection, and tapping
            // the selected chip keeps it selected, so there is no way to clear a goal here.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                availableGoals.value.forEach { goal ->
                    FilterChip(
                        selected = selectedGoal.value == goal,
                        onClick = { selectedGoal.value = goal },
                        label = { Text(goal) }
                    )
                }
            }

            Text("Інтереси", fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Interests are multiple choice and stored by name. If the set is {Music} and the
                // user taps Music, the set becomes empty; tapping Travel then makes it {Travel}.
                availableInterests.value.forEach { interest ->
                    val selected = interest.name in selectedInterests.value
                    FilterChip(
                        selected = selected,
                        onClick = {
                            selectedInterests.value =
                                if (selected) selectedInterests.value - interest.name else selectedInterests.value + interest.name
                        },
                        label = { Text("${interest.icon} ${interest.name}") }
                    )
                }
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("🕶️ Режим інкогніто", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // The badge only signals VIP status. The switch below stays enabled for
                        // non-VIP users too.
                        if (isVip.value) {
                            Surface(color = Color(0xFFFEF3C7), shape = RoundedCornerShape(6.dp), content = Lambdas.vipLabel)
                        } else {
                            Surface(color = Color(0xFFF1F5F9), shape = RoundedCornerShape(6.dp), content = Lambdas.onlyVipLabel)
                        }
                        Spacer(Modifier.size(8.dp))
                        // The switch shows isIncognito, so it moves only when that holder changes,
                        // not just because it was tapped. It is disabled while isTogglingIncognito
                        // is true, which blocks a second request during the first. The requested
                        // value is passed to toggleIncognito along with both holders.
                        Switch(
                            checked = isIncognito.value,
                            enabled = !isTogglingIncognito.value,
                            onCheckedChange = { checked ->
                                scope.launch { toggleIncognito(repository, checked, isTogglingIncognito, context, isIncognito) }
                            }
                        )
                    }
                    Text("Ваші візити до чужих анкет не буде видно.", color = Color(0xFF64748B))
                    // Non-VIP users get a button that leaves this screen through onNavigateToVip.
                    if (!isVip.value) {
                        Button(
                            onClick = onNavigateToVip,
                            colors = ButtonDefaults.buttonColors(containerColor = AmberGold),
                            content = Lambdas.buyVipButtonText
                        )
                    }
                }
            }

            // The button is disabled while isSaving is true, which prevents a second save from
            // starting during the first.
            Button(
                onClick = {
                    scope.launch {
                        // Only the editable form values are passed. Photos, incognito and the
                        // option lists are handled by their own calls elsewhere on this screen.
                        // onBack is passed on so the save helper can leave the screen.
                        saveProfileEdits(
                            repository, isSaving, name, selectedCity, bio, birthdate, heightText,
                            occupation, selectedGoal, selectedInterests, context, onBack
                        )
                    }
                },
                enabled = !isSaving.value,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
            ) {
                // The label follows isSaving, so it shows the saving text for as long as the
                // button is disabled.
                Text(if (isSaving.value) "Збереження..." else "Зберегти зміни 💾", fontWeight = FontWeight.Bold)
            }
        }
    }
}
