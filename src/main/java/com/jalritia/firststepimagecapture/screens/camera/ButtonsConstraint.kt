/*
 * Places an element directly below the given reference's bottom edge, centered horizontally across
 * the parent by linking both start and end to it.
 */
package com.jalritia.firststepimagecapture.screens.camera

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ButtonsConstraint(
    private val buttonsBlock: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(buttonsBlock.bottom)
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
