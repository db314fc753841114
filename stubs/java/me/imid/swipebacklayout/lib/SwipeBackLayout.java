// Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout): holds an activity's content and lets a
// drag that starts at the tracked screen edge slide it away, which finishes the activity. The dragging is done
// by the support library's ViewDragHelper.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    /** A drag released past this part of the width finishes the activity; a shorter one springs back. */
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private Activity activity;
    private View content;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    private boolean enabled = true;
    private boolean downOnEdge;
    private boolean leaving;

    public SwipeBackLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        edgeSize = (int) (20 * density);
        flingVelocity = 400 * density;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /** Which edges a drag may start from: EDGE_LEFT or 0 for none. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** How far from the edge, in pixels, a drag may start. */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's window content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    private boolean tracking() {
        return enabled && content != null && (edgeFlags & EDGE_LEFT) != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!tracking()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnEdge = ev.getX() <= edgeSize;
        }
        if (!downOnEdge) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking() || !downOnEdge) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (leaving && content.getLeft() >= getWidth() && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && downOnEdge && tracking();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            leaving = xvel > flingVelocity || (xvel >= 0 && child.getLeft() > getWidth() * FINISH_FRACTION);
            dragHelper.settleCapturedViewAt(leaving ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
