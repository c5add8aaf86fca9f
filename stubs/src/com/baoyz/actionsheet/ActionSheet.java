// Stand-in for com.baoyz.actionsheet.ActionSheet (baoyz ActionSheetForAndroid): a sheet of buttons that
// rises from the bottom in a Dialog, reporting the button tapped or the dismissal to its listener.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The fragment manager is ignored in this stub, which shows the sheet in a plain Dialog; the
     * library's ActionSheet is a Fragment that the manager adds and removes.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelTitle;
        private String[] otherTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) { this.context = context; }

        public Builder setCancelButtonTitle(String title) { cancelTitle = title; return this; }

        public Builder setOtherButtonTitles(String... titles) { otherTitles = titles; return this; }

        public Builder setCancelableOnTouchOutside(boolean cancelable) { cancelableOnTouchOutside = cancelable; return this; }

        public Builder setListener(ActionSheetListener listener) { this.listener = listener; return this; }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.dialog.show();
            return sheet;
        }
    }

    private final Dialog dialog;
    private final ActionSheetListener listener;
    private boolean isCancel = true;

    private ActionSheet(Builder b) {
        listener = b.listener;
        Context c = b.context;
        final float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * d);
        root.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < b.otherTitles.length; i++) {
            final int index = i;
            root.addView(button(c, b.otherTitles[i], false, d), params(d, i == 0 ? 0 : 1));
            root.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCancel = false;
                    dialog.dismiss();
                    if (listener != null) listener.onOtherButtonClick(ActionSheet.this, index);
                }
            });
        }
        if (b.cancelTitle != null) {
            Button cancel = button(c, b.cancelTitle, true, d);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(cancel, params(d, 10));
        }
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.cancelableOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (listener != null) listener.onDismiss(ActionSheet.this, isCancel);
            }
        });
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private static LinearLayout.LayoutParams params(float d, int topDp) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d));
        lp.topMargin = (int) (topDp * d);
        return lp;
    }

    private static Button button(Context c, String title, boolean cancel, float d) {
        Button b = new Button(c);
        b.setText(title);
        b.setAllCaps(false);
        b.setTextSize(16);
        b.setTextColor(cancel ? 0xFFD0021B : 0xFF007AFF);
        if (cancel) b.setTypeface(Typeface.DEFAULT_BOLD);
        StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_pressed}, shape(0xFFD1D1D6, 8 * d));
        s.addState(new int[0], shape(0xFFF7F7F7, 8 * d));
        b.setBackground(s);
        return b;
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(radius);
        return g;
    }
}
