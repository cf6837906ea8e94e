/*
 * Holds shared composable lambdas for the icons the camera screen draws, plus a preview that
 * builds the whole screen. Each property is set when the object is first accessed, so callers can
 * pass the same instance on every recomposition instead of allocating a new lambda. Every block is
 * wrapped by composableLambdaInstance with its own integer key and cast to Function2<Composer,
 * Int, Unit>, the form Compose gives a composable that takes no parameters.
 */
package com.jalritia.firststepimagecapture.screens.camera

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.jalritia.firststepimagecapture.R

/**
 * Static composable lambdas used by the camera screen.
 */
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$CameraScreenKt` {
    /**
     * Draws the play drawable with no content description, so accessibility services read no
     * label; resumeIcon draws the same drawable under another key.
     */
    internal var takePhotoIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985531201,
        false,
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_play),
                contentDescription = null
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Pause drawable, also left without an accessibility label.
     */
    internal var pauseIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985538136,
        false,
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_pause),
                contentDescription = null
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * One of two stop-icon lambdas; stopIconPaused draws the same ic_stop drawable under a
     * different key.
     */
    internal var stopIconRecording: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985537557,
        false,
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_stop),
                contentDescription = null
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Same play icon as takePhotoIcon, but with its own key, so the two call sites stay separate
     * groups.
     */
    internal var resumeIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985536529,
        false,
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_play),
                contentDescription = null
            )
        }) as Function2<Composer, Int, Unit>

    internal var stopIconPaused: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985536223,
        false,
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_stop),
                contentDescription = null
            )
        }) as Function2<Composer, Int, Unit>

    // Shows the camera screen with a fresh nav controller and a Hilt view model
    internal var cameraScreenPreview: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985542235,
        false,
        @Composable {
            val navHostController = rememberNavController()
            // hiltViewModel gets the view model through Hilt from the current ViewModelStoreOwner,
            // so this preview needs a Hilt-enabled host to render.
            val cameraScreenViewModel = hiltViewModel<CameraScreenViewModel>()
            CameraScreen(navHostController, cameraScreenViewModel)
        }) as Function2<Composer, Int, Unit>
}
