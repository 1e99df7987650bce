package com.lanvora.app.entity;

/**
 * One tag of a project or house type, as LabelView shows it. The field names match the JSON keys,
 * as in LabelListBean; label_color is a "#RRGGBB" colour.
 */
public class TagsBean {

    private String label_name;
    private String label_color;

    public String getLabel_name() {
        return label_name;
    }

    public String getLabel_color() {
        return label_color;
    }
}
