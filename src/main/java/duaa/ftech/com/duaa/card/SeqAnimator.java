/*
 * Plays a frame animation in an ImageView from numbered PNGs under the assets folder "logo_pngs".
 * AnimateView first decodes frames from..to into a Bitmap table indexed by frame number. It then
 * starts a thread that posts one tick every 30 ms through a Handler. Each tick shows the bitmap
 * whose index equals the tick count, and from tick 89 on shows a fixed drawable. clearAll recycles
 * the bitmaps and empties the view.
 */
package duaa.ftech.com.duaa.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import duaa.ftech.com.duaa.R;

import java.io.InputStream;

public class SeqAnimator {
    private Handler uiHandler;
    private int animateIndex = 0;
    private String fileStrtName = "comp3_000";
    /**
     * Sized from the frame range in the constructor; only loadAnimResources fills it, with
     * drawable ids.
     */
    private int[] IMAGE_RESOURCES = new int[90];
    Thread splashTread;
    private CardFragment mCardFragment;
    private ImageView mAnimImage;
    /**
     * Tick counter shared by the animation thread and never reset, so an instance runs its 90
     * ticks once; a later AnimateView starts a thread that exits at once.
     */
    int img_cnt = 0;
    /**
     * Number of ticks: 90 ticks at 30 ms each is about 2.7 seconds.
     */
    protected int _splashTime = 90;
    private Bitmap[] log_imgs;
    private int animFrom;
    private int animTo;
    public Bitmap tempImg;

    public SeqAnimator(CardFragment cardFragment, ImageView imgAnimBack, int from, int to, String file_name) {
        IMAGE_RESOURCES = new int[to + 1 - from];
        fileStrtName = file_name;
        animFrom = from;
        animTo = to;
        // Frames are stored and recycled by frame number, so the table runs 0..to.
        log_imgs = new Bitmap[to + 1];
        mAnimImage = imgAnimBack;
        mCardFragment = cardFragment;
    }

    public void clearAll() {
        clearBitmap();
        if (mAnimImage != null) {
            mAnimImage.clearAnimation();
            mAnimImage.setImageResource(0);
            mAnimImage.invalidate();
        }
    }

    /**
     * Must be called on a thread with a Looper, normally the main thread, because startAnimThread
     * creates the Handler on the calling thread. All frames are decoded synchronously before the
     * first tick.
     */
    public void AnimateView() {
        if (log_imgs != null) {
            Log.d("Img Lengthy", "Img Lengthy" + log_imgs.length);
        }
        loadBitmapResource();
        startAnimThread();
    }

    private void startAnimThread() {
        uiHandler = new Handler();
        splashTread =

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (img_cnt < _splashTime) {
                                sleep(30);
                                // The frame update runs on the Handler's thread, since ImageView
                                // may only be touched there.
                                if (img_cnt <= 90) {
                                    update_view(img_cnt);
                                }
                                img_cnt++;
                            }
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                    }

                };
        splashTread.start();
    }

    public void update_view(final int cnt) {
        uiHandler.post(new Runnable() {
            public void run() {
                try {
                    // Ticks 89 and later show the packaged drawable instead of a decoded frame, so
                    // the last image stays valid after clearBitmap.
                    if (cnt >= 89) {
                        mAnimImage.setImageResource(R.drawable.comp3_00089);
                    } else {
                        // After clearBitmap sets the table to null, pending ticks below 89 are
                        // skipped instead of showing recycled bitmaps.
                        if (mAnimImage != null && log_imgs != null) {
                            mAnimImage.setImageBitmap(log_imgs[cnt]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearBitmap() {
        try {
            // Only the loaded range is recycled. The catch also absorbs a null slot left by a
            // frame that failed to decode, which ends the loop early.
            for (int i = animFrom; i <= animTo; i++) {
                log_imgs[i].recycle();
            }
            log_imgs = null;
            splashTread = null;
        } catch (Exception ex) {
        }
    }

    private void loadBitmapResource() {
        for (int i = animFrom; i <= animTo; i++) {
            get_Images_Assest(i, "logo_pngs");
        }
    }

    private void get_Images_Assest(int cnt, String folder_name) {
        try {
            String str = "";
            str += cnt;
            // Pads single digits to two, so frame 5 opens "logo_pngs/comp3_00005.png" and frame 42
            // opens "logo_pngs/comp3_00042.png". The prefix is fixed, not fileStrtName.
            if (str.length() < 2) {
                str = "0" + cnt;
            }
            InputStream is = mCardFragment.getActivity().getAssets().open(folder_name + "/" + "comp3_000" + str + ".png");
            if (tempImg != null)
                tempImg = null;
            tempImg = BitmapFactory.decodeStream(is);
            is.close();
            log_imgs[cnt] = tempImg;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadAnimResources() {
        if (mCardFragment != null && mCardFragment.isAdded() && mCardFragment.getActivity() != null) {
            for (int i = 0; i < IMAGE_RESOURCES.length; i++) {

                String str = "";
                str += i;
                if (str.length() < 2) {
                    str = "0" + i;
                }
                int animResId = mCardFragment.getResources().getIdentifier("comp3_000" + str, "drawable", mCardFragment.getActivity().getPackageName());
                IMAGE_RESOURCES[i] = animResId;
            }
        }
    }
}
