/* Stand-in for the crystalrangeseekbar library (not served): told each new pair of values. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
