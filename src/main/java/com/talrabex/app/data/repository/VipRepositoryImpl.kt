/*
 * Serves VIP plans, coin packages and bank details, starting from the built-in lists below and
 * replacing them with server data whenever refreshPackages gets a successful, non-empty response.
 * The list getters only read the cached values, so callers must run refreshPackages (directly or
 * through getBankDetails) to see server data. VIP status is derived from the current user stream
 * rather than from any purchase state held here. Payment receipts are posted to the server and
 * every outcome, including exceptions, comes back as a Result.
 */
package com.talrabex.app.data.repository

import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.BankDetailsDto
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.data.remote.SubmitPaymentRequest
import com.talrabex.app.domain.model.CoinPackage
import com.talrabex.app.domain.model.VipPlan
import com.talrabex.app.domain.repository.VipRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class VipRepositoryImpl : VipRepository {

    /**
     * Fallback catalogue, shown until a refresh returns a non-empty VIP list.
     */
    private val defaultVipPlans = listOf(
        VipPlan("1", "talrabex_vip_1month", "1 місяць", 1, "199 ₴", null, false),
        VipPlan("2", "talrabex_vip_3months", "3 місяці", 3, "449 ₴", "-25%", true),
        VipPlan("3", "talrabex_vip_12months", "12 місяців", 12, "1199 ₴", "-50%", false)
    )

    private val defaultCoinPackages = listOf(
        CoinPackage("4", "talrabex_coins_100", "100 монет", 100, "50 ₴", null, null, false, "Вистачить на 2 підняття анкети в ТОП або 2 суперлайки"),
        CoinPackage("5", "talrabex_coins_600", "600 монет", 600, "199 ₴", "+100 бонусом 🚀", "Хіт продажів", true, "Найпопулярніший пакет: 600 монет для активного просування вашого профілю"),
        CoinPackage("6", "talrabex_coins_2000", "2000 монет", 2000, "499 ₴", "+500 бонусом 👑", "Мега-пакет", false, "2000 монет: піднімайте анкету щодня та надсилайте необмежені суперлайки")
    )

    /**
     * No network access here; returns the defaults or whatever the last successful refresh stored.
     */
    override fun getVipPlans(): List<VipPlan> {
        return cachedVipPlans
    }

    override fun getCoinPackages(): List<CoinPackage> {
        return cachedCoinPackages
    }

    override fun isVipActiveStream(): Flow<Boolean> {
        // A null user counts as not VIP, so the stream emits false while signed out.
        return AppContainer.userRepository.getCurrentUserStream().map { user ->
            user?.isVip == true
        }
    }



    /**
     * Stays at its default until a response carries bank_details; a response without them keeps
     * the previous value.
     */
    private var cachedBankDetails: BankDetailsDto = BankDetailsDto()
    /**
     * Declared after defaultVipPlans and defaultCoinPackages on purpose, because Kotlin
     * initialises properties top to bottom. Moving these above the lists would read them before
     * they are set.
     */
    private var cachedVipPlans: List<VipPlan> = defaultVipPlans
    private var cachedCoinPackages: List<CoinPackage> = defaultCoinPackages

    /**
     * Every call triggers a network refresh, and if that fails the last cached or default details
     * are returned.
     */
    override suspend fun getBankDetails(): BankDetailsDto {
        refreshPackages()
        return cachedBankDetails
    }

    override suspend fun refreshPackages() {
        // Any exception or unsuccessful response leaves all three caches untouched; callers get no
        // error signal.
        try {
            val response = NetworkClient.apiService.getShopPackages()
            if (response.isSuccessful && response.body() != null) {
                val dto = response.body()!!
                
                // Parse bank details
                dto.bank_details?.let { cachedBankDetails = it }

                // Convert VIP Plans
                if (dto.vip_packages.isNotEmpty()) {
                    // The server amount is read as days: 90 gives 3 months, 45 gives 1, and 15
                    // gives 0, which is raised to 1. Price is truncated, so 199.99 shows as "199
                    // ₴", and any badge marks the plan popular.
                    cachedVipPlans = dto.vip_packages.map { pack ->
                        VipPlan(
                            id = pack.id.toString(),
                            sku = pack.sku,
                            title = pack.name,
                            durationMonths = (pack.amount / 30).coerceAtLeast(1),
                            priceText = "${pack.price.toInt()} ₴",
                            discountBadge = pack.badge,
                            isPopular = pack.badge != null
                        )
                    }
                }

                // Convert Coin Packages
                if (dto.coin_packages.isNotEmpty()) {
                    // Bonus text depends only on amount: 2000 and above get the +500 text, 600 to
                    // 1999 get the +100 text, and smaller packs get none.
                    cachedCoinPackages = dto.coin_packages.map { pack ->
                        CoinPackage(
                            id = pack.id.toString(),
                            sku = pack.sku,
                            title = pack.name,
                            coins = pack.amount,
                            priceText = "${pack.price.toInt()} ₴",
                            bonusText = if (pack.amount >= 2000) "+500 бонусом 👑" else if (pack.amount >= 600) "+100 бонусом 🚀" else null,
                            badge = pack.badge,
                            isPopular = pack.badge != null,
                            description = pack.description ?: "${pack.amount} монет TalraBex"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Keep fallback packages if API fails
        }
    }

    /**
     * Either packageId or sku may be null; both are passed through unchanged for the server to
     * resolve.
     */
    override suspend fun submitPaymentReceipt(
        packageId: Int?,
        sku: String?,
        base64Receipt: String,
        notes: String?
    ): Result<String> {
        return try {
            val response = NetworkClient.apiService.submitPayment(
                SubmitPaymentRequest(
                    package_id = packageId,
                    sku = sku,
                    payment_proof_base64 = base64Receipt,
                    admin_notes = notes
                )
            )
            if (response.isSuccessful && response.body() != null) {
                val resBody = response.body()!!
                // An HTTP success with success=false still becomes a failure carrying the server's
                // message.
                if (resBody.success) {
                    Result.success(resBody.message)
                } else {
                    Result.failure(Exception(resBody.message))
                }
            } else {
                // The raw error body text becomes the failure message, with a fixed fallback when
                // there is no body.
                val errMsg = response.errorBody()?.string() ?: "Помилка відправки квитанції"
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            // Wraps any exception, including network errors, with a connection-error prefix
            // instead of rethrowing.
            Result.failure(Exception("Помилка підключення: ${e.localizedMessage}"))
        }
    }
}
