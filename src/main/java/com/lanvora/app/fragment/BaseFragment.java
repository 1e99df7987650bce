package com.lanvora.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvora.app.R;
import com.lanvora.app.activity.base.BaseActivity;

/**
 * Base for the app's fragments. Subclasses build their view in createContentView and must assign
 * rootView there, because findView and findClickableView read it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected boolean animationFinished;
    protected View rootView;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Returns null until rootView is set. The view's type is not checked, so the caller's expected
     * type must match the actual view.
     */
    public <T extends View> T findView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * When isClick is true, clicks on the view go to this fragment's onClick. The view must exist
     * in rootView for that call to succeed.
     */
    public <T extends View> T findClickableView(int id, boolean isClick) {
        if (rootView == null) {
            return null;
        }
        final T view = rootView.findViewById(id);
        if (isClick) {
            view.setOnClickListener(this);
        }
        return view;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    public void onAnimationFinished() {
    }

    /**
     * The host activity must be a BaseActivity, or this cast fails.
     */
    public void sendToActivity(Object data) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.dispatchBridgeAction(data);
    }


    @Override
    public void onClick(View view) {

    }


    /**
     * Only enter transitions get an animation; exit transitions return null. With no animation
     * resource, onAnimationFinished runs immediately and the flag is set.
     */
    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        Animation anim = null;

        if (enter) {
            if (nextAnim > 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

                // After one enter animation has finished, later slide_in_right entries play with
                // zero duration.
                if (animationFinished && nextAnim == R.anim.slide_in_right) {
                    anim.setDuration(0);
                }
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onAnimationFinished();
                        animationFinished = true;
                    }
                });
            } else {
                onAnimationFinished();
                animationFinished = true;
            }
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is assigned by the subclass, not here.
        final View view = createContentView(inflater, container, savedInstanceState);
        return view;
    }
}
