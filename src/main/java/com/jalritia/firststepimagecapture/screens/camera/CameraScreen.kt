package com.jalritia.firststepimagecapture.screens.camera

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.jalritia.firststepimagecapture.ui.theme.FirstStepImageCaptureTheme
import java.util.concurrent.Executors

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
            val (previewView, buttonsBlock, statusBlock) = createRefs()
            // Reading the state here ties both the buttons and the effect key to the current view
            // state.
            val viewState = cameraScreenViewModel.cameraScreenViewState.value

            // Leave the screen once the captured images have been collected
            LaunchedEffect(viewState) {
                // Keyed on viewState, so this check reruns on every state change, including the
                // change to Done.
                navigateWhenDone(cameraScreenViewModel, navController)
            }

            CameraPreview(
                modifier = Modifier.constrainAs(previewView, ParentTopConstraint),
                cameraScreenViewModel = cameraScreenViewModel
            )

            Box(modifier = Modifier.constrainAs(buttonsBlock, PreviewConstraint(previewView))) {
                // Every state other than Recording, including Saving and Done, shows the start
                // button.
                if (viewState == CameraScreenViewState.Recording) {
                    Button(onClick = StopRecordingAction(cameraScreenViewModel)) {}
                } else {
                    Button(onClick = StartRecordingAction(cameraScreenViewModel)) {}
                }
            }

            Box(modifier = Modifier.constrainAs(statusBlock, ButtonsConstraint(buttonsBlock)))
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
    // Remembered so recomposition reuses one provider future instead of requesting a new one.
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
    AndroidView(
        factory = { context ->
            PreviewView(context).apply {
                val executor = ContextCompat.getMainExecutor(context)
                // Runs on the main executor, where CameraX lifecycle binding must happen; get()
                // does not block once the listener fires.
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

                    // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy;
                    // CameraX may pick the nearest supported size to 1080x1920.
                    val imageAnalysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setTargetResolution(Size(1080, 1920))
                        .build()
                    imageAnalysis.setAnalyzer(
                        Executors.newSingleThreadExecutor(),
                        cameraScreenViewModel.getImageAnalyzer()
                    )

                    // Unbinding first keeps an earlier binding from holding the camera when the
                    // view is recreated.
                    cameraProvider.unbindAll()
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

@Composable
fun CameraScreen_Preview() {
    FirstStepImageCaptureTheme {

    }
}

private suspend fun navigateWhenDone(
    cameraScreenViewModel: CameraScreenViewModel,
    navController: NavController
) {
    if (cameraScreenViewModel.cameraScreenViewState.value == CameraScreenViewState.Done) {
        // Reset before navigating so the next key change does not navigate a second time.
        cameraScreenViewModel.setViewState(CameraScreenViewState.Preview)
        // The count is read before clearImages; for example, 5 taken images give the route
        // "result/5".
        navController.navigate("result/" + cameraScreenViewModel.getTakenImagesCount())
        cameraScreenViewModel.clearImages()
    }
}
