/*
 * Hosts the app's whole Compose UI: a theme, one nav controller, and a modal drawer wrapped around
 * TalraBexNavHost. The start screen is picked once from TokenManager; after that, three launched
 * effects redirect the user. One runs a startup profile check that can send the user to Auth or
 * Onboarding. One watches the user stream's profile-completion flag. One polls notifications every
 * six seconds, plays a sound and shows a toast. Drawer items report route strings that are mapped
 * to nav-controller calls, while the nav host opens the drawer through a callback.
 */
package com.talrabex.app

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talrabex.app.core.designsystem.theme.TalraBexTheme
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.core.sound.SoundManager
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.navigation.TalraBexNavHost
import com.talrabex.app.navigation.Screen
import com.talrabex.app.ui.components.TalraBexDrawerContent
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps no fields; all state lives in the composition, so recreating the activity runs onCreate
 * again and restarts every effect below.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TalraBexTheme {
                val navController = rememberNavController()
                val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
                val scope = rememberCoroutineScope()

                // Stays null until the repository stream emits, and this same nullable value is
                // handed to both the drawer and the nav host.
                val currentUser by AppContainer.userRepository.getCurrentUserStream().collectAsState(initial = null)
                
                // Authentication status is read synchronously from TokenManager
                val isAuthenticated = TokenManager.isAuthenticated()

                // Has no keys, so the choice is fixed for this composition even if authentication
                // later changes; later screen changes happen only through navigate calls.
                val startDestination = remember {
                    if (isAuthenticated) Screen.Nearby.route else Screen.Auth.route
                }

                // Keyed on Unit, so it runs once each time this content enters composition, not on
                // recomposition.
                LaunchedEffect(Unit) {
                    if (TokenManager.isAuthenticated()) {
                        // Sync user data silently on startup to verify tokens
                        val profileResult = AppContainer.userRepository.loadCurrentUser()
                        // Failure alone does not redirect; token state is read again after the
                        // load. A failure that leaves TokenManager still authenticated keeps the
                        // user on the current screen.
                        if (profileResult.isFailure && !TokenManager.isAuthenticated()) {
                            // Session is completely expired or invalidated
                            navController.navigate(Screen.Auth.route) {
                                // Popping up to 0 inclusively removes every back-stack entry, so
                                // Back cannot return to a screen from the ended session.
                                popUpTo(0) { inclusive = true }
                            }
                        } else if (profileResult.isSuccess && profileResult.getOrNull()?.isProfileCompleted == false &&
                            // When the user stream got there first, a second Onboarding entry would
                            // drop the answers already given.
                            navController.currentDestination?.route != Screen.Onboarding.route
                        ) {
                            // Only an explicit false triggers this; a null isProfileCompleted
                            // counts as not false and leaves navigation alone.
                            navController.navigate(Screen.Onboarding.route) {
                                popUpTo(0) { inclusive = true }
                            }
                        }
                    }
                }

                // Immediately navigate to onboarding if user is logged in but profile is incomplete
                LaunchedEffect(currentUser?.isProfileCompleted) {
                    // The key changes when the first user value arrives or when the flag flips, so
                    // this rechecks then; both a token and a loaded user are required.
                    if (TokenManager.isAuthenticated() && currentUser != null) {
                        if (currentUser!!.isProfileCompleted == false) {
                            // Auth is excluded as well, so a user on the login screen is not
                            // pulled into Onboarding by a stale stream value.
                            val currentDest = navController.currentDestination?.route
                            // Avoid infinite navigate loops
                            if (currentDest != Screen.Onboarding.route && currentDest != Screen.Auth.route) {
                                navController.navigate(Screen.Onboarding.route) {
                                    popUpTo(0) { inclusive = true }
                                }
                            }
                        }
                    }
                }

                // Background notification polling
                LaunchedEffect(isAuthenticated) {
                    // Uses the value read during composition; when it is false, no polling happens
                    // until a recomposition changes it and restarts the effect.
                    if (!isAuthenticated) return@LaunchedEffect
                    // Zero marks that no poll has succeeded yet, so the first successful reply
                    // only sets the cursor.
                    var lastPollId = 0L
                    while (isActive) {
                        // Read before the request, so a failed first poll keeps the next attempt
                        // as a first poll. A first reply with latest_id 0 does too. Example: the
                        // first reply has latest_id 42, so the cursor becomes 42 and nothing is
                        // shown; a later reply with new items and latest_id 45 moves it to 45.
                        val firstPoll = lastPollId == 0L
                        try {
                            val response = NetworkClient.apiService.pollNotifications(lastPollId)
                            if (response.isSuccessful && response.body() != null) {
                                val pollResponse = response.body()!!
                                if (firstPoll) {
                                    // Initial setup: skip notifications from before this session started
                                    lastPollId = pollResponse.latest_id
                                } else if (pollResponse.new_notifications.isNotEmpty()) {
                                    // Taking the maximum keeps the cursor from moving backwards if
                                    // a reply reports a smaller id.
                                    lastPollId = max(lastPollId, pollResponse.latest_id)
                                    
                                    // Inspect the notification types
                                    var hasLike = false
                                    var hasMessage = false
                                    var hasGift = false
                                    
                                    // Types are compared in lower case; any type outside these
                                    // five sets no flag.
                                    for (notif in pollResponse.new_notifications) {
                                        when (notif.type.lowercase()) {
                                            "like", "superlike", "match" -> hasLike = true
                                            "message" -> hasMessage = true
                                            "gift" -> hasGift = true
                                        }
                                    }
                                    
                                    // Play one sound: gift over like over message; message sound is the fallback
                                    when {
                                        hasGift -> SoundManager.playGiftSound()
                                        hasLike -> SoundManager.playLikeSound()
                                        hasMessage -> SoundManager.playMessageSound()
                                        else -> SoundManager.playMessageSound()
                                    }
                                    
                                    // Show a toast for the LATEST notification
                                    val latest = pollResponse.new_notifications.lastOrNull()
                                    if (latest != null) {
                                        // A server-supplied icon wins; otherwise the emoji is
                                        // chosen by type, with a bell for unknown types.
                                        val icon = latest.icon ?: when (latest.type.lowercase()) {
                                            "like" -> "❤️"
                                            "superlike" -> "⭐"
                                            "match" -> "💖"
                                            "message" -> "💬"
                                            "gift" -> "🎁"
                                            else -> "🔔"
                                        }
                                        // Only one toast appears per poll, however many
                                        // notifications arrived, and it uses the activity as its
                                        // context.
                                        Toast.makeText(
                                            this@MainActivity,
                                            "$icon ${latest.title}\n${latest.message}",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else if (pollResponse.latest_id > 0L) {
                                    // With no new items, a positive latest_id still advances the
                                    // cursor; for example, a cursor of 45 and a reply of 47
                                    // becomes 47, with no sound or toast.
                                    lastPollId = max(lastPollId, pollResponse.latest_id)
                                }
                            }
                        } catch (e: Exception) {
                            // Silently retry on next interval if polling fails
                        }
                        // Runs after every pass, whether it succeeded or failed, so passes start
                        // six seconds plus the request time apart.
                        delay(6000L) // Poll every 6 seconds
                    }
                }

                val navBackStackEntry by navController.currentBackStackEntryAsState()
                // Falls back to the start route before the nav host has produced a back-stack
                // entry.
                val currentRoute = navBackStackEntry?.destination?.route ?: startDestination

                // Handle physical device "Back" button press when drawer is open
                BackHandler(enabled = drawerState.isOpen) {
                    scope.launch { drawerState.close() }
                }

                // Gestures only while the drawer is open, never on the Auth screen
                val drawerGesturesEnabled = drawerState.isOpen && currentRoute != Screen.Auth.route

                // While the drawer is closed, gestures are off, so it opens only through
                // onOpenDrawer from the nav host; while it is open, it can be swiped shut except
                // on Auth.
                ModalNavigationDrawer(
                    drawerState = drawerState,
                    modifier = Modifier.fillMaxSize(),
                    gesturesEnabled = drawerGesturesEnabled,
                    drawerContent = {
                        ModalDrawerSheet {
                            // Each selection starts closing the drawer in its own coroutine and
                            // navigates at once without waiting for the close animation.
                            TalraBexDrawerContent(
                                currentUser = currentUser,
                                currentRoute = currentRoute,
                                onNavigate = { route ->
                                    scope.launch { drawerState.close() }
                                    when (route) {
                                        "auth" -> {
                                            // Return to Auth, clearing the back stack
                                            navController.navigate(Screen.Auth.route) {
                                                popUpTo(0) { inclusive = true }
                                            }
                                        }
                                        "logout" -> {
                                            // Runs in one coroutine, so the close finishes first,
                                            // then logout, and only then is the back stack cleared
                                            // for Auth.
                                            scope.launch {
                                                drawerState.close()
                                                AppContainer.userRepository.logout()
                                                navController.navigate(Screen.Auth.route) {
                                                    popUpTo(0) { inclusive = true }
                                                }
                                            }
                                        }
                                        "nearby" -> {
                                            // launchSingleTop avoids stacking a second copy when
                                            // the chosen screen is already on top.
                                            navController.navigate(Screen.Nearby.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "swipe_deck" -> {
                                            navController.navigate(Screen.SwipeDeck.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "vip" -> {
                                            // The vip and coins items open the same Vip screen and
                                            // differ only in the argument passed to createRoute.
                                            navController.navigate(Screen.Vip.createRoute("vip")) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "coins" -> {
                                            navController.navigate(Screen.Vip.createRoute("coins")) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "matches" -> {
                                            navController.navigate(Screen.Matches.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "visitors" -> {
                                            navController.navigate(Screen.Visitors.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "verification" -> {
                                            navController.navigate(Screen.Verification.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "edit_profile", "profile_edit" -> {
                                            // Both spellings lead to the same edit screen.
                                            navController.navigate(Screen.EditProfile.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        "chat_list" -> {
                                            navController.navigate(Screen.ChatList.route) {
                                                launchSingleTop = true
                                            }
                                        }
                                        else -> {
                                            // Any other route string is passed to the nav
                                            // controller unchanged, so it must match a destination
                                            // registered in TalraBexNavHost.
                                            navController.navigate(route) {
                                                launchSingleTop = true
                                            }
                                        }
                                    }
                                },
                                onClose = {
                                    scope.launch { drawerState.close() }
                                }
                            )
                        }
                    }
                ) {
                    // Receives the start destination that was fixed above; its onOpenDrawer
                    // callback is the only way to open the drawer while it is closed.
                    TalraBexNavHost(
                        navController = navController,
                        currentUser = currentUser,
                        onOpenDrawer = {
                            scope.launch { drawerState.open() }
                        },
                        startDestination = startDestination
                    )
                }
            }
        }
    }
}
