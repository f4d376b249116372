/*
 * Lays out up to three adapter views as stacked cards and moves the top card with the finger. A
 * data change sets a flag, and the next onLayout rebuilds the children. A release past a quarter
 * of the card's size on the main axis, or a swipe method, calls flyOut. flyOut animates the card
 * off the view, then asks the listener to remove the first item; the adapter's notification then
 * triggers the rebuild. mFlying blocks touches and further fly-outs while an animation runs, and
 * drags post TouchBean events on the default EventBus.
 */
package com.alvenor.mlswipeimg.SwipSDK;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the adapter's first items as a stack of cards, item 0 on top. The top card follows the
 * finger and, released far enough, flies out in the direction it leans to most.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {
    /**
     * Caps the number of cards shown. It is also the count below which onAdapterAboutToEmpty
     * fires.
     */
    private static final int MAX_VISIBLE = 3;
    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsNeedSwipe = true;
    /**
     * Set by the observer and cleared in onLayout, so the views are rebuilt only after a data
     * change, not on every layout pass.
     */
    private boolean mDataChanged;
    /**
     * True from the start of a fly-out until its end action runs.
     */
    private boolean mFlying;
    /**
     * The last child, which shows item 0. It is null when there are no cards, and after a fly-out
     * until the next rebuild.
     */
    private View mActiveCard;
    /**
     * Start of the current gesture in raw coordinates. Each move's dx and dy are measured from
     * this point.
     */
    private float mDownX;
    private float mDownY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets the flag and requests layout; the rebuild itself waits for onLayout.
            mDataChanged = true;
            requestLayout();
        }
    };

    /**
     * removeFirstObjectInAdapter has to drop item 0 and notify the adapter. Otherwise no rebuild
     * happens and mActiveCard stays null, so the stack ignores touches.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();
        void onLeftCardExit(Object dataObject);
        void onRightCardExit(Object dataObject);
        void onTopCardExit(Object dataObject);
        void onBottomCardExit(Object dataObject);
        void onAdapterAboutToEmpty(int itemsInAdapter);
        /**
         * Gets dx divided by card width and dy divided by card height. For example, dx = -150 on a
         * 300-pixel card gives -0.5.
         */
        void onScroll(float scrollProgressPercent, float scroll);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        // Calling onChanged directly forces the first build even if the adapter never notifies.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException();
    }

    public void setFlingListener(onFlingListener onFlingListener) {
        mFlingListener = onFlingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** false: the top card can't be dragged. */
    public void setIsNeedSwipe(boolean isNeedSwipe) {
        mIsNeedSwipe = isNeedSwipe;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            mDataChanged = false;
            // The InLayout variants change children without requesting another layout during this
            // pass.
            removeAllViewsInLayout();
            // Added from the last visible item to item 0, so that item 0 is drawn on top.
            for (int i = Math.min(mAdapter.getCount(), MAX_VISIBLE) - 1; i >= 0; i--) {
                // convertView is null, so every rebuild gets fresh views from the adapter.
                View child = mAdapter.getView(i, null, this);
                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
            // For example, with 5 items the loop adds items 2, 1 and 0. Child 2 then shows item 0
            // and becomes the active card.
            mActiveCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild combines these specs with padding and the child's LayoutParams, so a
            // child can measure smaller than the view.
            measureChild(child, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            // Centres the child horizontally. In a 400-pixel-wide view, a 300-pixel child gets
            // left = 50. Its top sits at the top padding.
            int childLeft = (getWidth() - child.getMeasuredWidth()) / 2;
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = mActiveCard;
        // Returning false leaves the event unconsumed while there is no card or one is flying.
        if (card == null || mFlying) {
            return false;
        }
        // Computed for every action. At ACTION_DOWN these values use the previous gesture's start
        // point and are not used.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        // The larger axis decides, and ties go to the vertical axis. dx = -20, dy = 5 gives LEFT;
        // dx = 10, dy = -10 gives UP.
        DirectEnum direct = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? DirectEnum.LEFT : DirectEnum.RIGHT)
                : (dy < 0 ? DirectEnum.UP : DirectEnum.DOWN);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                card.getHitRect(rect);
                // Stops a running snap-back animation so it does not fight the new drag.
                card.animate().cancel();
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Returning false for a touch outside the top card declines the gesture, so its
                // later events are not delivered here.
                return rect.contains((int) event.getX(), (int) event.getY());
            case MotionEvent.ACTION_MOVE:
                if (mIsNeedSwipe) {
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    // Posts a pressed TouchBean with the current direction on each move. The
                    // release below posts the same event with false.
                    EventBus.getDefault().post(new TouchBean(true, direct));
                    mFlingListener.onScroll(dx / card.getWidth(), dy / card.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsNeedSwipe) {
                    EventBus.getDefault().post(new TouchBean(false, direct));
                    // Only the dominant axis is compared. On a 300-pixel-wide card, dx = -160
                    // passes the 75-pixel threshold, while dx = -20 snaps back in 200 ms.
                    boolean far = Math.abs(dx) > Math.abs(dy) ? Math.abs(dx) > card.getWidth() / 4f
                            : Math.abs(dy) > card.getHeight() / 4f;
                    if (far) {
                        flyOut(direct, true);
                    } else {
                        card.animate().translationX(0).translationY(0).setDuration(200);
                    }
                }
                // This runs even when dragging is off, so taps still work on a locked card. Only
                // ACTION_UP counts as a click, never ACTION_CANCEL. The data is item 0 because the
                // top card shows it.
                boolean tap = Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (tap && event.getActionMasked() == MotionEvent.ACTION_UP && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(event, card, mAdapter.getItem(0));
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * These methods start a fly-out without the exit callback. They do nothing when there is no
     * card or one is already flying.
     */
    public void swipeLeft() {
        flyOut(DirectEnum.LEFT, false);
    }

    public void swipeRight() {
        flyOut(DirectEnum.RIGHT, false);
    }

    public void swipeTop() {
        flyOut(DirectEnum.UP, false);
    }

    public void swipeBottom() {
        flyOut(DirectEnum.DOWN, false);
    }

    /** Only a drag calls the exit callback: a button's caller applies the action itself. */
    private void flyOut(DirectEnum direct, boolean exitCallback) {
        View card = mActiveCard;
        if (card == null || mFlying) {
            return;
        }
        mFlying = true;
        // Captured now because by the end action removeFirstObjectInAdapter has already changed
        // what item 0 is.
        Object dataObject = mAdapter.getItem(0);
        // Starting from the current translation keeps the other axis's offset. A left fly-out, for
        // example, keeps the drag's vertical offset.
        float x = card.getTranslationX();
        float y = card.getTranslationY();
        switch (direct) {
            case LEFT:
                // Moves the right edge to 0, so a card at left 0 and right 300 gets x = -300. For
                // RIGHT, a card at left 50 in a 400-pixel view gets x = 350, which puts its left
                // edge at the view's right edge.
                x = -card.getRight();
                break;
            case RIGHT:
                x = getWidth() - card.getLeft();
                break;
            case UP:
                y = -card.getBottom();
                break;
            default:
                y = getHeight() - card.getTop();
                break;
        }
        // The flags are cleared before the listener runs, and the exit callback is made after the
        // item is removed, so it already sees the adapter without that item.
        card.animate().translationX(x).translationY(y).setDuration(300).withEndAction(() -> {
            mFlying = false;
            mActiveCard = null;
            mFlingListener.removeFirstObjectInAdapter();
            if (exitCallback) {
                switch (direct) {
                    case LEFT:
                        mFlingListener.onLeftCardExit(dataObject);
                        break;
                    case RIGHT:
                        mFlingListener.onRightCardExit(dataObject);
                        break;
                    case UP:
                        mFlingListener.onTopCardExit(dataObject);
                        break;
                    default:
                        mFlingListener.onBottomCardExit(dataObject);
                        break;
                }
            }
            // Counts after the removal. For example, 3 items leave 2, so the call gets 2; it also
            // fires with 0.
            if (mAdapter.getCount() < MAX_VISIBLE) {
                mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
            }
        });
    }
}
