/*
 * Groups a named, identified list of emoji strings for one category.
 */
package com.talrabex.app.ui.components

data class EmojiCategory(
    val id: String,
    val name: String,
    val emojis: List<String>,
)
