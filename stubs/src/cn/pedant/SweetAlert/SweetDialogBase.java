// Stand-in for the body shared by cn.pedant.SweetAlert's SweetAlertDialog and SweetAlertDialog_inside
// (sweet-alert-dialog): a card with a custom image, a title and a confirm button, built in code.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class SweetDialogBase<T extends SweetDialogBase<T>> extends Dialog {
    public static final int CUSTOM_IMAGE_TYPE = 4;

    private final int alertType;
    private String titleText, confirmText = "OK";
    private int customImage;
    private boolean showOk = true;
    private LinearLayout card;
    private TextView title;
    private ImageView image;
    private Button confirm;

    SweetDialogBase(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    /** Called when the confirm button is pressed. */
    abstract void onConfirm();

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }

    private int dp(int v) { return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f); }

    private static GradientDrawable round(int color, float r) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(r);
        return g;
    }

    /**
     * This stub builds the card in code and shows it without an entrance animation; the library
     * inflates its own layout resource and animates the dialog in when it starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(dp(20), dp(20), dp(20), dp(20));
        card.setBackground(round(Color.WHITE, dp(6)));
        image = new ImageView(getContext());
        card.addView(image, new LinearLayout.LayoutParams(dp(80), dp(80)));
        title = new TextView(getContext());
        title.setTextSize(19);
        title.setTextColor(0xFF575757);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(12));
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirm = new Button(getContext());
        confirm.setAllCaps(false);
        confirm.setTextColor(Color.WHITE);
        confirm.setTypeface(Typeface.DEFAULT_BOLD);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, round(0xFF96BFD2, dp(5)));
        states.addState(new int[0], round(0xFF8CD4F5, dp(5)));
        confirm.setBackground(states);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        card.addView(confirm, new LinearLayout.LayoutParams(dp(120), dp(44)));
        setContentView(card, new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        refresh();
    }

    private void refresh() {
        if (card == null) return;
        title.setText(titleText);
        title.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        // Only the custom type shows an image in this stub; the library also draws its own icons
        // for the error, success and warning types and a progress wheel for the progress type.
        if (alertType == CUSTOM_IMAGE_TYPE && customImage != 0) image.setImageResource(customImage);
        image.setVisibility(alertType == CUSTOM_IMAGE_TYPE && customImage != 0 ? View.VISIBLE : View.GONE);
        confirm.setText(confirmText);
        confirm.setVisibility(showOk ? View.VISIBLE : View.GONE);
    }

    public T setTitleText(String text) { titleText = text; refresh(); return self(); }

    public T setCustomImage(int resourceId) { customImage = resourceId; refresh(); return self(); }

    public T setConfirmText(String text) { confirmText = text; refresh(); return self(); }

    public T showokButton(boolean show) { showOk = show; refresh(); return self(); }

    /** Fades and shrinks the card, then dismisses the dialog. */
    public void dismissWithAnimation() {
        if (card == null) { dismiss(); return; }
        // This stub runs a fixed 150 ms fade and shrink on the card; the library plays its own
        // exit animation resource before it dismisses.
        card.animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing()) dismiss();
                } catch (IllegalArgumentException windowAlreadyGone) {
                    // the activity that owned the window has already finished
                }
            }
        });
    }
}
