// Stand-in for the badgeview library (not served by the registry): makes a BadgeView.
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {
    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
