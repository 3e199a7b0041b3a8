/*
 * Stand-in for the android-wheel library's wheel view (the library is not served by any registry):
 * a vertical wheel that shows five items of its adapter, the current one in the middle between two
 * lines. A vertical drag turns it item by item; on release it settles on the item in the middle.
 * getItem(int) returns the view the wheel draws for that item, so changes to it show.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
	/**
	 * Always five here; the library's wheel also shows five by default but lets setVisibleItems
	 * change the count.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** Item views by index, made by the adapter when first needed. */
	private final SparseArray<View> items = new SparseArray<View>();
	private final Paint linePaint = new Paint();
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int itemHeight;
	/** How far the items are dragged from their places, in pixels, downwards positive. */
	private int scrollingOffset;
	private float lastTouchY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xffbbbbbb);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		items.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Index is limited to the adapter's items; the change listeners are told of a change. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// An index outside the items is clamped to the nearest end; the library's wheel, when it
		// is not cyclic, ignores such an index and leaves the current item as it was.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, index);
		}
	}

	/** The view of the item at index, or null when there is none. */
	public View getItem(int index) {
		// The caller may change the view, so the wheel draws again.
		invalidate();
		return itemView(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private View itemView(int index) {
		View view = items.get(index);
		if (view == null && viewAdapter != null) {
			view = viewAdapter.getItem(index, null, null);
			if (view != null) {
				items.put(index, view);
			}
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		View first = itemView(0);
		itemHeight = 0;
		if (first != null) {
			first.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = first.getMeasuredHeight();
		}
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemHeight == 0) {
			return;
		}
		int width = getWidth();
		int middleTop = (getHeight() - itemHeight) / 2;
		// One more item on each side, for the one that comes in while dragging.
		int side = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - side; i <= currentItem + side; i++) {
			View item = itemView(i);
			if (item == null) {
				continue;
			}
			if (item.isLayoutRequested() || item.getWidth() != width || item.getHeight() != itemHeight) {
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, itemHeight);
			}
			canvas.save();
			canvas.translate(0, middleTop + (i - currentItem) * itemHeight + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, middleTop, width, middleTop, linePaint);
		canvas.drawLine(0, middleTop + itemHeight, width, middleTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemHeight == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int dy = Math.round(event.getY() - lastTouchY);
			lastTouchY += dy;
			scroll(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				// The offset returns to zero at once; the library's wheel instead animates the
				// settle, and any fling, and tells onScrollingFinished only after that ends.
				scrollingOffset = 0;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	private void scroll(int dy) {
		scrollingOffset += dy;
		// Dragging down by one item height brings the previous item to the middle.
		int target = currentItem - Math.round((float) scrollingOffset / itemHeight);
		target = Math.max(0, Math.min(target, viewAdapter.getItemsCount() - 1));
		scrollingOffset -= (currentItem - target) * itemHeight;
		// Past the first or the last item the wheel gives at most half an item.
		scrollingOffset = Math.max(-itemHeight / 2, Math.min(scrollingOffset, itemHeight / 2));
		setCurrentItem(target);
		invalidate();
	}
}
