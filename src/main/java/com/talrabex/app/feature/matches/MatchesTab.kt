package com.talrabex.app.feature.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.domain.model.User

/**
 * Lives in MatchesTab.kt: a MatchesScreen.kt would clash with the hand-written
 * `ComposableSingletons$MatchesScreenKt` ("Duplicate JVM class name").
 */
@Composable
fun MatchesScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
    var matches by remember { mutableStateOf<List<User>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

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
                content = `ComposableSingletons$MatchesScreenKt`.`lambda$355515040`
            )
        }

        when {
            isLoading -> item {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = CoralRose)
                }
            }
            error != null -> item {
                Text(error!!, color = Color.Gray, modifier = Modifier.padding(16.dp))
            }
            matches.isEmpty() -> item {
                Text("Поки що немає взаємних симпатій", color = Color.Gray, modifier = Modifier.padding(16.dp))
            }
        }

        items(matches, key = { it.id }) { user ->
            Card(
                onClick = { onNavigateToProfile(user.id) },
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(
                        model = user.photos.firstOrNull(),
                        contentDescription = user.name,
                        modifier = Modifier.size(56.dp).clip(CircleShape).background(Color(0xFFE2E8F0)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            "${user.name}, ${user.age}",
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            color = Color(0xFF1E293B)
                        )
                        Text("📍 ${user.city}", fontSize = 12.sp, color = Color.Gray)
                    }
                    Button(
                        onClick = { onNavigateToChat(user.id) },
                        colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                        content = `ComposableSingletons$MatchesScreenKt`.`lambda$1922008437`
                    )
                }
            }
        }
    }
}
