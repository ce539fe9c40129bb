/*
 * Paints a black background and, when the span count is 2 or more, an even grid of thin lines over
 * it. setSpanCount sets both directions to the same count and triggers a redraw. The line color
 * depends on the constructor: gray when the view is built from XML attributes and white otherwise.
 */
package com.valvano.matrix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RxProBack extends View {
    public int colum = 3;
    public int row = 3;

    public int width = 620;

    public int height = 400;
    /**
     * Opaque ARGB gray, used for the grid lines of views inflated from layout XML.
     */
    public static final int Gray3 = 0xFF838E9E;
    public float textSize = 30;

    Paint paint;



    public RxProBack(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint. setStrokeWidth(1.5f);
    }

    public RxProBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Gray3);
        paint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint. setStrokeWidth(1.5f);
    }




    @Override
    protected void onDraw(Canvas canvas) {

        // The background is filled before the early return, so a span count below 2 still leaves a
        // plain black view.
        canvas.drawColor(Color.BLACK);
        if(colum<2){
            return;
        }

        int canvaswidth =this.getWidth();
        System.out.println("canvas width:"+canvaswidth);
        int canvasheight=this.getHeight();
        // Height is divided by colum and width by row; setSpanCount keeps the two equal, so span 4
        // on an 800x400 view gives 200x100 cells.
        int rowheight = this.getHeight()/colum;
        int colwidth = this.getWidth()/row;



        for (int i = 1; i < colum; i++) {
            canvas.drawLine(0, rowheight * i, canvaswidth, rowheight * i, paint);
        }

        for (int i = 1; i < row; i++) {
            canvas.drawLine(colwidth * i, 0, colwidth * i, canvasheight, paint);
        }

    }

    public void setSpanCount(int mColumn)
    {
        // Both fields get the same value, so the grid always has as many rows as columns after
        // this call.
        colum=mColumn;
        row=mColumn;
        requestLayout();
        invalidate();
    }

}
