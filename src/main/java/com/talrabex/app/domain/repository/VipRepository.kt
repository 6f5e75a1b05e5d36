/*
 * Defines the VIP and coin contract: plain lists of coin packages and VIP plans, a nullable
 * VIP-status Flow, and a suspend receipt upload for payments.
 */
package com.talrabex.app.domain.repository

import com.talrabex.app.data.remote.BankDetailsDto
import com.talrabex.app.domain.model.CoinPackage
import com.talrabex.app.domain.model.VipPlan
import kotlinx.coroutines.flow.Flow

interface VipRepository {
    fun getCoinPackages(): List<CoinPackage>
    fun getVipPlans(): List<VipPlan>
    fun isVipActiveStream(): Flow<Boolean?>
    suspend fun refreshPackages()
    /**
     * Gives a nullable value rather than a Result, unlike the receipt submission below.
     */
    suspend fun getBankDetails(): BankDetailsDto?
    suspend fun submitPaymentReceipt(
        packageId: Int? = null,
        sku: String? = null,
        base64Receipt: String,
        notes: String? = null
    ): Result<String>
}
