/*
 * Builds the app's root navigation: a Scaffold whose top and bottom bars appear only on six main
 * tab routes, wrapped around a NavHost that maps each Screen route to its feature screen. The
 * current back stack entry decides both which bars show and which tab is highlighted, so every
 * navigate call recomposes the bars. Feature screens get only callback lambdas and never the
 * controller, so all routing is decided here, including the start destination and where to go
 * after login. Auth state comes from TokenManager and AppContainer.userRepository, while the
 * signed-in user arrives as currentUser.
 */
package com.talrabex.app.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument

import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.domain.model.User
import com.talrabex.app.feature.auth.AuthScreen
import com.talrabex.app.feature.chat.ChatListScreen
import com.talrabex.app.feature.chat.ChatScreen
import com.talrabex.app.feature.matches.MatchesScreen
import com.talrabex.app.feature.nearby.NearbyScreen
import com.talrabex.app.feature.onboarding.OnboardingScreen
import com.talrabex.app.feature.profile.EditProfileScreen
import com.talrabex.app.feature.profile.ProfileDetailsScreen
import com.talrabex.app.feature.settings.SettingsScreen
import com.talrabex.app.feature.swipe.SwipeDeckScreen
import com.talrabex.app.feature.verification.VerificationScreen
import com.talrabex.app.feature.vip.VipScreen
import com.talrabex.app.feature.visitors.VisitorsScreen
import com.talrabex.app.ui.components.TalraBexTopBar

import kotlinx.coroutines.launch

/**
 * Order here is the order shown in the bottom bar, which differs from mainAppRoutes; each entry's
 * route is both what a tap navigates to and what the selection check compares with the current
 * route.
 */
val bottomNavItems = listOf(
    BottomNavItem("Знайомства", Screen.SwipeDeck.route, Icons.Default.LocalFireDepartment),
    BottomNavItem("Поруч", Screen.Nearby.route, Icons.Default.Language),
    BottomNavItem("Гості", Screen.Visitors.route, Icons.Default.Visibility),
    BottomNavItem("Метчі", Screen.Matches.route, Icons.Default.Favorite),
    BottomNavItem("Чат", Screen.ChatList.route, Icons.Default.ChatBubble),
    BottomNavItem("VIP", Screen.Vip.route, Icons.Default.Star)
)

/**
 * Callers supply the controller and drawer callback and may override startDestination, which by
 * default is computed from token and profile state each time the function is called.
 */
@Composable
fun TalraBexNavHost(
    navController: NavHostController,
    currentUser: User?,
    onOpenDrawer: () -> Unit,
    startDestination: String = when {
        // Without a token the user starts on Auth, whatever currentUser holds.
        !TokenManager.isAuthenticated() -> Screen.Auth.route
        // Onboarding is chosen only when a user object is present, so an authenticated session
        // with currentUser null falls through to Nearby.
        currentUser != null && !currentUser.isProfileCompleted -> Screen.Onboarding.route
        else -> Screen.Nearby.route
    }
) {
    // This scope belongs to the host's composition, so a logout launched from Settings is
    // cancelled if the host leaves the composition.
    val scope = rememberCoroutineScope()
    // Collecting the entry as state makes this function recompose after each navigation, which
    // keeps currentRoute and the bars in step with the back stack.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // destination.route is the route pattern as registered, not the filled-in path, so a VIP
    // screen opened with the "coins" argument still reports Screen.Vip.route.
    val currentRoute = navBackStackEntry?.destination?.route

    // Membership in this list, not the bottomNavItems list, decides whether the bars are drawn.
    val mainAppRoutes = listOf(
        Screen.Nearby.route,
        Screen.SwipeDeck.route,
        Screen.Visitors.route,
        Screen.Matches.route,
        Screen.ChatList.route,
        Screen.Vip.route
    )

    // Exact string match: Profile, Chat, Settings, Auth and the other detail routes hide both
    // bars, as does a null currentRoute before the first entry exists.
    val showTopAndBottomBar = currentRoute in mainAppRoutes

    Scaffold(
        topBar = {
            if (showTopAndBottomBar) {
                // Each top bar action sets launchSingleTop so repeated taps do not stack identical
                // destinations.
                TalraBexTopBar(
                    currentUser = currentUser,
                    onOpenDrawer = onOpenDrawer,
                    onVipClick = {
                        navController.navigate(Screen.Vip.createRoute("vip")) {
                            // VIP and coins open the same destination and differ only in the tab
                            // argument given to createRoute.
                            launchSingleTop = true
                        }
                    },
                    onCoinsClick = {
                        navController.navigate(Screen.Vip.createRoute("coins")) {
                            launchSingleTop = true
                        }
                    },
                    onProfileClick = {
                        if (currentUser != null) {
                            // Opens the signed-in user's own profile; with no user loaded, the tap
                            // leads to Auth instead.
                            navController.navigate(Screen.Profile.createRoute(currentUser.id)) {
                                launchSingleTop = true
                            }
                        } else {
                            navController.navigate(Screen.Auth.route) {
                                launchSingleTop = true
                            }
                        }
                    }
                )
            }
        },
        bottomBar = {
            if (showTopAndBottomBar) {
                NavigationBar(
                    tonalElevation = 6.dp
                ) {
                    bottomNavItems.forEach { item ->
                        val isSelected = currentRoute == item.route || (currentRoute == Screen.Vip.route && item.route.startsWith("vip"))
                        // Besides the exact route match, while the VIP destination is shown any
                        // item whose route begins with "vip" is marked selected.
                        NavigationBarItem(
                            selected = isSelected,
                            onClick = {
                                if (!isSelected) {
                                    // Because of the isSelected guard, tapping the tab already
                                    // shown does nothing.
                                    navController.navigate(item.route) {
                                        // Pop back to the Nearby tab, saving the state of the popped tabs
                                        popUpTo(Screen.Nearby.route) {
                                            // Entries above Nearby are popped with their state
                                            // saved, so restoreState below can bring a tab's
                                            // earlier stack back when it is selected again, and
                                            // back from any tab lands on Nearby.
                                            saveState = true
                                        }
                                        // Keeps a single copy of the target tab on top instead of
                                        // pushing another.
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                }
                            },
                            icon = { Icon(item.icon, contentDescription = item.title) },
                            label = { Text(item.title, fontSize = 10.sp, maxLines = 1) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = CoralRose,
                                selectedTextColor = CoralRose,
                                indicatorColor = CoralRose.copy(alpha = 0.15f)
                            )
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(innerPadding)
        ) {
            // Onboarding Entry
            composable(Screen.Onboarding.route) {
                // Completion moves to Nearby and removes Onboarding inclusively, so back cannot
                // return to it.
                OnboardingScreen(
                    onComplete = {
                        navController.navigate(Screen.Nearby.route) {
                            popUpTo(Screen.Onboarding.route) { inclusive = true }
                        }
                    }
                )
            }

            // Authentication
            composable(Screen.Auth.route) {
                // The user is read from the repository when the callback runs, not from the
                // currentUser parameter captured at the last composition; a null user counts as
                // complete and goes to Nearby.
                AuthScreen(
                    onAuthenticated = {
                        val user = AppContainer.userRepository.getCurrentUser()
                        val nextDestination = if (user != null && !user.isProfileCompleted) {
                            Screen.Onboarding.route
                        } else {
                            Screen.Nearby.route
                        }
                        navController.navigate(nextDestination) {
                            // Auth is removed inclusively, so back from the next screen does not
                            // return to login.
                            popUpTo(Screen.Auth.route) { inclusive = true }
                        }
                    }
                )
            }

            // Tab 2: Nearby
            composable(Screen.Nearby.route) {
                // Tab screens push Profile and Chat with no options, so these stack above the tab,
                // hide the bars, and back returns to the tab.
                NearbyScreen(
                    onNavigateToProfile = { userId ->
                        navController.navigate(Screen.Profile.createRoute(userId))
                    },
                    onNavigateToChat = { chatId ->
                        navController.navigate(Screen.Chat.createRoute(chatId))
                    }
                )
            }

            // Tab 1: Swipe Deck
            composable(Screen.SwipeDeck.route) {
                // Among the tabs, only the swipe deck also links to VIP, always opening its "vip"
                // tab.
                SwipeDeckScreen(
                    onNavigateToProfile = { userId ->
                        navController.navigate(Screen.Profile.createRoute(userId))
                    },
                    onNavigateToChat = { chatId ->
                        navController.navigate(Screen.Chat.createRoute(chatId))
                    },
                    onNavigateToVip = {
                        navController.navigate(Screen.Vip.createRoute("vip"))
                    }
                )
            }

            // Tab 3: Visitors
            composable(Screen.Visitors.route) {
                VisitorsScreen(
                    onNavigateToProfile = { userId ->
                        navController.navigate(Screen.Profile.createRoute(userId))
                    },
                    onNavigateToChat = { chatId ->
                        navController.navigate(Screen.Chat.createRoute(chatId))
                    }
                )
            }

            // Tab 4: Matches
            composable(Screen.Matches.route) {
                MatchesScreen(
                    onNavigateToProfile = { userId ->
                        navController.navigate(Screen.Profile.createRoute(userId))
                    },
                    onNavigateToChat = { chatId ->
                        navController.navigate(Screen.Chat.createRoute(chatId))
                    }
                )
            }

            // Tab 5: Chat List
            composable(Screen.ChatList.route) {
                // The chat list links only to single conversations.
                ChatListScreen(
                    onNavigateToChat = { chatId ->
                        navController.navigate(Screen.Chat.createRoute(chatId))
                    }
                )
            }

            // Other Routes
            composable(
                route = Screen.Chat.route,
                arguments = listOf(navArgument("chatId") { type = NavType.StringType })
            ) { backStackEntry ->
                val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
                // A missing chatId argument becomes an empty string, which ChatScreen receives
                // unchanged.
                ChatScreen(
                    chatId = chatId,
                    onBack = { navController.popBackStack() }
                )
            }

            // When the userId argument is absent, the id falls back first to the signed-in user's
            // id and then to the fixed literal "1".
            composable(
                route = Screen.Profile.route,
                arguments = listOf(navArgument("userId") { type = NavType.StringType })
            ) { backStackEntry ->
                val userId = backStackEntry.arguments?.getString("userId") ?: currentUser?.id ?: "1"
                // Messaging from a profile pushes Chat on top, so back from that chat returns to
                // the profile.
                ProfileDetailsScreen(
                    userId = userId,
                    onBack = { navController.popBackStack() },
                    onMessageClick = { chatId ->
                        navController.navigate(Screen.Chat.createRoute(chatId))
                    },
                    onEditClick = {
                        navController.navigate(Screen.EditProfile.route)
                    },
                    onNavigateToVip = {
                        navController.navigate(Screen.Vip.createRoute("vip"))
                    }
                )
            }

            // Edit profile takes no argument; it is reached from Profile and from Settings.
            composable(Screen.EditProfile.route) {
                EditProfileScreen(
                    onBack = { navController.popBackStack() },
                    onNavigateToVip = { navController.navigate(Screen.Vip.createRoute("vip")) }
                )
            }

            composable(
                route = Screen.Vip.route,
                arguments = listOf(
                    navArgument("tab") {
                        type = NavType.StringType
                        // The default lets this destination match when no tab is supplied; the ?:
                        // "vip" below repeats the same fallback in case arguments is null.
                        defaultValue = "vip"
                    }
                )
            ) { backStackEntry ->
                val initialTab = backStackEntry.arguments?.getString("tab") ?: "vip"
                VipScreen(
                    initialTabRoute = initialTab,
                    onBack = { navController.popBackStack() }
                )
            }

            composable(Screen.Settings.route) {
                // Unlike the other screens, Settings can leave the signed-in area through
                // onLogOut.
                SettingsScreen(
                    onBack = { navController.popBackStack() },
                    onLogOut = {
                        scope.launch {
                            // Logout runs inside scope.launch, as a coroutine rather than directly
                            // in the click handler.
                            logoutAndNavigateToAuth(navController)
                        }
                    },
                    onNavigateToProfile = { navController.navigate(Screen.EditProfile.route) },
                    onNavigateToVip = { navController.navigate(Screen.Vip.createRoute("vip")) }
                )
            }

            composable(Screen.Verification.route) {
                // Verification only offers back, popping to whatever screen opened it.
                VerificationScreen(
                    onBack = { navController.popBackStack() }
                )
            }
        }
    }
}
