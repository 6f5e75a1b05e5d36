/*
 * Starts a status reload in the given scope and reports the loading flag and the result through
 * the caller's state holders.
 */
package com.talrabex.app.feature.verification

import androidx.compose.runtime.MutableState
import com.talrabex.app.data.remote.GestureDto
import com.talrabex.app.data.remote.VerificationStatusResponse
import com.talrabex.app.domain.repository.VerificationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reloads the verification status for the gesture in use; a failed load keeps the last data.
 */
internal fun refreshStatus(
    scope: CoroutineScope,
    verificationRepo: VerificationRepository,
    currentGesture: GestureDto?,
    isLoadingData: MutableState<Boolean>,
    verificationData: MutableState<VerificationStatusResponse?>
) {
    // Returns at once while the load runs in scope, so callers need not suspend.
    scope.launch {
        isLoadingData.value = true
        // A null gesture sends a null code; only a success replaces verificationData, and
        // isLoadingData is cleared once the call returns either way.
        verificationRepo.getVerificationStatus(currentGesture?.code).onSuccess { verificationData.value = it }
        isLoadingData.value = false
    }
}
