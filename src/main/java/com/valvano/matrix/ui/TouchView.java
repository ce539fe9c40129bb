/*
 * A View that lets the user drag another view, the displayView, by touching this one, and on
 * release either discards it, snaps it back, or passes it to a MoveListener. setDisplayView must
 * come first; while displayView is null, every touch is consumed and ignored. On down it records
 * the finger's raw position and the view's position; on move it offsets the view by the finger's
 * travel. On up it checks the fling speed and the drop point. After remove or moveOn, displayView
 * is null, so the next drag needs a new setDisplayView.
 */
package com.valvano.matrix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class TouchView extends View implements View.OnTouchListener {

    VelocityTracker velocityTracker;

    float startX=0;
    float startY=0;
    float layoutX=0;
    float layoutY=0;
    int pointerId;
    MoveListener mListener;

    private View displayView;

    private boolean touchAble;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view listens to itself, so every touch on it arrives in onTouch.
        this.setOnTouchListener(this);
    }

    public void setListener(MoveListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returning true still consumes the event, so touches here do nothing while no view is
        // attached.
        if (!touchAbled()){
            return true;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    // created lazily on the first touch
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(motionEvent);
                // The first finger's id, used on release to read its X velocity.
                pointerId = motionEvent.getPointerId(0);
                startX = motionEvent.getRawX();
                startY = motionEvent.getRawY();
                Log.e("touch", startX+","+startY);
                // The view's starting position, so moves are applied as offsets from where it
                // began.
                layoutX=displayView.getX();
                layoutY=displayView.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(motionEvent);
                // Both points are raw screen coordinates, so a finger going from (100,200) to
                // (130,180) shifts the view by +30 in x and -20 in y.
                displayView.setX(layoutX + motionEvent.getRawX()-startX);
                displayView.setY(layoutY +motionEvent.getRawY()-startY);

                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(motionEvent);
                // Units of 1000 give speeds in pixels per second, the scale of the 500 thresholds
                // below.
                velocityTracker.computeCurrentVelocity(1000);

                // X speed counts in either direction, but Y speed counts only when positive
                // (downward); an upward flick at -800 does not remove the view.
                if(Math.abs(velocityTracker.getXVelocity(pointerId)) > 500 ||velocityTracker.getYVelocity(0)>500){
                    mListener.remove(displayView);
                    displayView = null;
                } else {
                    // If released over this view, the dragged view snaps to this view's position
                    // and stays attached for another drag.
                    if(inArea(motionEvent.getRawX(), motionEvent.getRawY(),view)){
                        displayView.setX(view.getX());
                        displayView.setY(view.getY());
                    }else{
                        // If released elsewhere, the listener gets the raw drop point and the
                        // view, and this view lets go of it.
                        mListener.moveOn(motionEvent.getRawX(), motionEvent.getRawY(),displayView);
                        displayView = null;
                    }
                }
                Log.i("velocityTracker",  velocityTracker.getXVelocity(pointerId) + ","+
                        velocityTracker.getYVelocity(0));

                break;
        }
        return true;
    }

    public void setDisplayView(View displayView) {
        this.displayView = displayView;
    }

    /**
     * Edges are inclusive, so a point exactly at left+width or top+height still counts as inside.
     */
    private boolean inArea(float x, float y, View target) {
        int left = (int) target.getX();
        int top =(int) target.getY();
        int width=target.getWidth();
        int height=target.getHeight();
        if (x < left || x > left + width || y < top || y > top + height) {
            return false;
        }
        return true;
    }

    public boolean touchAbled() {
        return displayView != null;
    }

    /**
     * moveOn receives the raw screen point where a slow drag ended; remove is called after a fast
     * fling.
     */
    public interface MoveListener {
        public void moveOn(float x, float y, View displayView);
        public void remove(View displayView);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(velocityTracker!= null){
            // This returns the tracker to the system pool once the view leaves its window.
            velocityTracker.recycle();
        }
        super.onDetachedFromWindow();
    }
}
