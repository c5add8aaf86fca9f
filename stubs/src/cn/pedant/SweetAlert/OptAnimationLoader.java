// Stand-in for cn.pedant.SweetAlert.OptAnimationLoader (sweet-alert-dialog): loads an anim resource;
// a <set> root comes back as an AnimationSet, as the callers cast it.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {
    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        return AnimationUtils.loadAnimation(context, id);
    }
}
