/*
 * Records three white frames and stops, then checks the result count. It also checks that the back
 * arrow returns to the camera screen in Preview and that a new recording starts at zero.
 */
package com.jalritia.firststepimagecapture

import android.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewModel
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState
import com.jalritia.firststepimagecapture.stubs.BackCamera
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = App.close()

    @Test
    fun theResultShowsTheCountAndItsArrowGoesBackReadyToRecord() {
        val activity = App.openCamera(compose)
        val viewModel = App.viewModel<CameraScreenViewModel>(activity)
        val frames = BackCamera.Frames(viewModel.imageAnalyzer)
        App.buttons(compose)[0].performClick()
        repeat(3) {
            frames.send(Color.WHITE)
            // A second between sends lets each frame be taken and closed before the next one
            // arrives.
            App.idle(1000)
        }
        App.buttons(compose)[1].performClick()
        // Waits until saving is done and the view model's count is back to 0.
        App.until(compose) { viewModel.getTakenImagesCount() == 0 }
        compose.onNodeWithText("Images taken: 3").assertExists()

        // The back arrow is the result screen's only clickable node.
        App.buttons(compose).assertCountEquals(1)
        App.buttons(compose)[0].performClick()
        compose.onNodeWithText("Image Capture").assertExists()
        assertEquals(CameraScreenViewState.Preview, viewModel.cameraScreenViewState.value)
        App.buttons(compose)[0].performClick()
        // The result's 3 does not carry over into the new recording.
        compose.onNodeWithText("Images taken: 0").assertExists()
    }
}
