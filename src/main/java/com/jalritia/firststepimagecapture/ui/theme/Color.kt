/*
 * Holds the app's fixed color constants as ARGB hex values; the orange and accent shades feed the
 * theme palette and status bar.
 */
package com.jalritia.firststepimagecapture.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The leading 0xFF byte is full alpha, so each of these colors is opaque.
 */
val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val LightOrange = Color(0xFFFFA800)
val DarkOrange = Color(0xFFFF6F00)
val Accent = Color(0xFF425066)

val Green = Color(0xFF4CAF50)
val Red = Color(0xFFF44336)
