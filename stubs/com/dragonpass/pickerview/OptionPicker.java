package com.dragonpass.pickerview;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dragonpass.pickerview.contrarywind.PickerItem;

import java.util.List;

/**
 * Stand-in for the option picker library (not served here): a dialog with a cancel text, a title
 * and a submit text over up to three linked NumberPicker columns. Column 2 lists
 * options2.get(column 1's choice) and column 3 options3.get(column 1's).get(column 2's); submit
 * tells the builder's listener the chosen indices (-1 for a column without items).
 */
public class OptionPicker {
    private final OptionPickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker[] columns = new NumberPicker[3];
    private final int[] counts = new int[3];
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    public OptionPicker(OptionPickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (12 * builder.context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBarColor);
        TextView cancel = text(builder.cancelText, builder.cancelColor, builder.buttonTextSize, padding);
        TextView title = text(builder.titleText, builder.titleColor, builder.titleTextSize, padding);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(builder.submitText, builder.submitColor, builder.buttonTextSize, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout row = new LinearLayout(builder.context);
        row.setBackgroundColor(builder.columnsColor);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = new NumberPicker(builder.context);
            columns[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            columns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    follow(column, 0, 0);
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(row);
        dialog.setContentView(content);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OptionPicker.this.builder.listener.onOptionSelected(chosen(0), chosen(1), chosen(2), v);
            }
        });
    }

    private TextView text(String text, int color, int size, int padding) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public <T> void setOptions(List<T> options1, List<List<T>> options2) {
        setOptions(options1, options2, null);
    }

    public <T> void setOptions(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        columns[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fill(0, options1, builder.selections[0]);
        follow(0, builder.selections[1], builder.selections[2]);
    }

    public void show() {
        dialog.show();
    }

    /** Refills the columns after the one that changed, selecting selection2 and selection3. */
    private void follow(int changed, int selection2, int selection3) {
        int o1 = columns[0].getValue();
        if (changed == 0 && options2 != null) {
            fill(1, counts[0] > 0 && o1 < options2.size() ? options2.get(o1) : null, selection2);
        }
        if (changed <= 1 && options3 != null) {
            List<? extends List<?>> thirdLists = counts[0] > 0 && o1 < options3.size() ? options3.get(o1) : null;
            int o2 = columns[1].getValue();
            fill(2, thirdLists != null && counts[1] > 0 && o2 < thirdLists.size() ? thirdLists.get(o2) : null, selection3);
        }
    }

    private void fill(int column, List<?> items, int selection) {
        counts[column] = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(counts[column], 1)];
        texts[0] = "";
        for (int i = 0; i < counts[column]; i++) {
            Object item = items.get(i);
            String text = item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
            texts[i] = text == null ? "" : text;
        }
        NumberPicker picker = columns[column];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(selection, texts.length - 1)));
        picker.setWrapSelectorWheel(builder.cyclic[column]);
        picker.setEnabled(counts[column] > 0);
    }

    private int chosen(int column) {
        return counts[column] > 0 ? columns[column].getValue() : -1;
    }
}
