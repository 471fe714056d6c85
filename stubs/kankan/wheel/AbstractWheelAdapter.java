// Stand-in for the kankan wheel library's AbstractWheelAdapter: the items a WheelView shows.
package kankan.wheel;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
	public abstract int getItemsCount();

	/** The view for item index; cachedView is the view shown before, to be reused. */
	public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
