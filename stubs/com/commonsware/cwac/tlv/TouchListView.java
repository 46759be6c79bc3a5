/*
 * Stands in for com.commonsware.cwac.tlv.TouchListView (CWAC TouchListView, in the form this app
 * calls it: setGrabberId, DropListener, ItemSwipeListener). Own code written from the callers.
 */
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged by their grabber view and dropped over another row, and whose
 * rows report a sideways swipe. Every other touch goes to the ListView as usual.
 */
public class TouchListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface ItemSwipeListener {
        void swiped(int index, boolean forwards);
    }

    private int grabberId = -1;
    private DropListener dropListener;
    private ItemSwipeListener swipeListener;

    private int downX;
    private int downY;
    private int downPosition = INVALID_POSITION;
    private boolean onGrabber;
    private boolean dragging;
    private boolean swiping;

    public TouchListView(Context context) {
        super(context);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGrabberId(int grabberId) {
        this.grabberId = grabberId;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setSwipeListener(ItemSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            downPosition = pointToPosition(x, y);
            onGrabber = isOnGrabber(downPosition, x, y);
            swiping = false;
            dragging = onGrabber && dropListener != null;
            if (dragging) {
                // keeps a pager around the list from taking the drag
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }

        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                // near the top or bottom edge the list scrolls, so rows out of sight can be reached
                int edge = getHeight() / 6;
                if (y < edge) {
                    smoothScrollBy(-edge, 100);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge, 100);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                if (action == MotionEvent.ACTION_UP) {
                    int last = getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
                    int to = Math.max(0, Math.min(last, rowAt(y) - getHeaderViewsCount()));
                    dropListener.drop(downPosition - getHeaderViewsCount(), to);
                }
            }
            return true;
        }

        if (!swiping && swipeListener != null && !onGrabber
                && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            int dx = Math.abs(x - downX);
            if (dx > getWidth() / 4 && dx > 2 * Math.abs(y - downY)) {
                // the row and the list forget the touch, so a swipe is no click
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }

        if (swiping) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                if (action == MotionEvent.ACTION_UP) {
                    int index = downPosition == INVALID_POSITION
                            ? -1 : downPosition - getHeaderViewsCount();
                    swipeListener.swiped(index, x > downX);
                }
            }
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnGrabber(int position, int x, int y) {
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View grabber = row == null ? null : row.findViewById(grabberId);
        if (grabber == null || grabber.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        grabber.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(grabber, rect);
        return rect.contains(x, y);
    }

    /** The shown row at height y: the last one whose top is above y, else the first. */
    private int rowAt(int y) {
        int i = getChildCount() - 1;
        while (i > 0 && getChildAt(i).getTop() > y) {
            i--;
        }
        return getFirstVisiblePosition() + i;
    }
}
