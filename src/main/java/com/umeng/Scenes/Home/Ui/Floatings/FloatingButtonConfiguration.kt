package com.umeng.Scenes.Home.Ui.Floatings

import android.view.View

/** A floating view's content, size and place on screen, in pixels. */
class FloatingButtonConfiguration(
    val view: View?,
    val width: Int,
    val height: Int,
    val x: Int,
    val y: Int,
    val onClick: View.OnClickListener?
)
