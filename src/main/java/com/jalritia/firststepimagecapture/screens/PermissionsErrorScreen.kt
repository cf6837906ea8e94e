/*
 * Displays a centred prompt asking the user to accept permissions, with a button that only
 * forwards its click to the caller's callback, leaving the actual permission request to the
 * caller.
 */
package com.jalritia.firststepimagecapture.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PermissionsErrorScreen(
    onPermissionRequestButtonClicked: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The Box fills the screen and centres this Column as one block; Top and Start only
        // arrange the text above the button within it.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = "Please, accept permissions")
            Button(onClick = { onPermissionRequestButtonClicked() }) {
                Text(text = "RequestPermissions")
            }

        }
    }
}
