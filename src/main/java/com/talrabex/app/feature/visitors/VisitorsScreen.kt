/*
 * Loads the profile visitors once when the screen opens, turns each response item into a
 * ProfileVisitor, and lists them under a header card. The loading, error and empty states are
 * passed to listStatusItem. Each visitor card opens that visitor's profile on tap, and the chat
 * callback is handed to the item content.
 */
package com.talrabex.app.feature.visitors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.ui.components.listStatusItem

@Composable
fun VisitorsScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
    var visitors by remember { mutableStateOf<List<ProfileVisitor>>(emptyList()) }
    // Starts true, so the first frame is treated as loading.
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        try {
            val response = NetworkClient.apiService.getVisitors()
            if (response.isSuccessful) {
                // A null body becomes an empty list, which then counts as the empty case.
                visitors = response.body().orEmpty().map {
                    ProfileVisitor(it.id, it.name, it.age, it.city, it.photo, it.visitedAt, it.isOnline)
                }
            } else {
                // A non-2xx response and a thrown exception get different messages, and visitors
                // stays empty in both cases.
                error = "Не вдалося завантажити гостей"
            }
        } catch (e: Exception) {
            error = "Помилка мережі"
        }
        // Cleared after either branch, so loading ends whether the request succeeded or not.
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
                content = visitorsCardContent
            )
        }

        listStatusItem(isLoading, error, visitors.isEmpty(), "Вашу анкету ще ніхто не переглядав")

        // No key is given, so items are tracked by position; contentType groups them for reuse.
        items(visitors, contentType = DefaultContentType) { visitor ->
            Card(
                onClick = { onNavigateToProfile(visitor.id) },
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                with(VisitorItemContent(onNavigateToChat, visitor)) { invoke() }
            }
        }
    }
}
