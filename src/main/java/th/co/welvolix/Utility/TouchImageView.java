package th.co.welvolix.Utility;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers, around the point between them. It starts as its
 * XML scale type lays the image out, and zooms from there between that size and four times it.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mStartMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Zoom relative to the starting layout; 1 is the starting size.
     */
    private float mScale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The first zoom starts from the matrix the scale type computed, then takes over.
            if (getScaleType() != ScaleType.MATRIX) {
                mStartMatrix.set(getImageMatrix());
                mMatrix.set(mStartMatrix);
                setScaleType(ScaleType.MATRIX);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
            float factor = newScale / mScale;
            mScale = newScale;
            if (mScale == 1f) {
                // Back at the starting size, the image also goes back to its starting place.
                mMatrix.set(mStartMatrix);
            } else {
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            }
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
