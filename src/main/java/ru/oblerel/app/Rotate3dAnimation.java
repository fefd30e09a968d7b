package ru.oblerel.app;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Tilts a view around the horizontal axis through its pivot, from one angle to another, with an
 * optional move along the Z axis. The pivot is given as fractions of the view's width and height
 * (0.5f, 1.0f is the middle of the bottom edge).
 */
public class Rotate3dAnimation extends Animation {
    private float mFromDegrees;
    private float mToDegrees;
    private final float mCenterXFraction;
    private final float mCenterYFraction;
    private final float mDepthZ;
    private final boolean mReverse;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;

    /**
     * @param fromDegrees start angle
     * @param toDegrees   end angle
     * @param centerX     pivot X as a fraction of the view's width
     * @param centerY     pivot Y as a fraction of the view's height
     * @param depthZ      distance moved along Z over the animation
     * @param duration    duration in ms
     * @param reverse     true moves away along Z as it runs, false comes back from depthZ
     * @param fillAfter   keep the end state once the animation has ended
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int duration, boolean reverse, boolean fillAfter) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterXFraction = centerX;
        mCenterYFraction = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
        setDuration(duration);
        setFillAfter(fillAfter);
    }

    /**
     * Sets new start and end angles; the next start of this animation runs between them.
     */
    public void setOffsets(float fromDegrees, float toDegrees) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width * mCenterXFraction;
        mCenterY = height * mCenterYFraction;
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        final Matrix matrix = t.getMatrix();
        mCamera.save();
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        mCamera.rotateX(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
