// Stand-in for the AndRatingBar library (not served by any registry): a plain framework RatingBar
// (default rating bar look, no custom star drawables) with the library's change listener, wired
// to RatingBar's own change callback so it fires on user and programmatic changes.
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class AndRatingBar extends RatingBar {
    public interface OnRatingChangeListener {
        void onRatingChanged(AndRatingBar ratingBar, float rating);
    }

    private OnRatingChangeListener ratingChangeListener;
    private OnRatingBarChangeListener frameworkListener;

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public AndRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (ratingChangeListener != null) {
                    ratingChangeListener.onRatingChanged(AndRatingBar.this, rating);
                }
                if (frameworkListener != null) {
                    frameworkListener.onRatingChanged(bar, rating, fromUser);
                }
            }
        });
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        ratingChangeListener = listener;
    }

    /** Kept alongside the library listener instead of replacing the internal wiring. */
    @Override
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        frameworkListener = listener;
    }

    @Override
    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return frameworkListener;
    }
}
