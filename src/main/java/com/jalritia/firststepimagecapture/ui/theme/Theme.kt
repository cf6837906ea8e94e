/*
 * Wraps app content in a Material theme built from the orange light palette, the shared typography
 * and the shapes, and tints the system status bar dark orange.
 */
package com.jalritia.firststepimagecapture.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Only a light palette is defined, and any color role not set here keeps its lightColors default.
 */
private val LightColorPalette = lightColors(
    primary = LightOrange,
    primaryVariant = DarkOrange,
    secondary = Accent
)

@Composable
fun FirstStepImageCaptureTheme(content: @Composable () -> Unit) {
    val systemUiController = rememberSystemUiController()

    // This call sits in the composable body, so it runs again on each recomposition. The status
    // bar matches primaryVariant.
    systemUiController.setStatusBarColor(
        color = DarkOrange
    )

    MaterialTheme(
        colors = LightColorPalette,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
