// Stand-in for the badgeview library (not served by the registry): a count drawn in a small
// coloured shape over the corner of the view it is bound to.
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView {
    private final TextView badge;
    private final GradientDrawable background = new GradientDrawable();
    private int width = 20, height = 20, gravity = Gravity.TOP | Gravity.END;

    BadgeView(Context context) {
        badge = new TextView(context);
        badge.setGravity(Gravity.CENTER);
        badge.setBackground(background);
    }

    public BadgeView setTextColor(int color) {
        badge.setTextColor(color);
        return this;
    }

    /** Size in dp. */
    public BadgeView setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        background.setColor(color);
        return this;
    }

    public BadgeView setTextSize(int sp) {
        badge.setTextSize(sp);
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** 1 is a circle, anything else a rectangle. */
    public BadgeView setShape(int shape) {
        background.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        badge.setText(String.valueOf(count));
        return this;
    }

    /**
     * Puts the target into a frame in its own place in the layout, with the badge over it.
     */
    public BadgeView bind(View target) {
        unbind();
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null)
            return this;
        FrameLayout frame;
        if (parent.getTag() == BadgeView.class) {
            frame = (FrameLayout) parent;
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(target.getContext());
            frame.setTag(BadgeView.class);
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            parent.addView(frame, index, params);
        }
        float density = target.getResources().getDisplayMetrics().density;
        frame.addView(badge, new FrameLayout.LayoutParams((int) (width * density), (int) (height * density), gravity));
        return this;
    }

    public void unbind() {
        if (badge.getParent() != null)
            ((ViewGroup) badge.getParent()).removeView(badge);
    }
}
