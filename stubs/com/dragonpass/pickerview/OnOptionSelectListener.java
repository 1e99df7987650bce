package com.dragonpass.pickerview;

import android.view.View;

/**
 * Stand-in for the option picker library (not served here): told the chosen index of each column
 * when the picker is submitted, -1 for a column that has no items; v is the submit view.
 */
public interface OnOptionSelectListener {
    void onOptionSelected(int options1, int options2, int options3, View v);
}
