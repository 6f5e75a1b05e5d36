/*
 * Wraps the two verification API calls and turns each HTTP outcome into a Result. A successful
 * response with a body becomes success; anything else becomes a failure carrying a message for
 * display.
 */
package com.talrabex.app.data.repository

import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.data.remote.SubmitVerificationRequest
import com.talrabex.app.data.remote.VerificationStatusResponse
import com.talrabex.app.domain.repository.VerificationRepository
import org.json.JSONObject

/**
 * Selfie verification through the API; every call returns a Result and never throws.
 */
class VerificationRepositoryImpl : VerificationRepository {

    /**
     * Sends the gesture code together with a photo that is already Base64 text; on success only
     * the server's message string is kept.
     */
    override suspend fun submitVerification(gestureCode: String, base64Photo: String): Result<String> {
        return try {
            val response = NetworkClient.apiService.submitVerification(
                SubmitVerificationRequest(gesture_code = gestureCode, gesture_photo_base64 = base64Photo)
            )
            val body = response.body()
            if (response.isSuccessful && body != null) {
                Result.success(body.message)
            } else {
                // A missing error body becomes "{}", which parses as an empty object, so optString
                // falls back to the default text; a body that is not JSON reaches the catch and
                // gets the same text.
                val raw = response.errorBody()?.string() ?: "{}"
                val message = try {
                    JSONObject(raw).optString("message", "Помилка надсилання фото на верифікацію")
                } catch (_: Exception) {
                    "Помилка надсилання фото на верифікацію"
                }
                Result.failure(Exception(message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getVerificationStatus(gestureCode: String?): Result<VerificationStatusResponse> {
        return try {
            // A null gestureCode is passed on unchanged. Unlike submit, this call does not read
            // the error body, so every failure gets the same text.
            val response = NetworkClient.apiService.getVerificationStatus(gestureCode)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                Result.success(body)
            } else {
                Result.failure(Exception("Не вдалося завантажити статус верифікації"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
