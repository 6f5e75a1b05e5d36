/*
 * Drives selfie verification. The screen loads the verification status, then shows either a
 * verified banner, a pending banner, or the gesture task with a selfie picker and a submit button.
 * All screen state lives in remembered holders that refreshStatus and submitSelfieVerification
 * write and the layout only reads, so each reload or submission shows up through recomposition.
 * Any error or success message and the perks card always appear below the status section.
 */
package com.talrabex.app.feature.verification

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.designsystem.theme.dislikeRed
import com.talrabex.app.core.designsystem.theme.likeGreen
import com.talrabex.app.core.designsystem.theme.superlikeBlue
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.VerificationStatusResponse
import kotlinx.coroutines.launch

/**
 * Selfie verification: the server picks a gesture to show on the photo; the form is hidden while a
 * request is pending or once the profile is verified.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerificationScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val verificationRepo = AppContainer.verificationRepository
    // Stays null until the first successful load, which is what selects the spinner branch below.
    val verificationData = remember { mutableStateOf<VerificationStatusResponse?>(null) }
    // Starts true so the spinner is already showing before the first load begins.
    val isLoadingData = remember { mutableStateOf(true) }
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val selectedSelfieUri = remember { mutableStateOf<Uri?>(null) }
    // Picks any image type; a cancelled pick returns null, which keeps any earlier selection.
    val selfiePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) selectedSelfieUri.value = uri
    }

    // Unit key makes this run once each time the screen enters composition. The first request
    // passes no gesture, and the work runs in the remembered scope, not in the effect's own.
    LaunchedEffect(Unit) {
        refreshStatus(scope, verificationRepo, null, isLoadingData, verificationData)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = VerificationScreenLambdas.title,
                navigationIcon = {
                    IconButton(onClick = onBack, content = VerificationScreenLambdas.backIcon)
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val data = verificationData.value
            // The spinner shows only while loading; if the first load fails, data stays null and
            // this section stays empty, leaving only the messages and the perks card.
            if (data == null) {
                if (isLoadingData.value) CircularProgressIndicator(color = CoralRose)
            } else if (data.is_verified) {
                // Checked before status, so a verified profile shows this banner even if status is
                // "pending".
                Surface(shape = RoundedCornerShape(20.dp), color = superlikeBlue, content = VerificationScreenLambdas.verifiedBanner)
            } else if (data.status == "pending") {
                // Exact match on "pending"; an unverified profile with any other status falls
                // through to the task form.
                Surface(shape = RoundedCornerShape(20.dp), color = Color(0xFFFEF3C7), content = VerificationScreenLambdas.pendingStatusBanner)
            } else {
                // The server-chosen gesture is both shown in the card and passed to the
                // submission.
                val gesture = data.current_gesture
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Surface(shape = RoundedCornerShape(12.dp), color = CoralRose, content = VerificationScreenLambdas.selfieTaskLabel)
                        Text(gesture.icon, fontSize = 48.sp)
                        Text(gesture.title, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                        Text(gesture.description, fontSize = 13.sp, color = Color(0xFF64748B), textAlign = TextAlign.Center)
                        // Picks a random gesture other than the current one and reloads with it;
                        // with available A, B, C and current B it picks A or C. If the current
                        // gesture is the only one, randomOrNull gives null and nothing happens.
                        // The button is disabled while a load is running, so reloads do not
                        // overlap.
                        OutlinedButton(
                            onClick = {
                                data.available_gestures.filter { it.code != gesture.code }.randomOrNull()?.let {
                                    refreshStatus(scope, verificationRepo, it, isLoadingData, verificationData)
                                }
                            },
                            enabled = !isLoadingData.value,
                            content = VerificationScreenLambdas.otherGestureButtonText
                        )
                    }
                }

                // Before a selfie is chosen only the picker button shows; afterwards a
                // confirmation with a change option and the submit button replace it.
                if (selectedSelfieUri.value == null) {
                    Button(
                        onClick = { selfiePicker.launch("image/*") },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
                    ) {
                        Text("📸 Обрати селфі з жестом")
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("✅ Селфі обрано", color = likeGreen, fontWeight = FontWeight.Bold)
                        // Changing relaunches the same picker; cancelling it keeps the current
                        // selfie.
                        TextButton(onClick = { selfiePicker.launch("image/*") }, content = VerificationScreenLambdas.changeSelfieButtonText)
                    }
                    Button(
                        onClick = {
                            scope.launch {
                                // Gets the current gesture, the form and message states, and also
                                // the screen scope, loading flag and status holder; the button
                                // stays disabled while isSubmitting is true.
                                submitSelfieVerification(
                                    context, verificationRepo, gesture, isSubmitting, errorMessage,
                                    successMessage, selectedSelfieUri, scope, isLoadingData, verificationData
                                )
                            }
                        },
                        enabled = !isSubmitting.value,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
                    ) {
                        Text("Надіслати на перевірку")
                    }
                }
            }

            // The messages sit outside the status branches, so they stay visible when a reload
            // moves the screen to a different branch.
            errorMessage.value?.let { Text(it, color = dislikeRed, fontSize = 13.sp) }
            successMessage.value?.let { Text(it, color = likeGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold) }

            // The perks card is shown in every state, below the status section and the messages.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                content = VerificationScreenLambdas.perksCardContent
            )
        }
    }
}
