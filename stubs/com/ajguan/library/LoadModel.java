package com.ajguan.library;

/**
 * Stand-in for the pull-to-refresh library (not served here): whether EasyRefreshLayout loads more
 * when its list is scrolled to the end (COMMON_MODEL) or not (NONE).
 */
public enum LoadModel {
    COMMON_MODEL, NONE
}
