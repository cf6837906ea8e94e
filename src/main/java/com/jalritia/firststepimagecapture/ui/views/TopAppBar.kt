/*
 * Passes the modifier unchanged to Material's TopAppBar and fills its title slot with the text.
 */
package com.jalritia.firststepimagecapture.ui.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's top bar, showing the given text as its title.
 */
@Composable
fun TopAppBar(modifier: Modifier, text: String) {
    // Qualified because this function has the same name.
    androidx.compose.material.TopAppBar(modifier = modifier, title = { Text(text = text) })
}
