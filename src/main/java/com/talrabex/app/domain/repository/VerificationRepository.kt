/*
 * Identity-check contract: submit a gesture code with a Base64 photo, then query status,
 * optionally by gesture code.
 */
package com.talrabex.app.domain.repository

import com.talrabex.app.data.remote.VerificationStatusResponse

interface VerificationRepository {
    suspend fun submitVerification(gestureCode: String, base64Photo: String): Result<String>
    suspend fun getVerificationStatus(gestureCode: String? = null): Result<VerificationStatusResponse>
}
