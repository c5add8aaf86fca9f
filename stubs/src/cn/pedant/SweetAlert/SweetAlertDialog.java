// Stand-in for cn.pedant.SweetAlert.SweetAlertDialog (sweet-alert-dialog, with the app's showokButton):
// a dialog with a custom image, title and confirm button that calls its OnSweetClickListener.
package cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertDialog extends SweetDialogBase<SweetAlertDialog> {
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        if (confirmListener != null) confirmListener.onClick(this);
        else dismissWithAnimation();
    }
}
