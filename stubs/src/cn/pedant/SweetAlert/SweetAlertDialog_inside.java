// Stand-in for cn.pedant.SweetAlert.SweetAlertDialog_inside (the app's variant of SweetAlertDialog):
// the same dialog, with its own OnSweetClickListener type.
package cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertDialog_inside extends SweetDialogBase<SweetAlertDialog_inside> {
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog_inside sweetAlertDialog);
    }

    private OnSweetClickListener confirmListener;

    public SweetAlertDialog_inside(Context context, int alertType) {
        super(context, alertType);
    }

    public SweetAlertDialog_inside setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        if (confirmListener != null) confirmListener.onClick(this);
        else dismissWithAnimation();
    }
}
