package com.lanvora.app.fragment;

import android.content.Context;

import com.lanvora.app.util.UiUtil;

public abstract class ActionBarFragment extends BaseFragment {

    /**
     * 12.5 dp converted to pixels, evaluated once the fragment is attached to its activity.
     */
    private int textPaddingPx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        textPaddingPx = UiUtil.dpToPx(context, 12.5F);
    }
}
