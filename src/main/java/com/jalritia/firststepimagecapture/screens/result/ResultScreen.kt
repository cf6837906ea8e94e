/*
 * Lays out a full-screen column with a back button above the count text.
 */
package com.jalritia.firststepimagecapture.screens.result

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

/**
 * Shows how many images were taken; the arrow goes back to the camera screen.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ResultScreen(navController: NavController, imagesTakenCount: Int) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column {
            // The button's content is the backIcon of `ComposableSingletons$ResultScreenKt`, cast
            // to a composable lambda; the suppression covers that unchecked cast.
            IconButton(
                onClick = { navController.popBackStack() },
                content = `ComposableSingletons$ResultScreenKt`.backIcon as @Composable () -> Unit
            )
            // ResultTest looks for this exact text, e.g. "Images taken: 3".
            Text(text = "Images taken: $imagesTakenCount")
        }
    }
}
