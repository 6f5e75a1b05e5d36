/*
 * Renders the login, registration and phone-code forms under a gradient header and a three-tab
 * row, keeping every field in remembered state that the tab branches share. Each button launches a
 * coroutine on the composition scope and raises isLoading, which disables all buttons. It then
 * calls UserRepository and either calls onAuthenticated or shows the failure text below the form.
 * The phone tab needs the server's phone config, sends a code to the composed number, and hands
 * the code check to verifyPhoneOtpStep along with the state holders; an effect calls
 * onAuthenticated once regStep reaches 2.
 */
package com.talrabex.app.feature.auth

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talrabex.app.R
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.designsystem.theme.talraBexPrimaryGradient
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.PhoneConfigResponse
import kotlinx.coroutines.launch

/**
 * Countries offered in the phone tab. The fields read below are code (matched against the server's
 * default_country and sent with the OTP request), name, dial prefix, flag and a sample number used
 * as the placeholder. The first entry stays the choice until the config names another.
 */
private val authCountries = listOf(
    AuthCountryInfo("UA", "Україна", "+380", "🇺🇦", "50 123 4567"),
    AuthCountryInfo("PL", "Польща", "+48", "🇵🇱", "512 345 678"),
    AuthCountryInfo("DE", "Німеччина", "+49", "🇩🇪", "1512 3456789"),
    AuthCountryInfo("MD", "Молдова", "+373", "🇲🇩", "621 12 345")
)

/**
 * Sign-in by email, registration by email, and sign-in by a one-time phone code. The phone flow
 * moves through regStep: 0 enter the number, 1 enter the code, 2 verified.
 */
@Composable
fun AuthScreen(onAuthenticated: () -> Unit) {
    val userRepository = AppContainer.userRepository
    // The scope is tied to this composition, so a request still running when the screen leaves is
    // cancelled, and its isLoading reset never runs.
    val scope = rememberCoroutineScope()

    // White status bar icons over the gradient header; the previous style comes back on leaving.
    val view = LocalView.current
    DisposableEffect(Unit) {
        // The window is reached only when the view's context is itself an Activity; otherwise the
        // controller is null and the status bar is left alone.
        val window = (view.context as? Activity)?.window
        val insetsController = window?.let { WindowCompat.getInsetsController(it, view) }
        // Without a controller, the saved flag defaults to true, the light-status-bar appearance.
        val originalLightStatusBars = insetsController?.isAppearanceLightStatusBars ?: true
        insetsController?.isAppearanceLightStatusBars = false
        // The controller and the saved flag are handed to the result object that the effect
        // returns for disposal.
        StatusBarAppearanceRestore(insetsController, originalLightStatusBars)
    }

    // Tab index: 0 is login, 1 is registration, and any other value is the phone flow.
    var selectedTab by remember { mutableStateOf(0) }
    // email and password are shared by the login and registration tabs, and name by registration
    // and phone, so text typed in one tab is still there in the other.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val birthdate = remember { mutableStateOf("") }
    // One loading flag serves every button on the screen, so while any request runs, all of them
    // are disabled.
    val isLoading = remember { mutableStateOf(false) }
    val generalError = remember { mutableStateOf<String?>(null) }

    // Starts from the defaults of PhoneConfigResponse until the server's config arrives; if that
    // load fails, the defaults stay.
    var phoneConfig by remember { mutableStateOf(PhoneConfigResponse()) }
    var country by remember { mutableStateOf(authCountries.first()) }
    var countryMenuOpen by remember { mutableStateOf(false) }
    var phone by remember { mutableStateOf("") }
    var otpInfo by remember { mutableStateOf<String?>(null) }
    val otpCode = remember { mutableStateOf("") }
    val otpError = remember { mutableStateOf<String?>(null) }
    val regStep = remember { mutableIntStateOf(0) }
    // Recomputed on every recomposition from the chosen dial prefix and only the typed digits, so
    // spaces, dashes and a typed plus are dropped: "+380" with "50 123-45 67" gives
    // "+380501234567".
    val fullPhone = country.dial + phone.filter { it.isDigit() }

    // Runs once when the screen enters composition; a default_country that is not in authCountries
    // leaves the current choice unchanged.
    LaunchedEffect(Unit) {
        userRepository.getPhoneConfig().onSuccess { config ->
            phoneConfig = config
            authCountries.find { it.code == config.default_country }?.let { country = it }
        }
    }

    // Keyed on the step, so the effect restarts on each change and calls onAuthenticated only when
    // the value is 2. The only write in this screen sets 1, and regStep is also handed to
    // verifyPhoneOtpStep.
    LaunchedEffect(regStep.intValue) {
        if (regStep.intValue == 2) onAuthenticated()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(talraBexPrimaryGradient)
                .statusBarsPadding()
                .padding(vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "TalraBex",
                style = MaterialTheme.typography.headlineLarge,
                fontWeight = FontWeight.ExtraBold,
                color = Color.White
            )
            Text(stringResource(R.string.slogan), color = Color.White.copy(alpha = 0.9f))
        }

        // Switching tabs clears the general error but not the OTP error or the phone step, so
        // returning to the phone tab resumes where it was.
        TabRow(selectedTabIndex = selectedTab, contentColor = CoralRose) {
            listOf("Вхід", "Реєстрація", "Телефон").forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab == index,
                    onClick = {
                        selectedTab = index
                        generalError.value = null
                    },
                    text = { Text(title) }
                )
            }
        }

        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (selectedTab) {
                0 -> {
                    AuthTextField(email, "Email", KeyboardType.Email)
                    AuthTextField(password, "Пароль", KeyboardType.Password, isPassword = true)
                    // Clears the old error before the call. On success, onAuthenticated runs
                    // before isLoading is cleared. A failure shows the exception message, which
                    // may be null and then shows nothing.
                    AuthButton("Увійти", isLoading.value) {
                        scope.launch {
                            isLoading.value = true
                            generalError.value = null
                            userRepository.login(email.value, password.value)
                                .onSuccess { onAuthenticated() }
                                .onFailure { generalError.value = it.message }
                            isLoading.value = false
                        }
                    }
                }
                1 -> {
                    AuthTextField(name, "Ім'я")
                    AuthTextField(email, "Email", KeyboardType.Email)
                    AuthTextField(password, "Пароль", KeyboardType.Password, isPassword = true)
                    AuthTextField(birthdate, "Дата народження (РРРР-ММ-ДД)", KeyboardType.Number)
                    AuthButton("Зареєструватися", isLoading.value) {
                        scope.launch {
                            isLoading.value = true
                            generalError.value = null
                            userRepository.register(
                                name = name.value,
                                email = email.value,
                                password = password.value,
                                birthdate = birthdate.value.trim().takeIf { it.isNotBlank() }
                            )
                                .onSuccess { onAuthenticated() }
                                .onFailure { generalError.value = it.message }
                            isLoading.value = false
                        }
                    }
                }
                else -> {
                    // While the config says phone sign-in is disabled, only a notice shows,
                    // whatever the step.
                    if (!phoneConfig.enabled) {
                        Text("Вхід за номером телефону тимчасово недоступний")
                    } else if (regStep.intValue == 0) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The Box anchors the dropdown to the country button; picking an entry
                            // changes the dial prefix and placeholder at once and closes the menu.
                            Box {
                                OutlinedButton(onClick = { countryMenuOpen = true }) {
                                    Text("${country.flag} ${country.dial}")
                                }
                                DropdownMenu(expanded = countryMenuOpen, onDismissRequest = { countryMenuOpen = false }) {
                                    authCountries.forEach { option ->
                                        DropdownMenuItem(
                                            text = { Text("${option.flag} ${option.name} ${option.dial}") },
                                            onClick = {
                                                country = option
                                                countryMenuOpen = false
                                            }
                                        )
                                    }
                                }
                            }
                            Spacer(Modifier.width(8.dp))
                            OutlinedTextField(
                                value = phone,
                                onValueChange = { phone = it },
                                label = { Text("Номер телефону") },
                                placeholder = { Text(country.placeholder) },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                                modifier = Modifier.weight(1f)
                            )
                        }
                        AuthButton("Отримати код", isLoading.value) {
                            scope.launch {
                                isLoading.value = true
                                generalError.value = null
                                // The composed number is sent with the country code. On success,
                                // the server's message is kept for the next step and the form
                                // moves to step 1; a failure keeps step 0 and shows the error.
                                userRepository.sendPhoneOtp(fullPhone, country.code)
                                    .onSuccess {
                                        otpInfo = it.message
                                        regStep.intValue = 1
                                    }
                                    .onFailure { generalError.value = it.message }
                                isLoading.value = false
                            }
                        }
                    } else {
                        // Falls back to a local text naming the composed number when the server
                        // sent no message.
                        Text(otpInfo ?: "Код надіслано на $fullPhone")
                        Text("Бот: @${phoneConfig.bot_username}", color = Color(0xFF6B7280))
                        // Any edit of the code clears its field error, so the error outline lasts
                        // only until the user types again.
                        OutlinedTextField(
                            value = otpCode.value,
                            onValueChange = {
                                otpCode.value = it
                                otpError.value = null
                            },
                            label = { Text("Код з повідомлення") },
                            isError = otpError.value != null,
                            supportingText = otpError.value?.let { { Text(it) } },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth()
                        )
                        // The same name state as the registration tab, offered here for a number
                        // that has no account yet.
                        AuthTextField(name, "Ім'я (для нового акаунта)")
                        AuthButton("Підтвердити", isLoading.value) {
                            scope.launch {
                                isLoading.value = true
                                // The click sets isLoading but does not clear it. The code, name,
                                // loading, step and both error states are passed as MutableState
                                // holders rather than as values.
                                verifyPhoneOtpStep(fullPhone, otpCode, name, isLoading, regStep, generalError, otpError)
                            }
                        }
                    }
                }
            }
            // Shown under whichever tab is active, including the phone tab, since the error state
            // is shared.
            generalError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}

/**
 * Binds one shared MutableState to a single-line field and writes each keystroke back to it;
 * isPassword masks the shown text without changing the stored value.
 */
@Composable
private fun AuthTextField(
    state: MutableState<String>,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false
) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun AuthButton(text: String, isLoading: Boolean, onClick: () -> Unit) {
    // Disabled while isLoading, so a second tap cannot start a parallel request; meanwhile the
    // label is swapped for a small white spinner.
    Button(
        onClick = onClick,
        enabled = !isLoading,
        colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        if (isLoading) {
            CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
        } else {
            Text(text)
        }
    }
}
