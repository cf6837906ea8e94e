/*
 * Application class that Hilt uses as the root of dependency injection.
 */
package com.jalritia.firststepimagecapture

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class FirstStepImageCaptureApplication : Hilt_FirstStepImageCaptureApplication()
