/*
 * Draws a line chart of readings on a SurfaceView: a gradient background, y-axis grid and labels,
 * a date label per data object along the bottom, one line per item index, dashed links between
 * each object's items, and colored value circles. Chart settings and data come from a Bundle kept
 * as the view's tag, read in surfaceCreated and again on every onDraw. onDraw computes the chart
 * area and each column's x position, which onTouch then uses to find the tapped object and pass it
 * to the "chart" fragment's SurfaceClickListener. surfaceCreated starts a MyCanvasThread, and
 * surfaceDestroyed stops and joins it.
 */
package com.brivelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welvizo.angelcare.util.GMTHandler;

import java.util.ArrayList;

/*
 * This class draws chart with surfaceview
 * @Description : accept data with dataobject container, named DataObject
 * Fragment's tag must be "chart" for casting
 * the view's tag must be a Bundle holding the chart arguments
 */
public class MyCanvas extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private MyCanvasThread canvasthread;
    /**
     * Action of the broadcast sent from surfaceChanged; a receiver must register for this exact
     * string.
     */
    public static final String INTENT_ACTION = "updateDetail";

    /**
     * Index into al of the highlighted column, or -1 for none; set on touch down and cleared on
     * up, cancel or a long horizontal drag.
     */
    private int selected = -1;

    // takes data as an DataObject array
    private ArrayList<DataObject> al;

    /**
     * Last drawn size in pixels; it stays 0 until onDraw runs, which keeps onTouch inactive.
     */
    private int w = 0, h = 0;

    // unit label drawn above the y axis
    private String unitString = "";

    /**
     * Fractions of the view size: the ones along x multiply w, and the ones along y multiply h.
     */
    private float outerPadding = 0.02f, innerPadding = 0.07f, space = 0.02f, leftTextArea = 0.1f, bottomTextArea = 0.08f;

    private RectF chartArea;

    private Context context;
    private float radius;

    /**
     * Value range and count of grid lines; divH is also the label count, and both spacings in
     * onDraw divide by divH - 1.
     */
    private float maxH = 200, minH = 40;
    private int divH = 9;

    /**
     * Screen density set in surfaceCreated; px returns 0 before it is set.
     */
    private float logicalDensity;
    private float startX;
    /**
     * Column width in pixels, equal to the spacing between x positions; onTouch uses half of it as
     * the hit range.
     */
    private int itemWidth;
    /**
     * x pixel of each data object's column, rebuilt on every onDraw that has data.
     */
    private ArrayList<Integer> xPosArr;

    /**
     * Horizontal reference line drawn across the chart at value val in the given color, read from
     * the tag's "extra" entry.
     */
    public static class ExtraLine implements Parcelable {
        public int val, color;

        public ExtraLine(int val, int color) {
            this.val = val;
            this.color = color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Set to the fragment tagged "chart" when it implements the interface; while null, taps still
     * highlight but notify nobody.
     */
    SurfaceClickListener listener = null;

    public interface SurfaceClickListener {
        void clickSurface(DataObject obj);
    }

    public MyCanvas(Context context, Bundle b) {
        super(context);
        this.context = context;

        init();
    }

    public MyCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    private void init() {
        getHolder().addCallback(this);
        canvasthread = new MyCanvasThread(getHolder(), this);
        setFocusable(true);

        try {
            // A context that is not a FragmentActivity, or a fragment that does not implement the
            // interface, throws ClassCastException here; a missing fragment yields null with no
            // exception.
            listener = (SurfaceClickListener) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("chart");
        } catch (ClassCastException e) {
            System.out.println("must implements SurfaceClickListener");
            e.printStackTrace();
        }

        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Until onDraw has laid out data there is nothing to hit, so returning false lets the
        // event pass on.
        if (al == null || al.size() == 0 || xPosArr == null || xPosArr.size() == 0 || w < 1)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();

                if(chartArea.contains(event.getX(),event.getY())){
                    // itemWidth / 2 is integer division, so itemWidth 101 gives a half of 50. A
                    // tap hits column i when its x lies strictly within that half on either side
                    // of xPosArr[i].
                    float half = itemWidth / 2;
                    for(int i = 0;i<xPosArr.size();i++) {
                        if(event.getX() > xPosArr.get(i) - half && event.getX() < xPosArr.get(i) + half) {
                            // Selection only applies to an index that al holds; the matched object
                            // goes to the listener right away.
                            if(i < al.size()){
                                selected = i;
                                invalidate();
                                update(al.get(selected));
                            }
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is scaled by px, so the threshold depends on density: at density 2, a
                // 51-pixel drag gives 102 and clears the highlight.
                if(Math.abs(px(event.getX()-startX)) > 100){
                    selected = -1;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Lifting or cancelling clears the highlight, so it shows only while the finger is
            // down.
            case MotionEvent.ACTION_UP:
                selected = -1;
                invalidate();
                break;
        }
        return true;
    }

    // when starts drawing, read the tag's bundle and save into local variables
    public void surfaceCreated(SurfaceHolder holder) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // This must come before the px call below, since px scales by this value.
        logicalDensity = metrics.density;

        // A missing or non-Bundle tag throws here; the exception is printed and the previous unit,
        // range and divH stay. Absent numeric keys read as 0.
        try {
            Bundle b = (Bundle) this.getTag();
            unitString = b.getString("unit");

            // max h, min h
            minH = b.getFloat("minH");
            maxH = b.getFloat("maxH");
            // divH
            divH = b.getInt("divH");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Point radius of 6 density units; it also limits the highlight band width and sets the
        // value label offset.
        radius = px(6);

        // A Thread may be started only once, so a surface created again gets a new drawing thread.
        if (canvasthread.getState() != Thread.State.NEW)
            canvasthread = new MyCanvasThread(getHolder(), this);
        canvasthread.setRunning(true);
        canvasthread.start();
        invalidate();
    }

    // when view changes, send intent to requester that redraw chart
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Reads the page number from the tag and broadcasts it with INTENT_ACTION on every surface
        // size change, including the first one after creation; any failure, such as a missing tag,
        // is only printed.
        try {
            Bundle page = new Bundle();
            page.putInt("page", ((Bundle) this.getTag()).getInt("page"));

            Intent intent = new Intent();
            intent.setAction(INTENT_ACTION);
            intent.putExtras(page);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Stops the drawing loop, then blocks until the thread ends; an interrupt only retries the
        // join, so this returns only after the thread has finished.
        canvasthread.setRunning(false);
        while (retry) {
            try {
                canvasthread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    synchronized public void onDraw(Canvas canvas) {
        try {
            // canvas values
            w = this.getWidth();
            h = this.getHeight();

            // The chartArea below is the plot box inside the outer padding and the left and bottom
            // label strips: with w=1000 and h=500 it spans x 140 to 980 and y 10 to 440.
            Paint paint = new Paint();

            // draw background
            chartArea = new RectF((outerPadding + leftTextArea + space) * w, (outerPadding) * h, (w - outerPadding * w), (h - (outerPadding + bottomTextArea + space) * h));

            // - gradient background
            paint.setAntiAlias(true);
            paint.setShader(new LinearGradient(0, 0, 0, h, new int[]{0xff179ff7, 0xff149ab0}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);

            // draw base x,y axis
            // setup paint
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(px(2));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // draw path
            Path path = new Path();
            path.moveTo(chartArea.left, chartArea.top);
            path.lineTo(chartArea.left, chartArea.bottom);
            path.lineTo(chartArea.right, chartArea.bottom);
            canvas.drawPath(path, paint);

            // helper tiny line
            paint.setStrokeWidth(1);
            Path tinyLine = new Path();
            tinyLine.moveTo(chartArea.left, chartArea.top + innerPadding * h);
            tinyLine.rLineTo(chartArea.width(), 0);
            // tiny line common value
            float tinyLineDist = (chartArea.height() - innerPadding * 2 * h) / (float) (divH - 1);
            for (int i = 0; i < divH; i++) {
                // offset moves the path in place, so each pass shifts it one more step down; this
                // gives divH lines from innerPadding*h below the top to the same distance above
                // the bottom.
                tinyLine.offset(0, i == 0 ? 0 : tinyLineDist);
                canvas.drawPath(tinyLine, paint);
            }

            // rect which has text label on left
            RectF leftTextRect = new RectF(outerPadding * w, outerPadding * h, (outerPadding + leftTextArea) * w, (chartArea.bottom));
            // y axis dot value
            float leftTextValDist = (maxH - minH) / (float) (divH - 1);
            // y axis dot pixel dist
            float leftTextDist = (leftTextRect.height() - innerPadding * 2 * h) / (float) (divH - 1);
            // first label starts at the top of the inner chart area
            float leftTextStartY = leftTextRect.top + innerPadding * h;
            float leftTextCenterX = leftTextRect.left + leftTextRect.width() / 2;
            drawText(canvas, unitString, Color.WHITE, px(11), (int) leftTextCenterX, (int) (leftTextRect.top), 0, "center_horizontal");
            // With the defaults 200, 40 and 9 the step is 20, and the labels read 200, 180, ...,
            // 40, with ceil rounding any fraction up.
            for (int i = 0; i < divH; i++) {
                // label values go down from max
                String num = String.valueOf((int) Math.ceil((i == 0 ?
                        (maxH) :
                        ((maxH) - (i * leftTextValDist))
                )));

                // When the range holds fewer whole numbers than labels, one decimal is shown
                // instead: 0 to 5 with 9 labels steps by 0.625 and gives 5.0, 4.4, 3.8, and so on.
                if (maxH - minH + 1 < divH) {
                    num = String.format("%.1f", maxH - (i * leftTextValDist));

                }
                // draw item's text
                drawText(canvas, num, Color.WHITE, px(11), (int) leftTextCenterX,
                        (int) (leftTextStartY + (i * leftTextDist)), 0, "center_horizontal");
            }

            // right bottom text area rect
            RectF bottomTextRect = new RectF((chartArea.left),
                    chartArea.bottom + space * h,
                    (w - outerPadding * w),
                    (h - outerPadding * h));

            /*************
             * Draw chart
             *************/

            try {
                // import data series from DataObject ArrayList
                ArrayList<Parcelable> tmpAL = ((Bundle) this.getTag())
                        .getParcelableArrayList("data");

                // The data list travels as the first element of the "data" parcelable list, and
                // the cast is unchecked; if the key is absent, al keeps its previous value.
                if (tmpAL != null && tmpAL.size() > 0)
                    al = (ArrayList<DataObject>) tmpAL.get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no data, the tag's hint text is centered in the chart, and the listener gets a
            // placeholder object with a zeroed date and systolic and diastolic values of 0;
            // drawing then stops.
            if (al == null || al.size() < 1) {
                // no data found
                drawText(canvas,
                        ((Bundle) this.getTag()).getString("noDataHint"), Color.WHITE,
                        px(20), (int) (chartArea.centerX()), (int) (chartArea.centerY()),
                        0, "center");

                Bundle bundle = new Bundle();
                bundle.putString("date", "00:00 00-00-0000");
                DataObject obj = new DataObject(0, bundle, new DataObjectItem((Activity) context, "systolic", "%.0f", 0), new DataObjectItem((Activity) context, "diastolic", "%.0f", 0));
                update(obj);
                return;
            }

            // Columns are spaced by width/(n+1) and start one step in, leaving one step of margin
            // at each end: 600 px wide with 5 objects puts them at 100, 200, ..., 500 from the
            // left.
            xPosArr = new ArrayList<>();

            // each legend has equal length
            float legendDist = bottomTextRect.width() / (al.size() + 1);

            // draw each legend
            float start = bottomTextRect.left + legendDist;
            String num;
            for (int i = 0; i < al.size(); i++) {
                // Label text comes from each object's "date" string, passed through GMTHandler's
                // parse and format calls.
                num = GMTHandler.timeToString(
                        GMTHandler.stringToTime(al.get(i).getBundle().getString("date"), 8),
                        10
                );

                xPosArr.add((int) (start + (i * legendDist)));

                drawText(canvas, num, Color.WHITE, px(10), xPosArr.get(i), (int) (bottomTextRect.top), 0, "center_horizontal");
            }

            itemWidth = (int) legendDist;

            if (selected > -1) {
                // The band extends from the column by the smaller of half the column width and 4
                // radii on each side, clipped to the chart's left and right edges.
                RectF selectedRect = new RectF(Math.max(xPosArr.get(selected) - Math.min(itemWidth / 2, radius * 4), chartArea.left), chartArea.top, Math.min(xPosArr.get(selected) + Math.min(itemWidth / 2, radius * 4), chartArea.right), chartArea.bottom);

                // Paint still holds white from the grid, so the band is white at alpha 60 of 255.
                paint.setAlpha(60);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(selectedRect, paint);

                paint.setAlpha(255);
                paint.setStyle(Paint.Style.STROKE);
            }

            try {
                // when extra line exists, draw it
                ArrayList<Parcelable> tmpAL = ((Bundle) this.getTag())
                        .getParcelableArrayList("extra");

                // draw extra lines
                if (tmpAL != null && tmpAL.size() > 0) {
                    // Like "data", the lines come as the first element of the list; each one is
                    // placed at its val through valToPosY.
                    ArrayList<ExtraLine> extra = (ArrayList<ExtraLine>) tmpAL.get(0);
                    paint.setStrokeWidth(px(2));
                    for (int i = 0; i < extra.size(); i++) {
                        paint.setColor(extra.get(i).color);
                        Path lengthLine = new Path();
                        lengthLine.moveTo(chartArea.left, valToPosY(extra.get(i).val));
                        lengthLine.rLineTo(chartArea.width(), 0);
                        canvas.drawPath(lengthLine, paint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One path per item index: path j joins item j of every object from left to right, so
            // two items per object give two lines.
            ArrayList<Path> paths = new ArrayList<>();

            // draw data series
            for (int i = 0; i < al.size(); i++) {
                DataObjectItem[] datas = al.get(i).getItems();

                float posX = xPosArr.get(i);

                for (int j = 0; j < datas.length; j++) {
                    if (paths.size() < j + 1)
                        paths.add(new Path());

                    Path path2 = paths.get(j);

                    float val = valToPosY(datas[j].getValue());

                    // The dashed links and circles below read these stored positions, so this loop
                    // must run before them.
                    datas[j].setX(posX);
                    datas[j].setY(val);

                    if (i == 0)
                        path2.moveTo(posX, val);
                    else
                        path2.lineTo(posX, val);
                }
            }
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(px(2));
            paint.setStyle(Paint.Style.STROKE);

            for (int i = 0; i < paths.size(); i++)
                canvas.drawPath(paths.get(i), paint);

            // draw dashed line connecting the items of each data object
            Path dash = new Path();
            // Each object starts a new subpath at its first item and links its other items, which
            // all share one x, giving one vertical dashed segment per object.
            DataObjectItem[] datas;

            for (int i = 0; i < al.size(); i++) {
                datas = al.get(i).getItems();

                for (int j = 0; j < datas.length; j++) {
                    if (j == 0)
                        dash.moveTo(datas[j].getX(), datas[j].getY());
                    else
                        dash.lineTo(datas[j].getX(), datas[j].getY());
                }
            }
            // Dash and gap are each px(5) long.
            DashPathEffect dashPath = new DashPathEffect(new float[]{px(5),
                    px(5)}, 0);
            paint.setPathEffect(dashPath);
            paint.setStrokeWidth(px(2));
            paint.setColor(Color.DKGRAY);
            canvas.drawPath(dash, paint);
            paint.setPathEffect(null);

            // draw data points
            for (int i = 0; i < al.size(); i++) {
                // Circles are drawn last so they sit on top of all the lines.
                datas = al.get(i).getItems();
                for (int j = 0; j < datas.length; j++) {
                    drawCircle(canvas, datas[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a value linearly into the chart area less innerPadding at top and bottom, with minH at
     * the bottom and maxH at the top: with 40 and 200, value 120 gives 0.5, the middle. Values
     * outside the range land in the padding or beyond.
     */
    private float valToPosY(float value) {
        float chartInnerTop = chartArea.top + innerPadding * h;
        float chartInnerH = chartArea.height() - innerPadding * 2 * h;

        // relative position of the value within the range
        float val = (value - minH) / (maxH - minH);

        return chartInnerTop + chartInnerH - val * chartInnerH;
    }

    // draws wrapped text and returns the Rect of the text box
    @SuppressWarnings("unused")
    private Rect drawBreakText(Canvas canvas, String text, int color,
                               int size, int x, int y, float angle, int width, int height) {

        // Lays the text out wrapped to width at (x, y), rotated by angle degrees about that point.
        // It returns the box of the line bounds after the same rotation, moved to (x, y) in canvas
        // coordinates.
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setColor(color);
        tp.setTextSize(size);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle, 0, 0);

        StaticLayout layout = new StaticLayout(text, tp, width,
                Layout.Alignment.ALIGN_NORMAL, 0.9f, 0,
                false);

        layout.draw(canvas);

        Rect outRect = new Rect();
        Rect boundRect = new Rect();

        for (int l = 0; l < layout.getLineCount(); l++) {
            layout.getLineBounds(l, outRect);

            boundRect.union(outRect);

        }

        // Moving the box to the origin makes the rotation below turn it about its own top-left,
        // which is where the text was drawn.
        boundRect.offset(-boundRect.left, -boundRect.top);
        canvas.restore();

        Matrix toMatrix = new Matrix();
        toMatrix.setRotate(angle, 0, 0);

        RectF rotatedRect = new RectF(boundRect.left, boundRect.top,
                boundRect.right, boundRect.bottom);
        toMatrix.mapRect(rotatedRect);
        rotatedRect.offset(boundRect.left + x, boundRect.top + y);

        return new Rect((int) rotatedRect.left, (int) rotatedRect.top,
                (int) rotatedRect.right, (int) rotatedRect.bottom);

    }

    // align: left, right, center, center_horizontal
    private void drawText(Canvas canvas, String string, int color, int size,
                          int x, int y, float angle, String align) {
        // Splits on newlines and measures each line with getTextBounds, whose box is relative to
        // the baseline; the offsets below place that measured glyph box, not the baseline,
        // relative to (x, y).
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(size);
        // setup stroke & fill
        paint.setStyle(Paint.Style.FILL);

        String[] strings = string.split("\\n");
        ArrayList<Rect> rects = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            Rect rect = new Rect();
            paint.getTextBounds(strings[i], 0, strings[i].length(), rect);
            rect.offset(0, rect.height());

            rects.add(rect);
        }
        // Translating first, then rotating, makes (x, y) the pivot, so angle turns the text about
        // that point.
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle, 0, 0);

        for (int i = 0; i < strings.length; i++) {
            float offsetX = -rects.get(i).left;
            float offsetY = rects.get(i).height();

            rects.get(i).offset(-rects.get(i).left, 0);
            // Every line after the first moves down by 1.5 times the height of the line before it.
            if (i > 0) {
                rects.get(i).offset(0,
                        (int) (rects.get(i - 1).height()
                                + (rects.get(i - 1).height() * 0.5)));
            }

            // center puts the box's middle at (x, y), center_horizontal centers it horizontally
            // only, and right puts its right edge at x; any other value, such as left, leaves its
            // left edge at x.
            if (align.equals("center"))
                rects.get(i).offset(-rects.get(i).width() / 2,
                        -rects.get(i).height() / 2);
            else if (align.equals("center_horizontal"))
                rects.get(i).offset(-rects.get(i).width() / 2, 0);
            else if (align.equals("right"))
                rects.get(i).offset(-rects.get(i).width(), 0);

            canvas.drawText(strings[i], offsetX + rects.get(i).left,
                    rects.get(i).top + offsetY, paint);
        }
        canvas.restore();
    }

    /**
     * Fills the item's circle at its stored position in its own color, then draws its value,
     * formatted with its format, 3 radii above the center.
     */
    private void drawCircle(Canvas canvas, DataObjectItem data) {
        Paint paint = new Paint();
        paint.setColor(data.getColor());
        paint.setAntiAlias(true);
        canvas.drawCircle(data.getX(), data.getY(), radius, paint);

        // draw text(circle value) on circle
        drawText(canvas, String.format(data.getFormat(), data.getValue()), Color.WHITE,
                px(10), (int) data.getX(),
                (int) (data.getY() - radius * 3), 0, "center_horizontal");

    }

    // return pixel value
    private int px(float f) {
        // Converts a density-independent size to whole pixels, rounding up: at density 2.625,
        // px(6) = ceil(15.75) = 16.
        return (int) Math.ceil(logicalDensity * f);
    }

    private void update(DataObject obj) {
        if (listener != null) {
            listener.clickSurface(obj);
        }
    }

    /**
     * Reports the newest object to the listener without highlighting it; this does nothing until
     * onDraw has loaded data into al.
     */
    public void selectLastData() {
        if (al == null || al.size() < 1)
            return;
        update(al.get(al.size() - 1));
    }

    /**
     * Sets the y range directly; onDraw uses it on its next pass, but surfaceCreated replaces both
     * values from the tag whenever that read succeeds.
     */
    public void setRange(float min, float max) {
        minH = min;
        maxH = max;
    }
}
