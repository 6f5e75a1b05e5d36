/*
 * Holds the onboarding option lists, deserialized from JSON; any list missing from the payload
 * defaults to empty.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingMetaResponse(
    val cities: List<CityDto> = emptyList(),
    val interests: List<InterestDto> = emptyList(),
    val relationship_goals: List<String> = emptyList(),
)
