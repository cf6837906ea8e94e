package com.jalritia.firststepimagecapture.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One shared lambda; callers reuse it rather than building the bar anew.
 */
object ComposableSingletonsTopAppBarKt {
    // Shared composable lambda showing the top app bar with sample text
    internal val sampleTopAppBar: @Composable () -> Unit = {
        TopAppBar(
            Modifier,
            "Test text"
        )
    }
}
