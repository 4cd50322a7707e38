// Stand-in for library com.special.ResideMenu: wraps the activity content, shrinks and
// slides it right to reveal a left menu list over a background image; swipes open/close it.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final View scroll;
    private final LinearLayout leftList;
    private final boolean[] swipeDisabled = new boolean[2];
    private View content;
    private OnMenuListener listener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private float downX;
    private float downY;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this, true);
        scroll = findViewById(R.id.residemenu_scroll);
        leftList = findViewById(R.id.residemenu_left);
        scroll.setVisibility(INVISIBLE);
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content);
        decor.addView(this, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * The direction argument is ignored in this stub, so every item goes into the left list; the
     * library keeps separate left and right menus and adds the item to the one that matches the
     * direction.
     */
    public void addMenuItem(ResideMenuItem item, int direction) {
        leftList.addView(item);
    }

    public void setMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * This stub ignores the direction and always slides the content right to show the left menu;
     * the library opens whichever side the direction names.
     */
    public void openMenu(int direction) {
        opened = true;
        scroll.setVisibility(VISIBLE);
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        move(scaleValue, 0.5f * w);
    }

    public void closeMenu() {
        opened = false;
        move(1f, 0f);
    }

    private void move(float scale, float x) {
        content.animate().scaleX(scale).scaleY(scale).translationX(x).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!opened) {
                            scroll.setVisibility(INVISIBLE);
                        }
                        if (listener != null) {
                            if (opened) {
                                listener.openMenu();
                            } else {
                                listener.closeMenu();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && content != null) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            boolean swipe = !swipeDisabled[DIRECTION_LEFT]
                    && Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy);
            if (swipe && dx > 0 && !opened) {
                openMenu(DIRECTION_LEFT);
                return cancel(ev);
            }
            if (swipe && dx < 0 && opened) {
                closeMenu();
                return cancel(ev);
            }
            float slop = 10 * getResources().getDisplayMetrics().density;
            if (opened && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                RectF r = new RectF(0, 0, content.getWidth(), content.getHeight());
                content.getMatrix().mapRect(r);
                r.offset(content.getLeft(), content.getTop());
                if (r.contains(ev.getX(), ev.getY())) {
                    closeMenu();
                    return cancel(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Ends the gesture for the children that saw ACTION_DOWN, then consumes the event.
    private boolean cancel(MotionEvent ev) {
        MotionEvent c = MotionEvent.obtain(ev);
        c.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(c);
        c.recycle();
        return true;
    }
}
