/*
 * Draws a ready-made StaticLayout of text and turns touch gestures into callbacks on a
 * ProtocolDialog. A horizontal swipe becomes a left or right swipe call, and a tap on the text
 * becomes the offset of the character under the finger. setDialog must be called before a swipe or
 * a text tap ends.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.ntunisdk.base.UniSdkUtils;

public class ProtocolContentView extends View implements View.OnTouchListener{

    /**
     * Drawn at the view's origin and also used to map tap coordinates back to character offsets.
     */
    private StaticLayout layout;
    /**
     * Raw screen X at ACTION_DOWN, so the swipe distance is measured in screen coordinates.
     */
    private float downX;
    /**
     * Cached by setLayout; taps at or below this height are not matched to text.
     */
    private int layoutHeight;
    private ProtocolDialog dialog;

    public ProtocolContentView(Context context) {
        super(context);
        // Registering itself as the listener routes every touch event to onTouch.
        setOnTouchListener(this);
    }

    public ProtocolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public ProtocolContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    public StaticLayout getLayout() {
        return layout;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (layout != null){
            layout.draw(canvas,null,null,0);
        }
        canvas.restore();
    }

    @SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // A positive value means the finger moved right; for example, down at 100 and up
                // at 180 gives 80, a right swipe.
                float slipX = event.getRawX() - downX;
                // a horizontal move of at least 50px counts as a swipe, otherwise as a tap
                if (Math.abs(slipX) >= 50) {
                    if (slipX > 0) {
                        dialog.onSwipeRight();
                    } else {
                        dialog.onSwipeLeft();
                    }
                }else{
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    UniSdkUtils.i("UniSDK-protocol-view",String.format("Touch : [%d,%d]",x,y));
                    int offset = -1;
                    if (y < layoutHeight){
                        int line = layout.getLineForVertical(y);
                        // At the end of a line this offset can reach the text length; the check
                        // below turns that into -1, so no click is reported.
                        offset = layout.getOffsetForHorizontal(line,x);
                        CharSequence text = layout.getText();
                        if (offset < text.length()){
                            UniSdkUtils.i("UniSDK-protocol-view","click   :  "+ text.charAt(offset));
                        }else{
                            offset = -1;
                        }
                    }
                    if (offset >= 0){
                        dialog.onTextClick(offset);
                    }
                }
                break;
        }
        // Consuming ACTION_DOWN makes sure the matching ACTION_UP is delivered here.
        return true;
    }

    public void setDialog(ProtocolDialog dialog) {
        this.dialog = dialog;
    }

    public void setLayout(StaticLayout layout) {
        this.layout = layout;
        layoutHeight = this.layout.getHeight();
        // Schedules a redraw, and it may be called from a non-UI thread.
        postInvalidate();
    }
}
