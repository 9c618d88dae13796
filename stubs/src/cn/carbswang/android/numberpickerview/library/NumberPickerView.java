// Stand-in for the NumberPickerView library (not served by any registry): a small View that keeps
// a list of displayed values and the selected index (value = index + min value, min value 0),
// draws the current value centred with its neighbours faded above and below, and moves the
// selection by one on a vertical drag/fling (drag up = next) or a tap above/below the centre.
// No wheel animation and no wrap-around: the value is clamped to the list.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class NumberPickerView extends View {
    private static final int MIN_VALUE = 0;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final int itemHeight;

    private String[] displayedValues = new String[0];
    private int index;
    private float downY;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextSize(textSize * 1.2f);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.GRAY);
        normalPaint.setTextSize(textSize);
        setClickable(true);
    }

    /** Replaces the displayed values; the current index is kept if still valid, else clamped. */
    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values == null ? new String[0] : values.clone();
        index = clamp(index);
        requestLayout();
        invalidate();
    }

    public int getValue() {
        return index + MIN_VALUE;
    }

    public void setValue(int value) {
        index = clamp(value - MIN_VALUE);
        invalidate();
    }

    /** The displayed text of the current value, or null when there are no values. */
    public String getContentByCurrValue() {
        if (displayedValues.length == 0) {
            return null;
        }
        return displayedValues[index];
    }

    private int clamp(int i) {
        if (displayedValues.length == 0) {
            return 0;
        }
        return Math.max(0, Math.min(i, displayedValues.length - 1));
    }

    private void step(int delta) {
        int next = clamp(index + delta);
        if (next != index) {
            index = next;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveSize(itemHeight * 3 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayedValues.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float rowHeight = getHeight() / 3f;
        drawCentred(canvas, displayedValues[index], cx, cy, selectedPaint);
        if (index > 0) {
            drawCentred(canvas, displayedValues[index - 1], cx, cy - rowHeight, normalPaint);
        }
        if (index < displayedValues.length - 1) {
            drawCentred(canvas, displayedValues[index + 1], cx, cy + rowHeight, normalPaint);
        }
    }

    private static void drawCentred(Canvas canvas, String text, float cx, float cy, Paint paint) {
        if (text == null) {
            return;
        }
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP: {
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // Finger moved up: show the next value; moved down: the previous one.
                    step(dy < 0 ? 1 : -1);
                } else {
                    float rowHeight = getHeight() / 3f;
                    if (event.getY() < rowHeight) {
                        step(-1);
                    } else if (event.getY() > rowHeight * 2) {
                        step(1);
                    }
                    performClick();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
