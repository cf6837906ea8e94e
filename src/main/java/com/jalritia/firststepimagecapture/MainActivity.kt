/*
 * Hosts the app's Compose UI and gates all of it behind the camera and storage permissions in
 * PERMISSIONS. Once every permission is granted, a navigation graph starts at the splash screen
 * and also offers camera and result destinations. Each of those screens gets its view model from
 * Hilt, scoped to its navigation entry. The result screen instead receives the number of images
 * taken as an integer route argument. Until all permissions are granted, an error screen whose
 * action asks again is shown in place of the graph.
 */
package com.jalritia.firststepimagecapture

import android.Manifest
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.jalritia.firststepimagecapture.screens.PermissionsErrorScreen
import com.jalritia.firststepimagecapture.screens.camera.CameraScreen
import com.jalritia.firststepimagecapture.screens.result.ResultScreen
import com.jalritia.firststepimagecapture.screens.splash.SplashScreen
import com.jalritia.firststepimagecapture.ui.theme.FirstStepImageCaptureTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      FirstStepImageCaptureTheme {
        // The permission state is remembered across recompositions, so a change in any grant
        // recomposes the if below and swaps between the graph and the error screen.
        val permissionsState = rememberMultiplePermissionsState(permissions = PERMISSIONS)
        val navController = rememberNavController()

        Scaffold {
          // Asks for the permissions once, from an effect; navigation is shown only once all are granted
          LaunchedEffect(Unit) { permissionsState.launchMultiplePermissionRequest() }
          if (permissionsState.allPermissionsGranted) {
            NavHost(navController = navController, startDestination = "splash") {
              composable("splash") {
                SplashScreen(navController, hiltViewModel())
              }
              composable("camera") {
                CameraScreen(navController, hiltViewModel())
              }
              composable(
                "result/{imagesTakenCount}",
                arguments = listOf(
                  navArgument("imagesTakenCount") {
                    type = NavType.IntType
                  },
                )
              ) {
                // For a route such as result/3 this passes 3; if the entry has no arguments it
                // falls back to 0.
                ResultScreen(navController, it.arguments?.getInt("imagesTakenCount") ?: 0)
              }
            }
          } else {
            // The retry action repeats the same request; if the user has chosen not to be asked
            // again, Android may return without showing a dialog.
            PermissionsErrorScreen {
              permissionsState.launchMultiplePermissionRequest()
            }
          }
        }
      }
    }
  }

  companion object {
    /**
     * Exposes the list to Java callers as a static field rather than through a getter.
     */
    @JvmField
    val PERMISSIONS = listOf(
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )
  }
}
