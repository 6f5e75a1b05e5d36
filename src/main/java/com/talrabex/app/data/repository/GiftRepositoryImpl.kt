/*
 * Wraps the gift catalog and send-gift API calls in Result values, so HTTP errors, missing bodies
 * and thrown exceptions all become failures instead of propagating. sendGift builds the request
 * and, on an error response, tries to pull a readable message from the JSON error body.
 */
package com.talrabex.app.data.repository

import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.domain.model.GiftCatalogResponse
import com.talrabex.app.domain.model.SendGiftRequest
import com.talrabex.app.domain.model.SendGiftResponse
import com.talrabex.app.domain.repository.GiftRepository
import org.json.JSONObject

class GiftRepositoryImpl : GiftRepository {

    override suspend fun getCatalog(): Result<GiftCatalogResponse> {
        return try {
            val response = NetworkClient.apiService.getGiftCatalog()
            // A successful status with a null body still counts as a failure with the fixed
            // catalog message.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Не вдалося завантажити каталог подарунків"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun sendGift(
        userId: String,
        giftId: Long,
        message: String?,
        isPrivate: Boolean
    ): Result<SendGiftResponse> {
        return try {
            val request = SendGiftRequest(
                gift_id = giftId,
                message = if (message.isNullOrBlank()) null else message,
                is_private = isPrivate
            )
            val response = NetworkClient.apiService.sendGift(userId, request)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                var errMsg = "Не вдалося надіслати подарунок"
                // A malformed error body keeps the default message
                try {
                    val errorJson = response.errorBody()?.string()
                    if (errorJson != null) {
                        // If the JSON lacks a "message" key, optString keeps the same default
                        // text.
                        errMsg = JSONObject(errorJson).optString("message", "Не вдалося надіслати подарунок")
                    }
                } catch (e: Exception) {
                }
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            // Exceptions from the call itself are returned unchanged, not replaced by the default
            // message.
            Result.failure(e)
        }
    }
}
