/*
 * Shows a full-screen logo centered on a surface and watches the view model's goToNextScreen
 * signal. When the signal turns true, it moves to the "camera" route and drops "splash" from the
 * back stack. The observed value starts as false, so the first compositions only draw the logo. A
 * remembered flag makes the navigation run only once.
 */
package com.jalritia.firststepimagecapture.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.jalritia.firststepimagecapture.R
import com.jalritia.firststepimagecapture.ui.theme.FirstStepImageCaptureTheme

@Composable
fun SplashScreen(navController: NavController, splashScreenViewModel: SplashScreenViewModel) {
    Surface(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(
                    id = R.drawable.ic_firststepai,
                ),
                contentDescription = null
            )
        }
    }

    // Recomposes when the LiveData posts. The initial false keeps the navigation branch idle until
    // the view model's delay ends.
    val goToNext by splashScreenViewModel.goToNextScreen.observeAsState(initial = false)
    // Keeps recompositions from navigating away more than once
    var navigated by remember { mutableStateOf(false) }

    if (goToNext && !navigated) {
        navController.navigate("camera") {
            // Inclusive removes the splash entry itself, so pressing back on the camera screen
            // does not return here.
            popUpTo("splash") { inclusive = true }
        }
        navigated = true
    }
}

@Preview
@Composable
fun SplashScreen_Preview() {
    FirstStepImageCaptureTheme {
        val navController = rememberNavController()
        // Gets the view model from Hilt instead of constructing it, matching how the real screen
        // receives it.
        SplashScreen(navController, hiltViewModel())
    }
}
