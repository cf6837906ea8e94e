/*
 * Fills a ConstraintLayout scope with the camera screen. It always shows a top bar, a camera
 * preview pinned under it, and a control area whose buttons, text and constraint blocks depend on
 * the view state in CameraScreenViewModel. It observes two LiveData values from the view model,
 * the view state and the images-taken count, so a change to either one recomposes this content.
 * Each pass resets the scope, creates fresh refs and lays out the children. It then compares the
 * helpers hash from before the pass with the one after and calls onHelpersChanged when they
 * differ.
 */
package com.jalritia.firststepimagecapture.screens.camera

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavController
import com.jalritia.firststepimagecapture.ui.theme.DarkOrange
import com.jalritia.firststepimagecapture.ui.theme.Green
import com.jalritia.firststepimagecapture.ui.theme.Red
import com.jalritia.firststepimagecapture.ui.views.TopAppBar

class CameraScreenConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val cameraScreenViewModel: CameraScreenViewModel,
    private val navController: NavController
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        with(scope) {
            // Remember the helpers hash before resetting so changes made during this pass can be detected
            val hash = helpersHashCode
            // Clears the refs and helpers made in the previous pass, so createRefs starts again
            // from the same ids each time instead of piling up new ones.
            reset()
            // numberImagesTaken is a ref for the counter Text, not a number; it and buttonRowRef
            // are only attached in the branches that use them.
            val (topBarRef, previewRef, buttonRowRef, numberImagesTaken) = createRefs()

            // Both states start from the LiveData's current value and stay null until the view
            // model posts one; a null view state falls to the else branch below.
            val appViewState =
                cameraScreenViewModel.cameraScreenViewState.observeAsState()
            val imagesTakenSize =
                cameraScreenViewModel.imagesTakenSize.observeAsState()


            // The key is a Boolean read straight from the LiveData, not from appViewState, so the
            // effect runs on first composition and again every time the state moves into or out of
            // Done.
            LaunchedEffect(cameraScreenViewModel.cameraScreenViewState.value == CameraScreenViewState.Done) {
                CameraScreenDoneEffect(cameraScreenViewModel, navController)
            }

            TopAppBar(
                modifier = Modifier.constrainAs(
                    ref = topBarRef,
                    constrainBlock = topBarConstraints
                ),
                text = "Image Capture"
            )

            // The preview is constrained below topBarRef, and aspectRatio 0.75 fixes height from
            // width: a width of 360dp gives a height of 480dp.
            CameraPreview(
                modifier = Modifier
                    .constrainAs(
                        ref = previewRef,
                        constrainBlock = previewConstraints(
                            topBarRef = topBarRef
                        )
                    )
                    .aspectRatio(0.75f),
                cameraScreenViewModel = cameraScreenViewModel
            )

            // Every branch reuses buttonRowRef but gives it its own constraint block; Done and a
            // null state match no branch, leaving only the top bar and preview.
            when (appViewState.value) {
                CameraScreenViewState.Preview    -> {
                    Row(
                        modifier = Modifier.constrainAs(
                            ref = buttonRowRef, constrainBlock = previewRowConstraints(
                                previewRef = previewRef
                            )
                        ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // takePhotoClick is called on every recomposition to build the onClick
                        // lambda for the current view model.
                        FloatingActionButton(
                            onClick = takePhotoClick(cameraScreenViewModel),
                            backgroundColor = Green,
                            contentColor = Color.White,
                            content = takePhotoIcon
                        )
                    }
                }

                CameraScreenViewState.Recording  -> {
                    // The padding is applied before constrainAs, so the 16dp inset lies inside the
                    // constrained bounds of the row.
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .constrainAs(
                                ref = buttonRowRef, constrainBlock = recordingRowConstraints(
                                    previewRef = previewRef
                                )
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {

                        FloatingActionButton(
                            onClick = pauseClick(cameraScreenViewModel),
                            backgroundColor = DarkOrange,
                            contentColor = Color.White,
                            content = pauseIcon
                        )
                        // With SpaceBetween the two buttons are pushed apart, and this 16dp spacer
                        // keeps a minimum gap even when the row is only as wide as its content.
                        Spacer(modifier = Modifier.size(16.dp))
                        FloatingActionButton(
                            onClick = stopClick(cameraScreenViewModel),
                            backgroundColor = Red,
                            contentColor = Color.White,
                            content = stopIconRecording
                        )
                    }

                    // Until the count LiveData has a value, the string template prints "Images
                    // taken: null".
                    Text(
                        modifier = Modifier.constrainAs(
                            ref = numberImagesTaken, constrainBlock = textConstraints(
                                buttonRowRef = buttonRowRef
                            )
                        ),
                        text = "Images taken: ${imagesTakenSize.value}",
                        color = Color.White
                    )

                }

                CameraScreenViewState.Paused     -> {
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .constrainAs(
                                ref = buttonRowRef,
                                constrainBlock = pausedRowConstraints(
                                    previewRef = previewRef
                                )
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {

                        FloatingActionButton(
                            onClick = resumeClick(cameraScreenViewModel),
                            backgroundColor = Green,
                            contentColor = Color.White,
                            content = resumeIcon
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        FloatingActionButton(
                            onClick = stopClick(cameraScreenViewModel),
                            backgroundColor = Red,
                            contentColor = Color.White,
                            content = stopIconPaused
                        )
                    }
                    // Same counter as in Recording, but placed with pausedTextConstraints relative
                    // to the paused button row.
                    Text(
                        modifier = Modifier.constrainAs(
                            ref = numberImagesTaken,
                            constrainBlock = pausedTextConstraints(
                                buttonRowRef = buttonRowRef
                            )
                        ),
                        text = "Images taken: ${imagesTakenSize.value}",
                        color = Color.White
                    )
                }

                CameraScreenViewState.Saving     -> {
                    Row(
                        modifier = Modifier.constrainAs(
                            ref = buttonRowRef,
                            constrainBlock = savingRowConstraints(
                                previewRef = previewRef
                            )
                        ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // While saving, the row holds only a progress spinner, so there are no
                        // buttons until the state changes.
                        CircularProgressIndicator()
                    }
                }

                else                             -> {}
            }

            // A different hash means this pass changed the scope's helpers, and the owning layout
            // is told through onHelpersChanged; with an equal hash nothing is called.
            if (hash != scope.helpersHashCode) onHelpersChanged()
        }
    }
}
