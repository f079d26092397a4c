// Stand-in for the ios-switch library's com.sevenheaven.iosswitch.ShSwitchView (not served here): an
// on/off switch view with the members ReminderAdapter calls (setOn, isOn, setOnSwitchStateChangeListener).
// A tap toggles it; a change of state is reported to the listener.
package com.sevenheaven.iosswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private static final int ON_COLOR = Color.rgb(76, 217, 100);
    private static final int OFF_COLOR = Color.rgb(229, 229, 229);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the plain View attributes are read here. The library's own switch attributes, such as
     * its tint colour, are ignored, and the colours above are fixed. A change of state redraws at
     * once, where the library slides the knob.
     */
    public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> setOn(!on));
    }

    public boolean isOn() {
        return on;
    }

    /** Sets the state; the listener hears it only when the state changes. */
    public void setOn(boolean on) {
        if (this.on == on) {
            return;
        }
        this.on = on;
        invalidate();
        if (listener != null) {
            listener.onSwitchStateChange(on);
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (h <= 0 || right <= left) {
            return;
        }
        float r = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = on ? right - r : left + r;
        canvas.drawCircle(cx, top + r, r - 2f, paint);
    }
}
