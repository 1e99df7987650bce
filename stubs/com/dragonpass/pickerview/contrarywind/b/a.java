package com.dragonpass.pickerview.contrarywind.b;

/**
 * Stand-in for the option picker library (not served here): an item that gives the text its
 * picker column shows.
 */
public interface a {
    String getPickerViewText();
}
