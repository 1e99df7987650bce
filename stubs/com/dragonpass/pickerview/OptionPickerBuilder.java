package com.dragonpass.pickerview;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the option picker library (not served here): the builder of an option picker
 * (OptionPicker). Texts and looks set here are read by the picker when build() builds it.
 */
public class OptionPickerBuilder {
    public final Context context;
    public final OnOptionSelectListener listener;
    public String submitText = "";
    public String cancelText = "";
    public String titleText = "";
    public int buttonTextSize = 16;
    public int titleTextSize = 18;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLACK;
    public int cancelColor = Color.BLACK;
    public int titleBarColor = Color.WHITE;
    public int columnsColor = Color.WHITE;
    /** Whether each column wraps around from its last item to its first. */
    public boolean[] cyclic = new boolean[3];
    /** The index first selected in each column. */
    public int[] selections = new int[3];

    public OptionPickerBuilder(Context context, OnOptionSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionPickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public OptionPickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionPickerBuilder setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public OptionPickerBuilder setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    /** Text size of the columns; ignored. */
    public OptionPickerBuilder setContentTextSize(int contentTextSize) {
        return this;
    }

    public OptionPickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public OptionPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public OptionPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public OptionPickerBuilder setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
        return this;
    }

    public OptionPickerBuilder setColumnsColor(int columnsColor) {
        this.columnsColor = columnsColor;
        return this;
    }

    public OptionPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
        return this;
    }

    public OptionPickerBuilder setSelections(int option1, int option2, int option3) {
        selections = new int[]{option1, option2, option3};
        return this;
    }

    /** Two display switches and the line spacing of the columns; ignored. */
    public OptionPickerBuilder b(boolean switchB) {
        return this;
    }

    public OptionPickerBuilder a(boolean switchA) {
        return this;
    }

    public OptionPickerBuilder a(float lineSpacing) {
        return this;
    }

    public OptionPicker build() {
        return new OptionPicker(this);
    }
}
