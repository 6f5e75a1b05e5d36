/*
 * Loads the user's matches once on entry and lists them under a fixed header card. Tapping a row
 * opens that user's profile, and each row's button opens a chat; both pass the user's id to the
 * caller. Loading, error and empty flags are handed together to listStatusItem.
 */
package com.talrabex.app.feature.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.domain.model.User
import com.talrabex.app.ui.components.UserRowCard
import com.talrabex.app.ui.components.listStatusItem

@Composable
fun MatchesScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
    var matches by remember { mutableStateOf<List<User>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the request runs once per entry into composition. A null body gives an
    // empty list. A failed status and a thrown exception each set their own message, and isLoading
    // is cleared on every path because both are handled.
    LaunchedEffect(Unit) {
        try {
            val response = NetworkClient.apiService.getMatches()
            if (response.isSuccessful) matches = response.body().orEmpty()
            else error = "Не вдалося завантажити метчі"
        } catch (e: Exception) {
            error = "Помилка мережі"
        }
        isLoading = false
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC)),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                content = MatchesScreenLambdas.headerCardContent
            )
        }

        // matches.isEmpty() is also true while loading and after an error, so all three flags go
        // in together.
        listStatusItem(isLoading, error, matches.isEmpty(), "Поки що немає взаємних симпатій")

        // User ids are the keys, so each user may appear only once.
        items(matches, key = { it.id }) { user ->
            UserRowCard(user = user, photoSize = 56.dp, onClick = { onNavigateToProfile(user.id) }) {
                Button(
                    onClick = { onNavigateToChat(user.id) },
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                    content = MatchesScreenLambdas.writeButtonContent
                )
            }
        }
    }
}
