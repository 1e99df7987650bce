package com.lanvora.app.fragment;

import com.lanvora.app.util.UiUtil;

public abstract class ActionBarFragment extends BaseFragment {

    /**
     * 12.5 dp converted to pixels, evaluated once when the fragment instance is constructed.
     */
    private int textPaddingPx = UiUtil.dpToPx(getActivity(), 12.5F);
}
