package com.dragonpass.pickerview.b;

import android.content.Context;
import android.graphics.Color;

import com.dragonpass.pickerview.d.d;

/**
 * Stand-in for the option picker library (not served here): the builder of an option picker
 * (f.b). Texts and looks set here are read by the picker when a() builds it.
 */
public class a {
    public final Context context;
    public final d listener;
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

    public a(Context context, d listener) {
        this.context = context;
        this.listener = listener;
    }

    public a a(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public a b(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public a c(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public a f(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public a g(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    /** Text size of the columns; ignored. */
    public a h(int contentTextSize) {
        return this;
    }

    public a e(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public a a(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public a b(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public a d(int titleBarColor) {
        this.titleBarColor = titleBarColor;
        return this;
    }

    public a c(int columnsColor) {
        this.columnsColor = columnsColor;
        return this;
    }

    public a a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
        return this;
    }

    public a a(int option1, int option2, int option3) {
        selections = new int[]{option1, option2, option3};
        return this;
    }

    /** Two display switches and the line spacing of the columns; ignored. */
    public a b(boolean switchB) {
        return this;
    }

    public a a(boolean switchA) {
        return this;
    }

    public a a(float lineSpacing) {
        return this;
    }

    public com.dragonpass.pickerview.f.b a() {
        return new com.dragonpass.pickerview.f.b(this);
    }
}
