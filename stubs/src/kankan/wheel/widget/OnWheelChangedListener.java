// Stand-in for kankan.wheel.widget.OnWheelChangedListener (android-wheel): told of each change of the
// wheel's current item.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
