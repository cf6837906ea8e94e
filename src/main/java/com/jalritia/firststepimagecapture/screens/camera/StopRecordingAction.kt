/*
 * Switches the view state to Saving before analysis stops and the images are collected.
 */
package com.jalritia.firststepimagecapture.screens.camera

internal class StopRecordingAction(
    private val cameraScreenViewModel: CameraScreenViewModel
) : () -> Unit {
    override fun invoke() {
        cameraScreenViewModel.setViewState(CameraScreenViewState.Saving)
        cameraScreenViewModel.stopAnalysisAndCollectImages()
    }
}
