/*
 * Shows one image that can be dragged with one finger and zoomed and rotated with two. onCreate
 * rounds the card into a circle once layout is done and makes the activity the image's touch
 * listener. onTouch runs a small state machine over NONE, DRAG and ZOOM. Each gesture start copies
 * the shown matrix into savedMatrix and records the start point, finger distance, midpoint and
 * angle. Each move rebuilds the matrix from savedMatrix plus the change since that start, then
 * applies it to the view, and every event is logged.
 */
package com.fenbero.sportsatlantis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class imagescale extends Activity implements View.OnTouchListener {

    CardView view2;
    LinearLayout circleparent;
    /**
     * The transform currently shown on the image; savedMatrix is its copy from the gesture start,
     * and moves rebuild from that copy so changes do not pile up.
     */
    Matrix matrix = new Matrix();






    Matrix savedMatrix = new Matrix();


    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Set by down events and cleared when any finger lifts; only DRAG and ZOOM change the matrix
     * on a move.
     */
    int mode = NONE;


    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Midpoint of the two fingers at the second touch, used as the scaling pivot.
     */
    PointF mid = new PointF();
    /**
     * Finger distance at the second touch; each move's scale is the new distance divided by this
     * one.
     */
    float oldDist = 1f;
    /** Finger angle when the second pointer went down; each move turns by the change from it. */
    float[] angle = new float[1];

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagescale);

        ImageView view = (ImageView) findViewById(R.id.imageView);
        circleparent =(LinearLayout)findViewById(R.id.circleparent);
        view2=(CardView)findViewById(R.id.view2);
        // Make the card round once the parent has been laid out
        circleparent.post(new Runnable() {
            @Override
            public void run() {
                int width  = circleparent.getWidth();
                System.out.println("width="+circleparent.getWidth());
                int height = circleparent.getHeight();
                // Half the width, e.g. 300 px wide gives radius 150, which rounds a square card
                // into a circle.
                int r = width/2;
                view2.setRadius(r);

            }
        });

        view.setOnTouchListener(this);

    }
    private static final String TAG = "Touch";
    @SuppressWarnings("unused")
    private float rotation(MotionEvent event) {
        // Angle of the line from the second pointer to the first, in degrees between -180 and 180;
        // dx 10 and dy 10 give 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers, e.g. dx 30 and dy 40 give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Show an event in the LogCat view, for debugging
     */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // Masking drops the pointer index bits, leaving the bare action code used to pick a name.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // The upper bits of the action hold the index of the pointer that went down or up.
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d(TAG, sb.toString());
    }
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the two pointers, e.g. (0,0) and (100,50) give (50,25).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float[] f = new float[4];
        final ImageView view = (ImageView) v;
        // Matrix scale type is needed for setImageMatrix to take effect.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        dumpEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Snapshot at gesture start; drag moves translate from this state.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG" );
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so a remaining finger does not drag until a new
            // first touch.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px do not start a zoom, which keeps the scale's divisor
                // from being tiny; the mode then stays as it was.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                f[0] = event.getX(0);
                f[1] = event.getX(1);
                f[2] = event.getY(0);
                f[3] = event.getY(1);
                // The start angle is recorded even when the fingers are too close to zoom.
                angle[0] = rotation(event);


                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Offset from the start point, e.g. start (100,100) and now (130,90) give a
                    // shift of 30 right and 10 up.
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                } else if (mode == ZOOM && event.getPointerCount() == 2) {

                    float newDist = spacing(event);
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        // Ratio of the distances, e.g. 100 px growing to 150 px scales by 1.5
                        // about the midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }


                    if (angle != null) {

                        // Change in finger angle since the second touch, e.g. 30 degrees then 45
                        // turns the image by 15, about the view's centre rather than the finger
                        // midpoint.
                        float rotation = rotation(event) - angle[0];

                        matrix.postRotate(rotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);

                    }
                }

                break;
        }


        // The matrix is applied on every event, including down and up, where it is unchanged.
        view.setImageMatrix(matrix);
        System.out.println("matrixis"+matrix);
        // Consuming the event keeps the later move and up events coming to this listener.
        return true;
    }

}
