/*
 * Links both top and bottom to the preview's bottom edge, so the element is centered on that edge
 * and straddles it, centered horizontally in the parent.
 */
package com.jalritia.firststepimagecapture.screens.camera

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PreviewConstraint(
    private val previewView: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(previewView.bottom)
        constrainScope.bottom.linkTo(previewView.bottom)
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
