/*
 * Draws a grid of video cells, fills each cell whose received byte array is empty with gray and
 * labels it "NO SIGNAL", then draws white divider lines on top. Callers pass the per-cell data
 * through setRxList, which triggers a new layout and redraw. onDraw maps list index i to a cell in
 * row-major order, with row as the number of cells across.
 */
package com.valvano.matrix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvano.video.command.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyCanvas extends View {
    public int colum = 3;

    public int row = 3;

    public int width = 620;

    public int height = 400;

    public float textSize = 30;

    Paint paint;
    private Canvas mCanvas = null;

    public ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();

    public HashSet<Integer> blackSet = new HashSet<>();

    public MyCanvas(Context context) {
        super(context);
         paint = new Paint();
        paint.setColor(Color.WHITE);
        paint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint. setStrokeWidth(3);
    }

    public MyCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
         paint = new Paint();
        paint.setColor(Color.WHITE);
        paint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        paint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        paint. setStrokeWidth(3);
    }





    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas=canvas;
        int canvaswidth =this.getWidth();
        System.out.println("canvas width:"+canvaswidth);
        int canvasheight=this.getHeight();
        // Height is split by colum and width by row, so row counts cells across and colum counts
        // cells down; a 1200x600 view with both set to 3 gives 400x200 cells.
        int rowheight = this.getHeight()/colum;
        int colwidth = this.getWidth()/row;
        Paint tmpPaint = new Paint();
        tmpPaint.setColor(Color.LTGRAY);
        tmpPaint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        tmpPaint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        tmpPaint. setStrokeWidth(3);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint. setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        textPaint. setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        textPaint. setStrokeWidth(3);
        // The size is also stored back into the textSize field and uses integer division, so a
        // 1200-pixel width with row 3 gives 1200/10/3 = 40.
        textPaint.setTextSize(textSize=canvaswidth/10/row);
        textPaint.setTextAlign(Paint.Align.CENTER );
        int left,top;


        // Only entries with an empty array get the gray fill and label, and non-empty entries
        // leave their cell untouched. rxList must be set through setRxList before the first draw,
        // because it is read here with no check.
        for (int i = 0; i < rxList.size(); i++) {
            if(rxList.get(i).length>0){
                continue;
            }
            // Row-major placement: with row 3, index 4 gives left = 1*colwidth and top =
            // 1*rowheight, which is the middle cell.
            left = (i%row)*colwidth;//left
            top=(i/row)*rowheight;//top
            // The extra pixel on the right and bottom lets adjacent gray fills overlap, so no gap
            // shows between them.
            canvas.drawRect(left,top,left+colwidth+1,top+rowheight+1, tmpPaint);
            canvas.drawText("NO SIGNAL",left+colwidth/2,top+rowheight/2,textPaint);

        }
        // Dividers are drawn after the fills so they stay visible over the gray cells: colum-1
        // horizontal lines and row-1 vertical lines.
        for (int i = 1; i < colum; i++) {
            canvas.drawLine(0, rowheight * i, canvaswidth, rowheight * i, paint);
        }

        for (int i = 1; i < row; i++) {
            canvas.drawLine(colwidth * i, 0, colwidth * i, canvasheight, paint);
        }

    }

    public void setBlackArea(HashSet<Integer> blacks)
    {
        // A null set is ignored and the previous set is kept.
        if(blacks==null){
            return;
        }
        blackSet= blacks;
        requestLayout();
        invalidate();

    }
    private  List<byte[]> rxList;

    public void setRxList(List<byte[]> rxList) {
        // The list is kept by reference, so later changes made by the caller appear on the next
        // redraw.
        this.rxList = rxList;
        requestLayout();
        invalidate();
    }
}
