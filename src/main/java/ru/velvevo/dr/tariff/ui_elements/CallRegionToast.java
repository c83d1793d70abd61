package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;

import unnamed.ToastDismissListener;
import unnamed.ToastDragListener;

/**
 * Region and operator window shown over other apps during a call. At most one is on screen;
 * it is placed offset pixels above the bottom edge and can be dragged up and down.
 */
public class CallRegionToast {

    /**
     * The window now on screen, or null. The drag listener moves this view.
     */
    public static View currentView;

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A tap anywhere on this view closes it.
     */
    public static View getToastViewWithoutBanner(Context context, int icon, String text) {
        final View view = LayoutInflater.from(context).inflate(R.layout.toast_layout_wo_adbanner, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.toast_content)).setText(text);
        view.setOnClickListener(new ToastDismissListener(context));
        return view;
    }

    /**
     * Replaces any window already shown.
     */
    public static void showToast(Context context, View view, int offset) {
        removeToast(context);
        final WindowManager windowManager = getWindowManager(context);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        params.y = offset;
        view.setOnTouchListener(new ToastDragListener(windowManager));
        windowManager.addView(view, params);
        currentView = view;
    }

    /**
     * Does nothing when no window is shown.
     */
    public static void removeToast(Context context) {
        if (currentView != null) {
            getWindowManager(context).removeView(currentView);
            currentView = null;
        }
    }
}
