// Stand-in for library com.special.ResideMenu: one clickable menu row (icon + title).
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ImageView iv = new ImageView(context);
        iv.setImageResource(icon);
        addView(iv, new LayoutParams(pad * 3, pad * 3));
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setPadding(pad, 0, 0, 0);
        addView(tv);
    }
}
