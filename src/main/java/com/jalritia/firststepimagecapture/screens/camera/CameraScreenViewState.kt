/*
 * States of the camera screen; the view model starts at Preview and sets Done or Paused after
 * saving.
 */
package com.jalritia.firststepimagecapture.screens.camera

sealed class CameraScreenViewState {

    object Preview : CameraScreenViewState()

    object Recording : CameraScreenViewState()

    object Paused : CameraScreenViewState()

    object Saving : CameraScreenViewState()

    object Done : CameraScreenViewState()
}
