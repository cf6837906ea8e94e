/*
 * Pins only an element's top to the parent's top, leaving its horizontal position unconstrained.
 */
package com.jalritia.firststepimagecapture.screens.camera

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentTopConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
    }
}
