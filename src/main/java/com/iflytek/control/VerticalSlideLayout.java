/*
 * Holds two ViewGroup children, a bottom view at index 0 and a surface view at index 1, and lets
 * the user drag the surface along one edge to reveal the bottom view. onMeasure sets the drag
 * distance from the bottom view's size, and onLayout places both children for the current show
 * mode. A ViewDragHelper moves the surface within that distance and settles it open or closed,
 * with computeScroll driving the animation. Events pass through dispatchTouchEvent (down point and
 * velocity), onInterceptTouchEvent (InterceptListener vetoes on flings and pull-downs) and
 * onTouchEvent (angle and direction checks before moves reach the helper). The open state is read
 * from the surface position, never stored.
 */
package com.iflytek.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 实现纵向滑动布局，要求有且只有的两个子view
 * 第一个是bottom view，底层view，位置在顶部但不一定可见，同时大小未必与顶层view相同
 * 第二个是surface view，顶层view，位置在中间
 */
public class VerticalSlideLayout extends FrameLayout {

    /**
     * Worked out fresh by getOpenStatus from the surface position each time it is asked for.
     */
    public enum Status {
        Middle, Open, Close
    }

    /**
     * The edge where the bottom view is revealed: for Left the surface moves right, for Top it
     * moves down, and so on.
     */
    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    /**
     * PullOut keeps the bottom view outside the surface and moves it along with the drag; LayDown
     * puts it under the surface's edge strip, where it stays still.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    public VerticalSlideLayout(Context context) {
        this(context, null);
    }

    public VerticalSlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dragCallback is an instance field, and field initializers run before this constructor
        // body, so it is already set when passed here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    /**
     * Drags the surface view along the drag edge between its closed and open positions. A
     * pulled-out bottom view moves with it; on release the surface settles on the nearer position.
     */
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be captured; touches on the bottom view never start a drag.
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The range is non-zero only on the axis of the drag edge, so the helper detects drags
            // in that direction alone.
            return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right ? dragDistance : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragEdge == DragEdge.Top || dragEdge == DragEdge.Bottom ? dragDistance : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left within one dragDistance of the padding: [paddingLeft, paddingLeft +
            // dragDistance] for Left, [paddingLeft - dragDistance, paddingLeft] for Right, and
            // fixed at paddingLeft for vertical edges. With padding 0, the Left edge and a
            // dragDistance of 200, a requested left of 250 becomes 200.
            int from = getPaddingLeft(), to = getPaddingLeft();
            if (dragEdge == DragEdge.Left) {
                to += dragDistance;
            } else if (dragEdge == DragEdge.Right) {
                from -= dragDistance;
            }
            return Math.max(from, Math.min(to, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The same rule applied to the vertical axis; for example, the Bottom edge with
            // padding 10 and a dragDistance of 200 allows tops from -190 to 10.
            int from = getPaddingTop(), to = getPaddingTop();
            if (dragEdge == DragEdge.Top) {
                to += dragDistance;
            } else if (dragEdge == DragEdge.Bottom) {
                from -= dragDistance;
            }
            return Math.max(from, Math.min(to, top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // In PullOut, shifting the bottom view by the same dx and dy keeps it attached to the
            // surface; in LayDown it stays where onLayout put it.
            if (showMode == ShowMode.PullOut) {
                getBottomView().offsetLeftAndRight(dx);
                getBottomView().offsetTopAndBottom(dy);
            }
            // The move may have crossed into or out of the closed position, so visibility is
            // worked out again.
            updateBottomViewVisibility();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Distance from the closed position on both axes; clamping holds one axis at the
            // padding, so only one term is non-zero.
            int moved = Math.abs(releasedChild.getLeft() - getPaddingLeft())
                    + Math.abs(releasedChild.getTop() - getPaddingTop());
            // Opens when more than half the drag distance has been covered. With a dragDistance of
            // 200, moving 120 px gives 240 > 200 and opens, while exactly 100 px gives 200 and
            // closes. Release velocity plays no part.
            Rect target = computeSurfaceRect(moved * 2 > dragDistance);
            dragHelper.settleCapturedViewAt(target.left, target.top);
            invalidate();
        }
    };

    private ViewDragHelper dragHelper;
    /**
     * When non-null, every listener is notified at the end of each onLayout.
     */
    private List<SlideListener> layoutListeners;
    /**
     * Filled by dispatchTouchEvent and onInterceptTouchEvent, then recycled and set to null on UP
     * or CANCEL.
     */
    private VelocityTracker velocityTracker;
    private InterceptListener interceptListener;
    /**
     * Pixels of travel between the closed and open positions.
     */
    private int dragDistance;
    private DragEdge dragEdge;
    private ShowMode showMode;
    /**
     * touchDownX and touchDownRawY hold raw screen coordinates set in onTouchEvent, whereas
     * touchDownY is view-local and set in dispatchTouchEvent.
     */
    private float touchDownX; //ACTION_DOWN的x轴坐标
    private float touchDownY; //ACTION_DOWN的y轴坐标
    /**
     * A value of -1 in either raw field means the current move has no anchor point.
     */
    private float touchDownRawY;
    
    private GestureDetector gestureDetector;

    private int dpToPx(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Starts from the surface rect and moves or trims it according to the mode. PullOut places the
     * bottom view just outside the surface on the drag-edge side, sized by its own measurement
     * along the drag axis: for Top, with the surface top at 0, a dragDistance of 200 and a bottom
     * view 200 tall, it spans -200 to 0. LayDown keeps it inside the surface as a strip
     * dragDistance thick along that edge, such as 0 to 200 for Top.
     */
    private Rect computeBottomRect(ShowMode mode, Rect surfaceViewRect) {
        int l, t, r, b;
        // 计算bottom view的rect
        l = surfaceViewRect.left;
        t = surfaceViewRect.top;
        r = surfaceViewRect.right;
        b = surfaceViewRect.bottom;
        if (mode == ShowMode.PullOut) {
            if (this.dragEdge == DragEdge.Left) {
                l = surfaceViewRect.left - dragDistance;
            } else if (this.dragEdge == DragEdge.Right) {
                l = surfaceViewRect.right;
            } else if (this.dragEdge == DragEdge.Top) {
                t = surfaceViewRect.top - dragDistance;
            } else {
                t = surfaceViewRect.bottom;
            }

            if (this.dragEdge == DragEdge.Left || this.dragEdge == DragEdge.Right) {
                b = surfaceViewRect.bottom;
                r = l + getBottomView().getMeasuredWidth();
            } else {
                b = t + getBottomView().getMeasuredHeight();
                r = surfaceViewRect.right;
            }
        } else if (mode == ShowMode.LayDown) {
            if (this.dragEdge == DragEdge.Left) {
                r = l + dragDistance;
            } else if (this.dragEdge == DragEdge.Right) {
                l = r - dragDistance;
            } else if (this.dragEdge == DragEdge.Top) {
                b = t + dragDistance;
            } else {
                t = b - dragDistance;
            }
        }
        return new Rect(l, t, r, b);
    }

    /**
     * The closed rect sits at the padding origin, and open shifts it by dragDistance; for example,
     * Top with padding 0 and 200 opens at top 200. Width and height come from the layout's own
     * measured size, not reduced by padding.
     */
    private Rect computeSurfaceRect(boolean open) {
        int l = this.getPaddingLeft();
        int t = this.getPaddingTop();
        int r, b;
        if (open) {
            if (this.dragEdge == DragEdge.Left) {
                l = this.getPaddingLeft() + dragDistance;
            } else if (this.dragEdge == DragEdge.Right) {
                l = this.getPaddingLeft() - dragDistance;
            } else if (this.dragEdge == DragEdge.Top) {
                t = this.getPaddingTop() + dragDistance;
            } else {
                t = this.getPaddingTop() - dragDistance;
            }
        }
        r = l + getMeasuredWidth();
        b = t + getMeasuredHeight();
        return new Rect(l, t, r, b);
    }

    private void trackVelocity(MotionEvent e) {
        // Obtained lazily, so each gesture after a recycle gets a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void updateBottomViewVisibility() {
        Status s = getOpenStatus();
        ViewGroup bottomView = getBottomView();

        // INVISIBLE keeps the bottom view laid out, and the calls are skipped when the visibility
        // already matches.
        if (s == Status.Close) {
            if (bottomView.getVisibility() != View.INVISIBLE) {
                bottomView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Setting the field to null is what tells trackVelocity to obtain a new tracker.
            velocityTracker = null;
        }
    }

    void layoutPullOut() {
        Rect surfaceRect = computeSurfaceRect(false);
        getSurfaceView().layout(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom);
        Rect bottomViewRect = computeBottomRect(ShowMode.PullOut, surfaceRect);
        getBottomView().layout(bottomViewRect.left, bottomViewRect.top, bottomViewRect.right, bottomViewRect.bottom);
        // bringChildToFront moves the surface to the end of the child list. As it is already at
        // index 1, the indices used by getBottomView and getSurfaceView stay the same, and the
        // surface draws over the bottom view.
        this.bringChildToFront(getSurfaceView());
    }

    /**
     * Same steps as layoutPullOut but with the LayDown bottom rect, so the bottom view sits under
     * the surface's edge instead of beside it.
     */
    void layoutLayDown() {
        Rect surfaceRect = computeSurfaceRect(false);
        getSurfaceView().layout(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom);
        Rect bottomViewRect = computeBottomRect(ShowMode.LayDown, surfaceRect);
        getBottomView().layout(bottomViewRect.left, bottomViewRect.top, bottomViewRect.right, bottomViewRect.bottom);
        this.bringChildToFront(getSurfaceView());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the settle started in onViewReleased, and invalidating on each
        // frame keeps computeScroll being called until the settle reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is tracked here before interception, so onInterceptTouchEvent can read a
        // velocity on MOVE.
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A view-local Y, compared against MOVE positions in onInterceptTouchEvent and
                // passed to InterceptListener.onFling.
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public ViewGroup getBottomView() {
        // onLayout throws for children that are not ViewGroups, so once a layout has succeeded
        // this cast and the one in getSurfaceView hold.
        return (ViewGroup) getChildAt(0);
    }

    public int getDragDistance() {
        return dragDistance;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    /**
     * 如果surface view并发在position 0 或者 top(即内缩距离==0)，判断为关闭状态
     * 如果在可移动区域，或者不管open close，返回中间
     *
     * @return Open, Close, or Middle.
     */
    public Status getOpenStatus() {
        int cl = getSurfaceView().getLeft();
        int ct = getSurfaceView().getTop();

        // Uses exact equality, so a surface one pixel off the padding origin already counts as
        // Middle. With padding 0 and a dragDistance of 200, a top of 200 or -200 is Open, and a
        // top of 50 is Middle.
        if (cl == this.getPaddingLeft() && ct == this.getPaddingTop()) {
            return Status.Close;
        } else if (cl == this.getPaddingLeft() - dragDistance
                || cl == this.getPaddingLeft() + dragDistance
                || ct == this.getPaddingTop() - dragDistance
                || ct == this.getPaddingTop() + dragDistance) {
            return Status.Open;
        }

        return Status.Middle;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public ViewGroup getSurfaceView() {
        return (ViewGroup) getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A blocked listener stops all interception, taps included, so the children receive every
        // event.
        if (interceptListener != null && interceptListener.isInterceptBlocked()) {
            return false;
        } else {
            trackVelocity(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Velocity in pixels per second; the tracker exists because dispatchTouchEvent
                    // has just added this event.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = Math.abs(velocityTracker.getXVelocity());
                    float yVelocity = Math.abs(velocityTracker.getYVelocity());
                    // A horizontal fling means |vx| above 150 and either |vy| below 150 or |vx|
                    // greater than |vy|; for example, vx 400 with vy 300 qualifies. If the
                    // listener claims it through onFling, the layout does not intercept.
                    if (xVelocity > 150 && (yVelocity < 150 || xVelocity / yVelocity > 1.0f)) {
                        if (interceptListener != null && interceptListener.onFling(touchDownY, velocityTracker.getXVelocity())) {
                            return false;
                        }
                    }
                    float touchMoveY = event.getY();
                    // When closed, upward moves and vetoed downward moves go to the default
                    // ViewGroup check instead of the drag helper. When open, only vetoed downward
                    // moves do. Everything else is left for the drag helper to decide.
                    if (getOpenStatus() == Status.Close) {
                        if (touchMoveY > touchDownY) {
                            if (interceptListener != null && !interceptListener.canPullDown()) {
                                return super.onInterceptTouchEvent(event);
                            }
                        } else {
                            return super.onInterceptTouchEvent(event);
                        }
                    } else if (getOpenStatus() == Status.Open) {
                        if (touchMoveY > touchDownY) {
                            if (interceptListener != null && !interceptListener.canPullDown()) {
                                return super.onInterceptTouchEvent(event);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return dragHelper.shouldInterceptTouchEvent(event);

        }
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onLayout(boolean changed /*ignored*/, int left /*ignored*/, int top /*ignored*/, int right /*ignored*/, int bottom /*ignored*/) {
        // Both checks run on every layout, so any child count other than two, or a child that is
        // not a ViewGroup, throws.
        if (getChildCount() != 2) {
            throw new IllegalStateException("You need 2  views in SwipeLayout");
        }

        if (!(getChildAt(0) instanceof ViewGroup)
                || !(getChildAt(1) instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "The 2 children in SwipeLayout must be an instance of ViewGroup");
        }

        // 根据不同模式，分别显示view
        if (showMode == ShowMode.PullOut) {
            layoutPullOut();
        } else if (showMode == ShowMode.LayDown) {
            layoutLayDown();
        }

        // Runs after positioning, so visibility reflects where the surface now sits.
        updateBottomViewVisibility();    // 控制bottom view的显示隐藏

        if (layoutListeners != null) {
            for (int i = 0; i < layoutListeners.size(); i++) {
                layoutListeners.get(i).onSlideLayout(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Drag distance follows the bottom view's measured width for horizontal edges and its
        // height otherwise, including when no edge has been set. It is recomputed on every measure
        // pass.
        if (this.dragEdge == DragEdge.Left || this.dragEdge == DragEdge.Right) {
            dragDistance = getBottomView().getMeasuredWidth();
        } else {
            dragDistance = getBottomView().getMeasuredHeight();
        }
    }
    
    
    /**
	 * 根据手指滑动的方向、角度和当前打开状态，决定是否由自己处理拖动，
	 * 不处理时允许父布局拦截事件。
	 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Stays true unless a MOVE is handed back to the parent. It is the return value, so false
    	// tells the framework this view did not consume the event.
    	boolean enableDrag = true;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final ViewParent parent = this.getParent();
        gestureDetector.onTouchEvent(event);
        switch (action) {
        	// DOWN starts the helper's drag tracking and records the raw point that later moves
        	// are measured from.
        	case MotionEvent.ACTION_DOWN: {
        		dragHelper.processTouchEvent(event);
        		parent.requestDisallowInterceptTouchEvent(true);
        		touchDownX = event.getRawX();
        		touchDownRawY = event.getRawY();
        		break;
        	}
        	// UP and CANCEL reset the anchor to -1 and then fall through to default, so the helper
        	// still receives the release and can settle the surface.
        	case MotionEvent.ACTION_CANCEL:
        	case MotionEvent.ACTION_UP: {
        		touchDownX = -1;
        		touchDownRawY = -1;
        	}
        	default: {
        		parent.requestDisallowInterceptTouchEvent(true);
        		dragHelper.processTouchEvent(event);
        		break;
        	}
        	// A MOVE with no anchor, as after an UP or CANCEL, is re-labelled as DOWN on the same
        	// event object so the helper starts a fresh drag from this point.
        	case MotionEvent.ACTION_MOVE: {
                if (touchDownX == -1 || touchDownRawY == -1) {
                    event.setAction(MotionEvent.ACTION_DOWN);
                    dragHelper.processTouchEvent(event);
                    parent.requestDisallowInterceptTouchEvent(true);
                    touchDownX = event.getRawX();
                    touchDownRawY = event.getRawY();
                } else {
                	final float distanceX = event.getRawX() - touchDownX;
                    final float distanceY = event.getRawY() - touchDownRawY;
                    
                    // Angle of the swipe from horizontal: 0 for a flat swipe and 90 for a straight
                    // vertical one. A dx of 0 gives an infinite ratio and 90 degrees. If dx and dy
                    // are both 0 the result is NaN, which fails every comparison below, so only
                    // direction decides.
                    final float angle = (float) Math.toDegrees(Math.atan(Math.abs(distanceY / distanceX)));

                    boolean notUndergoDrag = true;
                    final Status status = getOpenStatus();
                    
                    // For Left, the drag is kept only within 30 degrees of horizontal and in an
                    // allowed direction: a closed surface moves right, an open one moves left, and
                    // Middle may go either way. For example, dx 100 with dy 40 gives about 22
                    // degrees and is kept when closed.
                    if (dragEdge == DragEdge.Left) {
                        
                    	if (status == Status.Open && distanceX < 0
                                || status == Status.Close && distanceX > 0
                                || status == Status.Middle) {
                        	notUndergoDrag = false;
                        }
                        
                        if (angle > 30 || notUndergoDrag) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            enableDrag = false;
                        }
                    }
                    
                    if (dragEdge == DragEdge.Right) {
                        
                    	if (status == Status.Open && distanceX > 0
                                || status == Status.Close && distanceX < 0
                                || status == Status.Middle) {
                        	notUndergoDrag = false;
                        }
                        
                        if (angle > 30 || notUndergoDrag) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            enableDrag = false;
                        }
                    }
                    
                    // Vertical edges need at least 60 degrees; dx 20 with dy 80 gives about 76
                    // degrees. For Top, a closed surface may only move down and an open one only
                    // up.
                    if (dragEdge == DragEdge.Top) {
                        
                    	if (status == Status.Open && distanceY < 0
                                || status == Status.Close && distanceY > 0
                                || status == Status.Middle) {
                        	notUndergoDrag = false;
                        }
                        
                        if (angle < 60 || notUndergoDrag) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            enableDrag = false;
                        }
                    }
                    
                    // Bottom mirrors Top: a closed surface moves up and an open one moves down.
                    if (dragEdge == DragEdge.Bottom) {
                    	
                        if (status == Status.Open && distanceY > 0
                                || status == Status.Close && distanceY < 0
                                || status == Status.Middle) {
                        	notUndergoDrag = false;
                        }
                        
                        if (angle < 60 || notUndergoDrag) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            enableDrag = false;
                        }
                    }
                    
                    if (enableDrag) {
                        // in swiping, let the parent not intercept the
                        // touchEvent
                        parent.requestDisallowInterceptTouchEvent(true);
                        dragHelper.processTouchEvent(event);
                    }
        		}
            }
        }

        return enableDrag;
    }

    public void setDragDistance(int dragDistanceDp) {
        // Zero is accepted; only negative values throw.
        if (dragDistanceDp < 0) {
            throw new IllegalArgumentException("Drag distance can not be < 0");
        }
        dragDistance = dpToPx(dragDistanceDp);
        requestLayout();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        // The relayout lets onMeasure derive dragDistance for the new axis and repositions both
        // children.
        requestLayout();
    }

    public void setOnAllowInterceptListener(InterceptListener listener) {
        interceptListener = listener;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public interface SlideListener {
        /**
         * Called at the end of every onLayout, with this layout as the argument.
         */
        void onSlideLayout(VerticalSlideLayout layout);
    }

    /**
     * 屏蔽下拉和滑动的拦截事件接口，子view实现该接口告知父布局当前状态
     */
    public interface InterceptListener {
        boolean isInterceptBlocked();    //屏蔽所有操作，这也包括点击事件

        /**
         * Returning true stops this layout from intercepting a qualifying horizontal fling;
         * touchDownY is the view-local down Y.
         */
        boolean onFling(float touchDownY, float xVelocity);    //拦截滑动事件

        /**
         * Returning false makes a downward move, whether closed or open, bypass the drag helper's
         * interception check.
         */
        boolean canPullDown();    //拦截下拉事件
    }
}
