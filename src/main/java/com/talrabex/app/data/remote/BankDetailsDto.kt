/*
 * Describes card transfer details; any field missing from the payload takes its default.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so BankDetailsDto() with no arguments also builds a complete
 * instance.
 */
@Serializable
data class BankDetailsDto(
    val card_number: String = "0000 0000 0000 0000",
    val card_holder: String = "TalraBex Офіційний рахунок",
    val bank_name: String = "Monobank / ПриватБанк",
    val instructions: String = "Переведіть точну суму на картку, збережіть чек та завантажте його нижче."
)
