/*
 * Wraps the configured view in a FrameLayout and applies the configured click listener. ShowView
 * adds it to the activity's content at the configured width, height and left and top margins, and
 * HideView takes it out. A null configuration gives a wrapped-content view at the top-left corner.
 */
package com.umeng.Scenes.Home.Ui.Floatings

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

/** A view that floats over the activity's content at the configuration's place and size. */
class NativeAdButtonView(private val activity: Activity, private val configuration: FloatingButtonConfiguration?) :
    FrameLayout(activity) {

    init {
        configuration?.view?.let { addView(it) }
        configuration?.onClick?.let { setOnClickListener(it) }
    }

    fun ShowView() {
        // Adding only when the view is detached makes a repeated ShowView a no-op. Adding a view
        // that already has a parent would throw.
        if (parent == null) {
            val params = LayoutParams(configuration?.width ?: LayoutParams.WRAP_CONTENT,
                configuration?.height ?: LayoutParams.WRAP_CONTENT)
            params.leftMargin = configuration?.x ?: 0
            params.topMargin = configuration?.y ?: 0
            activity.addContentView(this, params)
        }
    }

    fun HideView() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
