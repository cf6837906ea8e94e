/*
 * Builds the camera screen as a full-size black ConstraintLayout whose content comes from
 * CameraScreenConstraintContent. CameraPreview binds a back-camera Preview and an ImageAnalysis
 * that feeds the view model's analyzer. The click helpers pair a view-model call with a view-state
 * change: take photo and resume enter Recording, pause enters Paused, and stop enters Saving. When
 * the state is Done, CameraScreenDoneEffect resets it to Preview, navigates to the result route
 * with the image count and clears the images. The constraint helpers hand out ButtonsConstraint,
 * PreviewConstraint and ParentTopConstraint instances for the layout.
 */
package com.jalritia.firststepimagecapture.screens.camera

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.jalritia.firststepimagecapture.ui.theme.FirstStepImageCaptureTheme
import java.util.concurrent.Executors

/**
 * Wraps the layout in a full-size Surface; the ConstraintLayout scope goes to
 * CameraScreenConstraintContent, and the composable it returns is invoked at once.
 */
@Composable
fun CameraScreen(
    navController: NavController,
    cameraScreenViewModel: CameraScreenViewModel
) {
    Surface(
        Modifier.fillMaxSize()
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // The scope's own reset and helpers check wrap this content, so the callback has
            // nothing left to do.
            CameraScreenConstraintContent(this, {}, cameraScreenViewModel, navController)()
        }
    }
}

@Composable
fun CameraPreview(
    modifier: Modifier,
    cameraScreenViewModel: CameraScreenViewModel
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // Remembered so the provider request is made once for this composition rather than on every
    // recomposition.
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
    // One analyzer thread for this preview, ended when the preview leaves the screen.
    val analyzerExecutor = remember { Executors.newSingleThreadExecutor() }
    DisposableEffect(analyzerExecutor) { onDispose { analyzerExecutor.shutdown() } }
    // The factory runs only when the PreviewView is first created, so the camera is bound once for
    // this view; later recompositions only apply the modifier.
    AndroidView(
        factory = { context ->
            PreviewView(context).apply {
                val executor = ContextCompat.getMainExecutor(context)
                // The listener runs on the main executor after the provider future completes, so
                // get() returns without waiting.
                cameraProviderFuture.addListener({
                    val cameraProvider = cameraProviderFuture.get()
                    val previewUseCase = Preview.Builder()
                        .build()
                        .also {
                            it.setSurfaceProvider(surfaceProvider)
                        }
                    val selector = CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build()

                    // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy,
                    // so analysis never queues behind the camera; 1080 by 1920 is only a target,
                    // and CameraX picks the nearest supported size.
                    val imageAnalysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setTargetResolution(Size(1080, 1920))
                        .build()
                    imageAnalysis.setAnalyzer(
                        analyzerExecutor,
                        cameraScreenViewModel.imageAnalyzer
                    )

                    // Clearing earlier bindings first lets this bind succeed even if use cases
                    // from a previous view are still attached to the provider.
                    cameraProvider.unbindAll()
                    // Binding to the composition's lifecycle owner starts and stops the camera
                    // with that lifecycle.
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        selector,
                        imageAnalysis,
                        previewUseCase
                    )
                }, executor)
            }
        },
        modifier = modifier
    )
}

/**
 * Renders a stored preview composable inside the app theme; the unchecked cast gives it the
 * composable function type that the theme's content parameter expects.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CameraScreen_Preview() {
    FirstStepImageCaptureTheme(content = `ComposableSingletons$CameraScreenKt`.cameraScreenPreview as @Composable () -> Unit)
}

/**
 * Nothing happens unless the state is Done. The count is read before clearImages runs, so with
 * three images taken the route is "result/3" and not "result/0".
 */
internal suspend fun CameraScreenDoneEffect(
    cameraScreenViewModel: CameraScreenViewModel,
    navController: NavController
) {
    if (cameraScreenViewModel.cameraScreenViewState.value == CameraScreenViewState.Done) {
        cameraScreenViewModel.setViewState(CameraScreenViewState.Preview)
        navController.navigate("result/" + cameraScreenViewModel.getTakenImagesCount())
        cameraScreenViewModel.clearImages()
    }
}

// The pieces that CameraScreenConstraintContent places: each button row sits on the preview's
// bottom edge, and the count below its row.
internal val topBarConstraints = ParentTopConstraint

/**
 * The preview's top sits on the top bar's bottom, centered across the parent width.
 */
internal fun previewConstraints(topBarRef: ConstrainedLayoutReference) = ButtonsConstraint(topBarRef)

/**
 * All four row helpers return identical constraints, so giving one state a different placement
 * means giving it its own constraint here.
 */
internal fun previewRowConstraints(previewRef: ConstrainedLayoutReference) = PreviewConstraint(previewRef)

internal fun recordingRowConstraints(previewRef: ConstrainedLayoutReference) = PreviewConstraint(previewRef)

internal fun pausedRowConstraints(previewRef: ConstrainedLayoutReference) = PreviewConstraint(previewRef)

internal fun savingRowConstraints(previewRef: ConstrainedLayoutReference) = PreviewConstraint(previewRef)

/**
 * Both text helpers are identical ButtonsConstraint instances tied to the button row they receive.
 */
internal fun textConstraints(buttonRowRef: ConstrainedLayoutReference) = ButtonsConstraint(buttonRowRef)

internal fun pausedTextConstraints(buttonRowRef: ConstrainedLayoutReference) = ButtonsConstraint(buttonRowRef)

/**
 * Each icon value is a stored composable lambda, cast to a composable function type.
 */
@Suppress("UNCHECKED_CAST")
internal val takePhotoIcon = `ComposableSingletons$CameraScreenKt`.takePhotoIcon as @Composable () -> Unit

@Suppress("UNCHECKED_CAST")
internal val pauseIcon = `ComposableSingletons$CameraScreenKt`.pauseIcon as @Composable () -> Unit

@Suppress("UNCHECKED_CAST")
internal val stopIconRecording = `ComposableSingletons$CameraScreenKt`.stopIconRecording as @Composable () -> Unit

@Suppress("UNCHECKED_CAST")
internal val resumeIcon = `ComposableSingletons$CameraScreenKt`.resumeIcon as @Composable () -> Unit

@Suppress("UNCHECKED_CAST")
internal val stopIconPaused = `ComposableSingletons$CameraScreenKt`.stopIconPaused as @Composable () -> Unit

/**
 * Take photo and resume share StartRecordingAction, so resuming from Paused restarts analysis
 * exactly as the first start does.
 */
internal fun takePhotoClick(cameraScreenViewModel: CameraScreenViewModel) = StartRecordingAction(cameraScreenViewModel)

internal fun resumeClick(cameraScreenViewModel: CameraScreenViewModel) = StartRecordingAction(cameraScreenViewModel)

internal fun stopClick(cameraScreenViewModel: CameraScreenViewModel) = StopRecordingAction(cameraScreenViewModel)

/**
 * As in StartRecordingAction, the analysis call comes first and the view state second;
 * StopRecordingAction uses the reverse order.
 */
internal fun pauseClick(cameraScreenViewModel: CameraScreenViewModel): () -> Unit = {
    cameraScreenViewModel.pauseAnalysis()
    cameraScreenViewModel.setViewState(CameraScreenViewState.Paused)
}
