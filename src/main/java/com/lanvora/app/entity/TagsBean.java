/*
 * Holds one tag's text and colour, which LabelView.setLabels shows as an outlined label.
 */
package com.lanvora.app.entity;

/**
 * 标签Bean
 */

public class TagsBean {

    private String label_name;
    /**
     * Parsed by Color.parseColor only with useTagColor; null or empty falls back to LabelView's
     * own colour.
     */
    private String label_color;

    public String getLabel_name() {
        return label_name;
    }

    public String getLabel_color() {
        return label_color;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setLabel_color(String label_color) {
        this.label_color = label_color;
    }
}
