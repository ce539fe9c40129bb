/*
 * Draws a grid of white divider lines over whatever lies beneath the view, with colum cells in
 * each direction. setColum changes the count and requests a new layout and redraw. A count of 1
 * draws nothing.
 */
package com.valvano.matrix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyCanvas2 extends View {
    public int colum = 3;

    public int width = 620;

    public int height = 400;

    public float textSize = 30;

    Paint paint;

    public MyCanvas2(Context context) {
        super(context);
         paint = new Paint();
        paint.setColor(Color.WHITE);
        paint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint. setStrokeWidth(3);
    }

    public MyCanvas2(Context context, AttributeSet attrs) {
        super(context, attrs);
         paint = new Paint();
        paint.setColor(Color.WHITE);
        paint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint. setStrokeWidth(3);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // A single cell needs no dividers, so drawing stops here.
        if(colum==1){
            return;
        }
        // Width and height are both divided by the same colum, so cells are square only when the
        // view is square; a 900x600 view with colum 3 gives cells 300 wide and 200 high.
        int rowheight = this.getHeight()/colum;
        int colwidth = this.getWidth()/colum;
        Paint tmpPaint = new Paint();
        tmpPaint.setColor(Color.WHITE);
        tmpPaint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        tmpPaint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        tmpPaint. setStrokeWidth(3);
        // Integer division: colum 4 gives 60/4 = 15, which is also stored back into textSize.
        tmpPaint.setTextSize(textSize=60/colum);
        tmpPaint.setTextAlign(Paint.Align.CENTER );


        // Each direction gets colum-1 lines, one at each inner cell boundary.
        for (int i = 1; i < colum; i++) {
            canvas.drawLine(0, rowheight * i, this.getWidth(), rowheight * i, paint);
        }

        for (int i = 1; i < colum; i++) {
            canvas.drawLine(colwidth * i, 0, colwidth * i, this.getHeight(), paint);
        }

    }
    public void setColum(int mcolum)
    {
        // The value is used directly as the divisor in onDraw, so it must be at least 1.
        colum=mcolum;
        requestLayout();
        invalidate();
    }
}
