// Stand-in for the kankan wheel library's WheelView: shows the current item; startRunning spins it, stopScrollToItem stops it on an item.
package kankan.wheel;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

public class WheelView extends LinearLayout {
	private static final int STEP_MS = 80;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private AbstractWheelAdapter adapter;
	private boolean cyclic, running;
	private int current;
	private View itemView;
	private final Runnable spin = new Runnable() {
		public void run() {
			setCurrentItem(current + 1);
			handler.postDelayed(this, STEP_MS);
		}
	};

	public WheelView(Context context) {
		super(context);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(current);
	}

	/** One item is always shown. */
	public void setVisibleItems(int count) {
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	/** An index out of range wraps round on a cyclic wheel and is ignored on another. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0 || !cyclic && (index < 0 || index >= count))
			return;
		current = (index % count + count) % count;
		View view = adapter.getItem(current, itemView, this);
		if (view != itemView) {
			removeAllViews();
			addView(itemView = view);
		}
	}

	public void startRunning() {
		if (running)
			return;
		running = true;
		for (OnWheelScrollListener l : listeners)
			l.onScrollingStarted(this);
		handler.post(spin);
	}

	public void stopScrollToItem(final int index) {
		handler.post(new Runnable() {
			public void run() {
				running = false;
				handler.removeCallbacks(spin);
				setCurrentItem(index);
				for (OnWheelScrollListener l : listeners)
					l.onScrollingFinished(WheelView.this);
			}
		});
	}
}
