/*
 * Holds one user's profile as a serializable value whose optional fields fall back to the defaults
 * shown, and derives a display label for the relationship goal from the stored goal or the tag.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Represents a user in the application.
 */
@Serializable
data class User(
    val id: String,
    val name: String,
    val age: Int,
    val gender: Gender = Gender.FEMALE,
    val city: String,
    val bio: String = "",
    val photos: List<String> = emptyList(),
    val profilePhotos: List<ProfilePhotoItem> = emptyList(),
    val datingGoal: DatingGoal = DatingGoal.SERIOUS_RELATIONSHIP,
    val interests: List<String> = emptyList(),
    val coordinates: Coordinates? = null,
    val distanceKm: Int? = null,
    val matchPercentage: Int = 85,
    val isOnline: Boolean = false,
    val verificationStatus: VerificationStatus = VerificationStatus.UNVERIFIED,
    val isVip: Boolean = false,
    val isIncognito: Boolean = false,
    val vipExpiresAt: String? = null,
    val vipFormattedExpires: String? = null,
    val coins: Int = 160,
    val idNumber: Int = 15,
    val isTop: Boolean = false,
    val tag: String = "Серйозні стосунки",
    val birthdate: String? = null,
    val height: Int? = null,
    val occupation: String? = null,
    val relationshipGoal: String? = "Серйозні стосунки",
    val isProfileCompleted: Boolean = true,
    val votePoints: Int = 0,
    val visitCount: Int = 0,
    val isVerified: Boolean = false,
    val subscriptionPlan: String? = null,
    val lookingFor: String? = null,
    val isAdmin: Boolean = false,
    val likesCount: Int = 0,
    val viewsCount: Int = 0
) {
    /**
     * Uses relationshipGoal unless it is null or blank, otherwise tag, then trims and lowercases
     * it to match known codes. For example, " Casual " becomes "casual" and maps to its romance
     * label, and a blank goal with a blank tag gives "" and the serious label. Unmatched text,
     * such as the default Ukrainian tag, is returned trimmed with its case kept.
     */
    val displayRelationshipGoal: String
        get() = when ((relationshipGoal?.takeIf { it.isNotBlank() } ?: tag).trim().lowercase()) {
            "serious", "" -> "Серйозні стосунки"
            "friendship" -> "Спілкування та друзі"
            "casual" -> "Побачення та романтика"
            "travel" -> "Подорожі"
            "not_sure", "not__sure" -> "Поки не визначився(-лась)"
            "single" -> "Серйозні стосунки"
            else -> (relationshipGoal?.takeIf { it.isNotBlank() } ?: tag).trim()
        }
}
