/*
 * Starts analysis, then switches the view state to Recording; used for both take photo and resume.
 */
package com.jalritia.firststepimagecapture.screens.camera

internal class StartRecordingAction(
    private val cameraScreenViewModel: CameraScreenViewModel,
) : () -> Unit {
    override fun invoke() {
        cameraScreenViewModel.startAnalysis()
        cameraScreenViewModel.setViewState(CameraScreenViewState.Recording)
    }
}
