package com.jalritia.firststepimagecapture.screens.camera

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PreviewConstraint(
    private val previewView: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Top and bottom both link to the preview's bottom edge, centring this block vertically on
        // that edge.
        constrainAs.top.linkTo(previewView.bottom)
        constrainAs.bottom.linkTo(previewView.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
