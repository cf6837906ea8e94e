/*
 * Steps the camera screen through record, pause and stop with no frames sent. It checks the button
 * count at each step, the full state sequence and the result screen's count of zero.
 */
package com.jalritia.firststepimagecapture

import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewModel
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState.Done
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState.Paused
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState.Preview
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState.Recording
import com.jalritia.firststepimagecapture.screens.camera.CameraScreenViewState.Saving
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Shuts CameraX down so that the next test's camera registration is seen.
     */
    @After
    fun close() = App.close()

    @Test
    fun eachStateShowsItsControls() {
        val activity = App.openCamera(compose)
        val camera = ProcessCameraProvider.getInstance(ApplicationProvider.getApplicationContext()).get()
        // The only camera is BackCamera's; OPEN shows that CameraX has bound it by the time the
        // screen appears.
        assertEquals(CameraState.Type.OPEN, camera.availableCameraInfos.single().cameraState.value?.type)
        val viewModel = App.viewModel<CameraScreenViewModel>(activity)
        val states = mutableListOf<CameraScreenViewState>()
        // observeForever needs no owner and delivers the current state first, so the list starts
        // with Preview.
        viewModel.cameraScreenViewState.observeForever { states += it }

        // Preview shows one button; clicking it starts recording, which adds a second.
        App.buttons(compose).assertCountEquals(1)
        App.buttons(compose)[0].performClick()
        App.buttons(compose).assertCountEquals(2)
        compose.onNodeWithText("Images taken: 0").assertExists()

        // Button 0 now pauses, and both buttons stay.
        App.buttons(compose)[0].performClick()
        App.buttons(compose).assertCountEquals(2)
        compose.onNodeWithText("Images taken: 0").assertExists()

        // Button 1 stops.
        App.buttons(compose)[1].performClick()
        // Saving lasts until the (here no) images are written; then the result screen opens.
        App.until(compose) { states.last() == Preview }
        // The state returns to Preview after Done while the result screen still shows.
        assertEquals(listOf(Preview, Recording, Paused, Saving, Done, Preview), states)
        compose.onNodeWithText("Images taken: 0").assertExists()
    }
}
