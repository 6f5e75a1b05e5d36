/*
 * Draws a swipe deck of profiles. It collects UI state from a SwipeViewModel and shows the first
 * two users of the deck as stacked cards, with a row of action buttons below, a match dialog and a
 * gift sheet. State flows one way: the view model's state decides what is drawn. Every swipe,
 * whether the top card is dragged or a button is pressed, goes back as viewModel.onSwipe with a
 * user and a SwipeDirection. Each card keeps its drag position in two Animatables remembered per
 * user id. Drag events pass these to snapCardByDrag, and drag end passes them to animateSwipe
 * together with the card's onSwiped callback. The gift sheet's target is local screen state, set
 * by the gift button and cleared when the sheet is dismissed.
 */
package com.talrabex.app.feature.swipe

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.talrabex.app.R
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.designsystem.theme.dislikeRed
import com.talrabex.app.core.designsystem.theme.likeGreen
import com.talrabex.app.core.designsystem.theme.talraBexPrimaryGradient
import com.talrabex.app.core.designsystem.theme.talraBexVipGradient
import com.talrabex.app.core.designsystem.theme.superlikeBlue
import com.talrabex.app.domain.model.SwipeDirection
import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.model.VerificationStatus
import com.talrabex.app.ui.components.SendGiftBottomSheet
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Navigation is left to the caller through three callbacks: profile and chat receive a user id,
 * and VIP takes no argument. The view model defaults to the one that viewModel() provides for the
 * current owner.
 */
@Composable
fun SwipeDeckScreen(
    onNavigateToProfile: (String) -> Unit,
    onNavigateToChat: (String) -> Unit,
    onNavigateToVip: () -> Unit,
    viewModel: SwipeViewModel = viewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // A null value means no gift sheet is shown. Plain remember keeps this only for as long as the
    // composition lives, so it does not survive activity recreation.
    var giftTargetUser by remember { mutableStateOf<User?>(null) }

    // Match congratulations dialog
    uiState.matchedUser?.let { matchedUser ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissMatchDialog() },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.dismissMatchDialog()
                        onNavigateToChat(matchedUser.id)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
                ) {
                    // The confirm button first calls dismissMatchDialog and then opens the chat
                    // with the matched user's id.
                    Text("Написати")
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissMatchDialog() }) {
                    // Both this button and onDismissRequest call dismissMatchDialog, so the dialog
                    // stays on screen for as long as uiState.matchedUser is non-null.
                    Text("Пізніше")
                }
            },
            title = { Text("Це метч!") },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "Ви та ${matchedUser.name} сподобалися один одному!",
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(Modifier.height(16.dp))
                    // If the user has no photos, the model is null and no picture is loaded into
                    // the 120 dp circle.
                    AsyncImage(
                        model = matchedUser.photos.firstOrNull(),
                        contentDescription = matchedUser.name,
                        modifier = Modifier
                            .size(120.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        )
    }

    // The top bar and the bottom bar are slots of the Scaffold, and innerPadding keeps the card
    // area clear of both.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "TalraBex",
                    style = MaterialTheme.typography.headlineMedium.copy(
                        brush = talraBexPrimaryGradient,
                        fontWeight = FontWeight.ExtraBold
                    )
                )
                // Clipping before the background makes the VIP gradient fill a circle instead of a
                // square.
                IconButton(
                    onClick = onNavigateToVip,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(talraBexVipGradient)
                        .size(40.dp)
                ) {
                    Icon(Icons.Default.Star, contentDescription = stringResource(R.string.vip_badge), tint = Color(0xFF5D0076))
                }
            }
        },
        bottomBar = {
            if (uiState.deck.isNotEmpty()) {
                // The action row is shown only when the deck has cards. Each button acts on
                // deck.firstOrNull(), which is the user drawn as the top card, so a button press
                // and a drag reach onSwipe with the same user. The gift button does not swipe; it
                // only sets giftTargetUser, and that opens the sheet.
                SwipeActionButtonsRow(
                    canRewind = uiState.canRewind,
                    onRewind = viewModel::rewind,
                    onDislike = {
                        uiState.deck.firstOrNull()?.let { viewModel.onSwipe(it, SwipeDirection.DISLIKE) }
                    },
                    onGift = {
                        giftTargetUser = uiState.deck.firstOrNull()
                    },
                    onSuperlike = {
                        uiState.deck.firstOrNull()?.let { viewModel.onSwipe(it, SwipeDirection.SUPERLIKE) }
                    },
                    onLike = {
                        uiState.deck.firstOrNull()?.let { viewModel.onSwipe(it, SwipeDirection.LIKE) }
                    }
                )
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // The spinner shows only while loading with an empty deck. If a reload is running
            // while cards are still in the deck, the cards stay visible.
            if (uiState.isLoading && uiState.deck.isEmpty()) {
                CircularProgressIndicator(color = CoralRose)
            } else if (uiState.deck.isEmpty()) {
                // The reload action calls loadDeck directly. This branch is reached only when the
                // deck is empty and no load is in progress.
                EmptyDeckState(onReload = { viewModel.loadDeck() })
            } else {
                // Draw the second card first so the top card lies above it
                uiState.deck.take(2).reversed().forEach { user ->
                    val isTopCard = user.id == uiState.deck.first().id
                    // The two card slots carry no stable key. After a swipe, the former second
                    // card's user can land in a slot whose remembered offsets belonged to another
                    // user, which is why the offsets and the pointerInput are keyed by the user id.
                    SwipeableCard(
                        user = user,
                        isTopCard = isTopCard,
                        onSwiped = { direction -> viewModel.onSwipe(user, direction) },
                        onClick = { onNavigateToProfile(user.id) }
                    )
                }
            }
        }
    }

    // Gift bottom sheet
    giftTargetUser?.let { targetUser ->
        SendGiftBottomSheet(
            recipientUserId = targetUser.id,
            recipientName = targetUser.name,
            recipientPhotoUrl = targetUser.photos.firstOrNull(),
            onDismiss = { giftTargetUser = null }
        )
    }
}

// ─── Swipeable Card ────────────────────────────────────────────────────────────

@Composable
fun SwipeableCard(
    user: User,
    isTopCard: Boolean,
    onSwiped: (SwipeDirection) -> Unit,
    onClick: () -> Unit
) {
    // This scope belongs to this card's place in the composition. Coroutines launched from the
    // drag callbacks are cancelled when the card leaves the composition.
    val scope = rememberCoroutineScope()

    // The screen width in dp is multiplied by a fixed factor of 3 rather than the device density.
    // For example, 360 dp gives 1080f. The value is only passed on to animateSwipe.
    val screenWidthPx = LocalConfiguration.current.screenWidthDp * 3f
    // Both offsets start at 0f, so a card that gets a new user is drawn centred and upright.
    val offsetX = remember(user.id) { Animatable(0f) }
    val offsetY = remember(user.id) { Animatable(0f) }
    // Rotation follows the horizontal drag at one degree per 40 px and is clamped to ±25°. For
    // example, 350f gives 8.75°, and 1200f would give 30° but is clamped to 25°.
    val rotationDegrees = (offsetX.value / 40f).coerceIn(-25f, 25f)

    // Threshold for swipe execution
    val swipeThreshold = 350f

    // Only the top card gets an offset, a rotation and drag input. The card beneath gets a bare
    // Modifier, so it stays still and ignores touches until it becomes the top card.
    val cardModifier = if (isTopCard) {
        Modifier
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .rotate(rotationDegrees)
            .pointerInput(user.id) {
                // The pointerInput block is not restarted on recomposition unless its key changes.
                // Keying it by user.id makes the detector restart with the current user's onSwiped
                // instead of keeping the callback captured for the previous user. Each drag event
                // consumes the change and launches snapCardByDrag with that event's dragAmount.
                // Releasing the finger launches animateSwipe with the 350f threshold and the width
                // value.
                detectDragGestures(
                    onDragEnd = {
                        scope.launch { animateSwipe(offsetX, offsetY, swipeThreshold, screenWidthPx, onSwiped) }
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch { snapCardByDrag(offsetX, dragAmount, offsetY) }
                    }
                )
            }
    } else {
        // A plain Modifier leaves the second card with no offset, no rotation and no gesture
        // handling.
        Modifier
    }

    // zIndex 2 against 1 and elevation 8 dp against 2 dp both keep the top card above the second
    // one, on top of the reversed drawing order.
    Card(
        modifier = cardModifier
            .fillMaxSize()
            .padding(bottom = 12.dp)
            .zIndex(if (isTopCard) 2f else 1f),
        shape = RoundedCornerShape(24.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isTopCard) 8.dp else 2.dp)
    ) {
        // The photo, the dark gradient and the text are stacked in this Box in drawing order, so
        // the text sits over the darkened lower part of the photo.
        Box(modifier = Modifier.fillMaxSize()) {
            // Photo rendering
            AsyncImage(
                model = user.photos.firstOrNull(),
                contentDescription = user.name,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Gradient Overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.85f)
                            ),
                            startY = 400f
                        )
                    )
            )

            // Information overlay text
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(20.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The name and age are shown as "Name, 27". The VIP chip and the verified icon
                    // follow on the same line only when their conditions hold.
                    Text(
                        text = "${user.name}, ${user.age}",
                        color = Color.White,
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold
                    )
                    // The VIP chip and its leading 8 dp spacer are both inside the condition, so a
                    // user without VIP leaves no gap.
                    if (user.isVip) {
                        Spacer(Modifier.width(8.dp))
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = Color(0xFFFEF3C7)
                        ) {
                            Text(
                                text = "VIP",
                                color = Color.Black,
                                fontWeight = FontWeight.Black,
                                fontSize = 10.sp,
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                            )
                        }
                    }
                    // Only VerificationStatus.VERIFIED shows the icon. Every other status shows
                    // nothing, and no spacer is added.
                    if (user.verificationStatus == VerificationStatus.VERIFIED) {
                        Spacer(Modifier.width(8.dp))
                        Icon(
                            imageVector = Icons.Default.Verified,
                            contentDescription = stringResource(R.string.verified_badge),
                            modifier = Modifier.size(24.dp),
                            tint = Color(0xFF38BDF8)
                        )
                    }
                }

                Spacer(Modifier.height(4.dp))
                // distanceKm is nullable. A value of 5 gives "📍 <city> • 5 км від тебе", and null
                // gives just "📍 <city>".
                val distanceSuffix = user.distanceKm?.let { " • $it км від тебе" } ?: ""
                Text(
                    text = "📍 ${user.city}$distanceSuffix",
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium
                )

                // A bio that is empty or only whitespace skips both the spacer and the text.
                // Otherwise the bio is limited to two lines.
                if (user.bio.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = user.bio,
                        color = Color.White.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 2
                    )
                }
            }

            // Swipe feedback VISUAL OVERLAYS
            if (isTopCard && offsetX.value > 100f) {
                // The like badge appears once the card is dragged more than 100 px to the right,
                // which is well short of the 350f passed to animateSwipe. Between -100 and 100 no
                // badge is shown.
                SwipeBadge(
                    text = stringResource(R.string.swipe_like),
                    color = likeGreen,
                    modifier = Modifier.align(Alignment.TopStart)
                )
            } else if (isTopCard && offsetX.value < -100f) {
                // A drag more than 100 px to the left shows the dislike badge in the opposite
                // corner from the like badge. The two branches exclude each other, so at most one
                // badge is shown.
                SwipeBadge(
                    text = stringResource(R.string.swipe_dislike),
                    color = dislikeRed,
                    modifier = Modifier.align(Alignment.TopEnd)
                )
            }
        }
    }
}

/**
 * Padding is applied both before and after the background. The outer 24 dp is a margin from the
 * card edge, and the inner 14 by 6 dp pads the text inside the dark rounded box.
 */
@Composable
fun SwipeBadge(text: String, color: Color, modifier: Modifier) {
    Text(
        text = text,
        modifier = modifier
            .padding(24.dp)
            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp),
        color = color,
        fontSize = 28.sp,
        fontWeight = FontWeight.Black
    )
}

// ─── Bottom Action Controls ──────────────────────────────────────────────────

@Composable
fun SwipeActionButtonsRow(
    canRewind: Boolean,
    onRewind: () -> Unit,
    onDislike: () -> Unit,
    onGift: () -> Unit,
    onSuperlike: () -> Unit,
    onLike: () -> Unit
) {
    // The five buttons are spaced evenly across the width, and navigationBarsPadding keeps them
    // above the system navigation bar. Only the rewind button can be disabled, through canRewind.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Rewind Button (Amber)
        ActionButton(
            icon = Icons.Default.Replay,
            color = AmberGold,
            size = 46,
            enabled = canRewind,
            onClick = onRewind
        )

        // Dislike Button (Red)
        ActionButton(
            icon = Icons.Default.Close,
            color = dislikeRed,
            size = 58,
            onClick = onDislike
        )

        // Gift Button (Pink)
        ActionButton(
            icon = Icons.Default.CardGiftcard,
            color = Color(0xFFEC4899),
            size = 50,
            onClick = onGift
        )

        // Superlike Button (Blue)
        ActionButton(
            icon = Icons.Default.Star,
            color = superlikeBlue,
            size = 46,
            onClick = onSuperlike
        )

        // Like Heart Button (Green)
        ActionButton(
            icon = Icons.Default.Favorite,
            color = likeGreen,
            size = 58,
            onClick = onLike
        )
    }
}

/**
 * size is a whole number of dp for the circle. The icon is drawn at half of it, so 58 gives a 29
 * dp icon and 46 gives 23 dp. When the button is disabled, the icon is tinted gray instead of the
 * given colour.
 */
@Composable
fun ActionButton(icon: ImageVector, color: Color, size: Int, enabled: Boolean = true, onClick: () -> Unit) {
    // Clipping before the background makes the surface colour fill a circle. The final 4 dp
    // padding insets the content inside that circle.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface)
            .padding(4.dp),
        enabled = enabled
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size((size * 0.5f).dp),
            tint = if (enabled) color else Color.Gray
        )
    }
}

// ─── Empty Deck State ────────────────────────────────────────────────────────

@Composable
fun EmptyDeckState(onReload: () -> Unit) {
    // The empty-deck message and its reload button are stacked and centred inside the card area's
    // Box. onReload is called as is, with no loading state kept here.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "✨", fontSize = 56.sp)
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.no_more_profiles),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.no_more_profiles_desc),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(20.dp))
        Button(
            onClick = onReload,
            colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
        ) {
            Text(stringResource(R.string.reload_deck))
        }
    }
}
