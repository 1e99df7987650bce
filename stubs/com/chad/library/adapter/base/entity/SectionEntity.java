package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the RecyclerView adapter library (not served here): one row of a sectioned list,
 * either a header row (isHeader, header) or an item row holding t.
 */
public class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
