/*
 * Gift contract: fetch the catalog, or send a user a gift with an optional message and privacy
 * flag; both return Result.
 */
package com.talrabex.app.domain.repository

import com.talrabex.app.domain.model.GiftCatalogResponse
import com.talrabex.app.domain.model.SendGiftResponse

interface GiftRepository {
    suspend fun getCatalog(): Result<GiftCatalogResponse>
    suspend fun sendGift(
        userId: String, 
        giftId: Long, 
        message: String? = null, 
        isPrivate: Boolean = false
    ): Result<SendGiftResponse>
}
