/*
 * Stand-in for the ad network's SDK, which no registry serves: only the members that the
 * project calls, doing plain work on the device. Not the network's code.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the stand-in's ads share: the network's late answer and the placeholder an ad shows. */
final class Placeholder {
    interface Failure {
        void on(int code, String msg);
    }

    static final int ERROR_NO_AD_UNIT = 10001;

    private Placeholder() {
    }

    /** Answers later on the main thread: a blank ad unit id fails, any other is filled. */
    static void answer(String posId, Runnable filled, Failure failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.trim().isEmpty()) {
                failed.on(ERROR_NO_AD_UNIT, "ad unit id is blank");
            } else {
                filled.run();
            }
        });
    }

    /** A solid box with the word "Ad"; it reports when it is attached to a window and when clicked. */
    static View view(Activity activity, int colour, Runnable shown, Runnable clicked) {
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(colour);
        view.setMinimumWidth(320);
        view.setMinimumHeight(120);
        view.setOnClickListener(v -> clicked.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
