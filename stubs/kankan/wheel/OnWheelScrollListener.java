// Stand-in for the kankan wheel library's OnWheelScrollListener.
package kankan.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
