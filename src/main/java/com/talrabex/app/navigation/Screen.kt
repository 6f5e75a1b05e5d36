/*
 * Defines each app destination as a singleton carrying its route pattern; Profile, Chat and Vip
 * also build concrete routes by putting an argument into their placeholder.
 */
package com.talrabex.app.navigation

sealed class Screen(val route: String) {
    object Auth : Screen("auth")
    object Onboarding : Screen("onboarding")
    object SwipeDeck : Screen("swipe_deck")
    object Matches : Screen("matches")
    object ChatList : Screen("chat_list")
    object Profile : Screen("profile/{userId}") {
        fun createRoute(userId: String) = "profile/$userId"
    }
    object EditProfile : Screen("profile_edit")
    object Verification : Screen("verification")
    object Nearby : Screen("nearby")
    object Visitors : Screen("visitors")
    object Chat : Screen("chat/{chatId}") {
        fun createRoute(chatId: String) = "chat/$chatId"
    }
    /**
     * The tab is an optional query argument, so createRoute() with no argument yields
     * "vip?tab=vip".
     */
    object Vip : Screen("vip?tab={tab}") {
        fun createRoute(tab: String = "vip") = "vip?tab=$tab"
    }
    object Settings : Screen("settings")
}
