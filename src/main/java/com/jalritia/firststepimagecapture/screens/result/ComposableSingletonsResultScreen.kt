/*
 * Keeps one composable lambda that draws the Material ArrowBack vector. It is created when the
 * object is first accessed, so callers can reuse it rather than build it again on each
 * recomposition.
 */
package com.jalritia.firststepimagecapture.screens.result

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Static composable lambdas used by the result screen.
 */
@Suppress("UNCHECKED_CAST", "ObjectPropertyName")
object `ComposableSingletons$ResultScreenKt` {
    internal var backIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -985531718,
        false,
        @Composable {
            // contentDescription is null, so screen readers announce no label for this back arrow.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null
            )
        }) as Function2<Composer, Int, Unit>
}
