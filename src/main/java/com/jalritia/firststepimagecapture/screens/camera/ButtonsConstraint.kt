package com.jalritia.firststepimagecapture.screens.camera

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places a block directly below the given reference, centred horizontally within the parent.
 */
internal class ButtonsConstraint(
    private val buttonsBlock: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(buttonsBlock.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
