/*
 * Shows a popup for sharing the app. The icons and close button slide in, and an ad image fills a
 * square as tall as the screen is wide. Tapping the backdrop or the close button plays a dismiss
 * animation, and its end calls the host activity's onBackPressed. The share button runs one
 * background attempt. That attempt copies a message to the clipboard, inserts a share image into
 * MediaStore, opens a share chooser with the text and image, and finally finishes the host
 * activity. isShared and the disabled button block repeat attempts until a failure resets them.
 */
package duaa.ftech.com.duaa.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

public class ShareAppFragment extends Fragment {
    private DisplayMetrics displaymetrics;
    /**
     * Public flag set when the fragment starts closing; it is reset in onCreateView.
     */
    public boolean isBackPressRequested = false;
    private Activity mActivity;
    private Animation anim_Down;
    private boolean isArabic;
    private boolean isShared = false;
    private LinearLayout lcllvIcons;
    private LinearLayout popup_notes;
    private ImageView appAdvImageView;
    private View closeButton;
    private View shareButtonLayout;
    private View rootview;
    private Button shareButton;
    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_share_app, container, false);

        isArabic = SessionContext.getInstance().isArabic();
        lcllvIcons = (LinearLayout) rootview.findViewById(R.id.lvIconsReal);
        popup_notes = (LinearLayout) rootview.findViewById(R.id.popup_notes);
        closeButton = rootview.findViewById(R.id.closeButton);
        shareButtonLayout = rootview.findViewById(R.id.share_button_layout);
        shareButton = (Button) rootview.findViewById(R.id.share_button);
        appAdvImageView = (ImageView) rootview.findViewById(R.id.share_image);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        isBackPressRequested = false;
        mActivity = getActivity();
        displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ViewGroup.LayoutParams paramsPreview = appAdvImageView.getLayoutParams();
        // Sets the image height to the screen width in pixels, giving a square area at any screen
        // size.
        paramsPreview.height = displaymetrics.widthPixels;
        appAdvImageView.setLayoutParams(paramsPreview);

        try {
            // Two separate AnimationSet instances, so the icons and the close button each keep
            // their own animation state while running together.
            AnimationSet mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mActivity, R.anim.modal_in);
            AnimationSet mModalInAnimClose = (AnimationSet) OptAnimationLoader.loadAnimation(mActivity, R.anim.modal_in);
            lcllvIcons.startAnimation(mModalInAnim);
            closeButton.startAnimation(mModalInAnimClose);

            // Loads the display version of the ad, not the share version used in shareApp.
            appAdvImageView.setImageResource(getPrayerImage(false));

            anim_Down = AnimationUtils.loadAnimation(mActivity, R.anim.share_app_dismiss);
            anim_Down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment is removed only after the dismiss animation ends, by handing
                    // the close to the host's back handling.
                    mActivity.onBackPressed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            popup_notes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The backdrop tap also marks the host's result as cancelled, reusing its own
                    // launch intent; the close button leaves the result unchanged.
                    Intent intnt = mActivity.getIntent();
                    mActivity.setResult(Activity.RESULT_CANCELED, intnt);
                    closeFragment();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeFragment();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareApp();
                }
            });
        } catch (Exception e) {
            // If setup fails here, the view is still returned, but the listeners set after the
            // failing step are missing.
            e.printStackTrace();
        }


        return rootview;
    }

    private void shareApp() {
        try {
            // isShared is set on the UI thread right after the thread starts, so a second tap
            // during an attempt does nothing.
            if (!isShared) {
                progressBar.setVisibility(View.VISIBLE);
                shareButton.setEnabled(false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clipboard access is posted to the UI thread, while decoding and the
                            // MediaStore insert stay on the worker thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.copyTextToClipboard("\u062a\u0637\u0628\u064a\u0642 \u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0645\u0633\u0644\u0645 \u0645\u0646 \u0623\u0641\u0636\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u0627\u0644\u062e\u0627\u0635\u0629 \u0628\u0627\u0644\u0623\u062f\u0639\u064a\u0629 \u0627\u0644\u064a\u0648\u0645\u064a\u0629 \u0644\u0644\u0645\u0633\u0644\u0645 \n\u0631\u0627\u0628\u0637 \u0627\u0644\u062a\u062d\u0645\u064a\u0644:http://link.example/app");
                                }
                            });

                            Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), getPrayerImage(true));

                            // The image must be inserted into MediaStore to get a content URI that
                            // other apps can read. If the insert fails and throws, the catch below
                            // restores the button.
                            String filePathToMediaStore = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bm, mActivity.getString(R.string.app_name), "Prayer & Qibla app store page");
                            Uri imageUri = Uri.parse(filePathToMediaStore);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "\u062a\u0637\u0628\u064a\u0642 \u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0645\u0633\u0644\u0645 \u0645\u0646 \u0623\u0641\u0636\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u0627\u0644\u062e\u0627\u0635\u0629 \u0628\u0627\u0644\u0623\u062f\u0639\u064a\u0629 \u0627\u0644\u064a\u0648\u0645\u064a\u0629 \u0644\u0644\u0645\u0633\u0644\u0645 \n\u0631\u0627\u0628\u0637 \u0627\u0644\u062a\u062d\u0645\u064a\u0644:http://link.example/app");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            sendIntent.setType("image/*");
                            // Lets the chosen app read the content URI of the inserted image.
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getString(R.string.settings_share)));

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                        // Suppresses the exit transition, then finishes the host
                                        // activity once the chooser has been launched.
                                        mActivity.overridePendingTransition(0, 0);
                                        mActivity.finish();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            // Toasts must be shown from the UI thread
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, R.string.error_while_processing, Toast.LENGTH_LONG).show();
                                    // The failed share ends its progress and can be tried again.
                                    progressBar.setVisibility(View.GONE);
                                    shareButton.setEnabled(true);
                                    isShared = false;
                                }
                            });
                        }
                    }
                });
                thread.start();
                // Set once per fragment instance. A failed attempt clears it and enables the
                // button again.
                isShared = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures before the worker starts. The progress bar and disabled button set
            // above are not reset here.
            Toast.makeText(mActivity, R.string.error_while_processing, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the share image when isShareImage is true and the in-popup ad image otherwise. The
     * isArabic checks assign the same resources as the defaults.
     */
    private int getPrayerImage(boolean isShareImage) {
        int resId = R.mipmap.athkar_ad_ar;
        if (isShareImage) {
            resId = R.mipmap.athkar_ad_share_image_ar;
            if (isArabic)
                resId = R.mipmap.athkar_ad_share_image_ar;
        } else {
            resId = R.mipmap.athkar_ad_ar;
            if (isArabic)
                resId = R.mipmap.athkar_ad_ar;
        }
        return resId;
    }

    public void closeFragment() {
        // Set before the animation starts, so the flag is already true while the dismiss animation
        // plays.
        isBackPressRequested = true;
        if (lcllvIcons != null) {
            lcllvIcons.startAnimation(anim_Down);
        }
    }


    /**
     * Fades the close button, share layout and ad image together from `from` to `to`. When
     * animateBase is set, it also brings up the icon panel six times faster.
     */
    public class ProgressBarAnimation extends Animation {
        private float from;
        private float to;
        private float baseAlpha = 0.0f;
        private boolean isAnimateBase;

        public ProgressBarAnimation(float from, float to, boolean animateBase) {
            this.from = from;
            this.to = to;
            isAnimateBase = animateBase;
            baseAlpha = 0.0f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear interpolation: with from 0 and to 1, interpolatedTime 0.5 gives alpha 0.5.
            float value = from + (to - from) * interpolatedTime;
            closeButton.setAlpha(value);
            shareButtonLayout.setAlpha(value);
            appAdvImageView.setAlpha(value);
            // The icon panel alpha is 6 times the shared value, so it reaches full at value 1/6.
            // For example, 0.1 gives 0.6 and 0.2 gives 1.2. After the first frame at or above 1,
            // the panel is no longer updated.
            if (isAnimateBase && baseAlpha < 1) {
                baseAlpha = 6 * value;
                lcllvIcons.setAlpha(baseAlpha);
            }
        }
    }
}
