package com.dragonpass.pickerview.contrarywind;

/**
 * Stand-in for the option picker library (not served here): an item that gives the text its
 * picker column shows.
 */
public interface PickerItem {
    String getPickerViewText();
}
