/*
 * Takes a new user through six pager steps: gender and who they seek, relationship goal, city,
 * birth date and bio, interests, and photos. It then submits everything in one
 * OnboardingSaveRequest. The choice lists come from one metadata request on entry. Answers sit in
 * local state shared by all pages, so going back keeps them. Next runs missingAnswer for the
 * current page and advances only on null; on the last page it saves through userRepository and
 * calls onComplete on success. Load, photo, validation and save errors share one message line.
 */
package com.talrabex.app.feature.onboarding

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.talrabex.app.R
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.CityDto
import com.talrabex.app.data.remote.InterestDto
import com.talrabex.app.data.remote.OnboardingSaveRequest
import com.talrabex.app.ui.components.uriToBase64
import kotlinx.coroutines.launch

/**
 * Must match the pager's when: pages 0 to 4 have their own branches and the else branch is the
 * photos page, so the last index is 5.
 */
private const val onboardingPageCount = 6

/**
 * The pager moves only by the buttons, so a page's required answer is checked before Next.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OnboardingScreen(onComplete: () -> Unit) {
    val userRepository = AppContainer.userRepository
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState(pageCount = { onboardingPageCount })

    // These lists stay empty until metadata loads. Until then pages 1, 2 and 4 offer nothing to
    // pick, and pages 1 and 2 cannot pass Next.
    var cities by remember { mutableStateOf<List<CityDto>>(emptyList()) }
    var interests by remember { mutableStateOf<List<InterestDto>>(emptyList()) }
    var goals by remember { mutableStateOf<List<String>>(emptyList()) }

    // gender, goal and city start null, and their selectors only ever set a value, never null.
    // lookingFor and selectedInterests are sets, so a tap toggles a value and duplicates cannot
    // occur.
    var gender by remember { mutableStateOf<String?>(null) }
    var lookingFor by remember { mutableStateOf(setOf<String>()) }
    var goal by remember { mutableStateOf<String?>(null) }
    var city by remember { mutableStateOf<String?>(null) }
    var citySearch by remember { mutableStateOf("") }
    var birthdate by remember { mutableStateOf("") }
    var bio by remember { mutableStateOf("") }
    var selectedInterests by remember { mutableStateOf(setOf<String>()) }
    // Each photo keeps its Uri for the thumbnail and its Base64 text for the request, in the order
    // picked.
    var photos by remember { mutableStateOf<List<Pair<Uri, String>>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    var isSaving by remember { mutableStateOf(false) }

    // A cancelled pick returns null and changes nothing. If uriToBase64 returns null, the photo is
    // not added and the message shows; a later good pick does not clear it.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val base64 = uriToBase64(context, uri)
            if (base64 != null) photos = photos + (uri to base64) else error = "Не вдалося прочитати фото"
        }
    }

    // Runs once on entry. On failure, the exception message is shown and all three lists stay
    // empty.
    LaunchedEffect(Unit) {
        userRepository.getOnboardingMeta()
            .onSuccess { meta ->
                cities = meta.cities
                interests = meta.interests
                goals = meta.relationship_goals
            }
            .onFailure { error = it.message }
    }

    // The message for the first required answer on the page that is missing, or null.
    fun missingAnswer(page: Int): String? = when (page) {
        // Gender is checked before lookingFor, so with both missing only the gender message
        // appears. Pages 4 and 5 need nothing.
        0 -> when {
            gender == null -> "Оберіть вашу стать"
            lookingFor.isEmpty() -> "Оберіть, кого ви шукаєте"
            else -> null
        }
        1 -> if (goal == null) "Оберіть мету знайомства" else null
        2 -> if (city == null) "Оберіть місто зі списку" else null
        // Only the shape is checked on the trimmed text: "1995-07-03" passes, while "1995-7-3" and
        // "03.07.1995" fail.
        3 -> if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(birthdate.trim())) "Вкажіть дату народження у форматі РРРР-ММ-ДД" else null
        else -> null
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(20.dp)
    ) {
        // Shows position, not completeness: page 0 gives 1/6, about 0.17, and page 5 gives 1.0.
        LinearProgressIndicator(
            progress = { (pagerState.currentPage + 1) / onboardingPageCount.toFloat() },
            color = CoralRose,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(16.dp))

        HorizontalPager(
            state = pagerState,
            userScrollEnabled = false,
            modifier = Modifier.weight(1f)
        ) { page ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                when (page) {
                    0 -> {
                        StepTitle("TalraBex", stringResource(R.string.onboarding_welcome_sub))
                        Text(stringResource(R.string.onboarding_gender_title), fontWeight = FontWeight.SemiBold)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Stores the API value "male" or "female" while showing the label.
                            // Tapping the selected chip keeps it selected.
                            listOf("male" to "Чоловік", "female" to "Жінка").forEach { (value, label) ->
                                FilterChip(selected = gender == value, onClick = { gender = value }, label = { Text(label) })
                            }
                        }
                        Text("Кого ви шукаєте?", fontWeight = FontWeight.SemiBold)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each tap toggles that value, so both can be chosen. Clearing both
                            // makes page 0 fail again.
                            listOf("male" to "Чоловіків", "female" to "Жінок").forEach { (value, label) ->
                                FilterChip(
                                    selected = value in lookingFor,
                                    onClick = { lookingFor = if (value in lookingFor) lookingFor - value else lookingFor + value },
                                    label = { Text(label) }
                                )
                            }
                        }
                    }
                    1 -> {
                        StepTitle(stringResource(R.string.onboarding_goals_title), null)
                        // The chosen string itself becomes relationship_goal. The RadioButton has
                        // no onClick, so the row's selectable handles the tap.
                        goals.forEach { option ->
                            ListItem(
                                headlineContent = { Text(option) },
                                leadingContent = { RadioButton(selected = goal == option, onClick = null) },
                                modifier = Modifier.selectable(selected = goal == option, onClick = { goal = option })
                            )
                        }
                    }
                    2 -> {
                        StepTitle(stringResource(R.string.choose_city_title), stringResource(R.string.choose_city_subtitle))
                        OutlinedTextField(
                            value = citySearch,
                            onValueChange = { citySearch = it },
                            label = { Text("Пошук міста") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        LazyColumn {
                            // Matches the trimmed search text case-insensitively. The city is
                            // stored by name and stays chosen even when the filter hides it.
                            items(cities.filter { it.name.contains(citySearch.trim(), ignoreCase = true) }) { option ->
                                ListItem(
                                    headlineContent = { Text(option.name) },
                                    supportingContent = { Text(option.region) },
                                    leadingContent = { RadioButton(selected = city == option.name, onClick = null) },
                                    modifier = Modifier.selectable(selected = city == option.name, onClick = { city = option.name })
                                )
                            }
                        }
                    }
                    3 -> {
                        StepTitle("Про вас", null)
                        OutlinedTextField(
                            value = birthdate,
                            onValueChange = { birthdate = it },
                            label = { Text("Дата народження (РРРР-ММ-ДД)") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedTextField(
                            value = bio,
                            onValueChange = { bio = it },
                            label = { Text("Про себе") },
                            minLines = 3,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    4 -> {
                        StepTitle("Ваші інтереси", null)
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier.verticalScroll(rememberScrollState())
                        ) {
                            // Selection is by name; icon only decorates the label, and the request
                            // sends names.
                            interests.forEach { interest ->
                                FilterChip(
                                    selected = interest.name in selectedInterests,
                                    onClick = {
                                        selectedInterests = if (interest.name in selectedInterests) {
                                            selectedInterests - interest.name
                                        } else {
                                            selectedInterests + interest.name
                                        }
                                    },
                                    label = { Text("${interest.icon} ${interest.name}") }
                                )
                            }
                        }
                    }
                    else -> {
                        StepTitle(stringResource(R.string.onboarding_photos_title), stringResource(R.string.onboarding_photos_desc))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Thumbnails load from the local Uri; the Base64 half is used only at
                            // submit.
                            photos.forEach { (uri, _) ->
                                AsyncImage(
                                    model = uri,
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .size(80.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                )
                            }
                        }
                        // Picks one image per launch, and each pick is appended.
                        OutlinedButton(onClick = { photoPicker.launch("image/*") }) {
                            Text("Додати фото")
                        }
                    }
                }
            }
        }

        // The check on each Next press overwrites this message, so a passing check clears an older
        // one; Back also clears it.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Back is hidden on page 0. When it is shown, the weighted spacer pushes the main
            // button to the end; otherwise the main button fills the width.
            if (pagerState.currentPage > 0) {
                OutlinedButton(onClick = {
                    error = null
                    scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
                }) {
                    Text("Назад")
                }
                Spacer(Modifier.weight(1f))
            }
            // Taken from currentPage at composition, so the label and the click path follow the
            // page shown: on page 5 the button reads onboarding_start and saves.
            val isLastPage = pagerState.currentPage == onboardingPageCount - 1
            // Validation runs first on every page, including the last. Only a null result lets the
            // button advance or save.
            Button(
                onClick = {
                    error = missingAnswer(pagerState.currentPage)
                    if (error != null) return@Button
                    if (!isLastPage) {
                        scope.launch { pagerState.scrollToNextPage() }
                        return@Button
                    }
                    scope.launch {
                        isSaving = true
                        // The !! on gender and city rely on the pager moving only through this
                        // button: reaching page 5 means Next passed pages 0 to 2, and those values
                        // are never reset to null. Three photos give one photo_base64 plus two
                        // photos_base64, one photo gives a null photos_base64, and none gives null
                        // for both.
                        userRepository.submitOnboarding(
                            OnboardingSaveRequest(
                                gender = gender!!,
                                looking_for = lookingFor.toList(),
                                city = city!!,
                                birthdate = birthdate.trim(),
                                bio = bio.trim(),
                                relationship_goal = goal,
                                interests = selectedInterests.toList(),
                                photo_base64 = photos.firstOrNull()?.second,
                                photos_base64 = photos.drop(1).map { it.second }.takeIf { it.isNotEmpty() }
                            )
                        )
                            .onSuccess { onComplete() }
                            .onFailure { error = it.message }
                        // Reached after either result of submitOnboarding. While isSaving is true
                        // the button is disabled, which blocks a second submit.
                        isSaving = false
                    }
                },
                enabled = !isSaving,
                colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                modifier = if (pagerState.currentPage > 0) Modifier else Modifier.fillMaxWidth()
            ) {
                if (isSaving) {
                    CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                } else {
                    Text(stringResource(if (isLastPage) R.string.onboarding_start else R.string.onboarding_next))
                }
            }
        }
    }
}

/**
 * Emits its texts straight into the caller's Column, so they take its 12 dp spacing.
 */
@Composable
private fun StepTitle(title: String, subtitle: String?) {
    Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    subtitle?.let { Text(it, color = Color(0xFF6B7280)) }
}
