/*
 * Reloads the current user through the shared container, then stores the repository's bank details
 * in a Compose state that observers read.
 */
package com.talrabex.app.feature.vip

import androidx.compose.runtime.MutableState
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.BankDetailsDto
import com.talrabex.app.domain.repository.VipRepository

suspend fun loadBankDetails(
    vipRepository: VipRepository,
    bankDetails: MutableState<BankDetailsDto?>
) {
    AppContainer.userRepository.loadCurrentUser()
    bankDetails.value = vipRepository.getBankDetails()
}
