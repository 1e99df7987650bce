/*
 * Base for the app's activities: onCreate sets the content view from getLayoutId, records the
 * instance in a static list shared by all activities and then calls initBaseUi, which subclasses
 * extend for their own setup. onDestroy removes the instance from the list, so the list holds each
 * activity from creation to destruction. Status bar helpers set the color and the light-icon flag
 * depending on the API level. On the back key at the task root, or when MainActivity is on top, a
 * confirm dialog appears whose confirm button finishes every listed activity.
 */
package com.lanvora.app.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvora.app.R;
import com.lanvora.app.activity.MainActivity;
import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.bridge.WebBridge;
import com.lanvora.app.util.DialogUtils;
import com.lanvora.app.util.UiUtil;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	
	protected static int requestCode = 10001;
	/**
	 * Static and shared by all subclasses; added to in onCreate and removed from in onDestroy.
	 */
	public static ArrayList<Activity> activities = new ArrayList<>();

	protected final String simpleName = getClass().getSimpleName();
	protected int hashId;
	
    protected Activity activity;
    protected Bundle savedState;
    private int barColorRes = R.color.action_bar_background;
    /**
     * Semi-transparent black (alpha 0xAA); initBaseUi replaces it with white on API 23 and above.
     */
    protected int statusBarColor = 0xAA000000;

    public static void showToast(String msg) {
        UiUtil.showToast(msg);
    }
    
    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId, boolean addClick) {
    	
        // When addClick is true the id must exist in the current layout, or the listener call
        // throws on null; the unchecked cast means a wrong T fails only where the caller assigns
        // the result.
        View view = findViewById(viewId);
        if (addClick)
            view.setOnClickListener(this);
        return (T) view;
    }

    public void openActivity(Class<?> cls) {
        // Any failure to start, such as a class not declared in the manifest, is caught and shown
        // to the user as a toast instead of crashing.
        try {
            startActivityForResult(new Intent(this, cls), 0);
        } catch (Exception e) {
        	showToast("该功能尚未开发,敬请期待");
        	Log.e("transfer",e.toString());
        }
    }

    public void dispatchBridgeAction(Object action) {
        new WebBridge().dispatch(this, action, null);
    }
    
    /**
     * Tint Status Bar.
     */
    public void setLightStatusBar(boolean light) {
        // The light status bar flag exists from API 23; below that the call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                // Only that one bit is changed, so other visibility flags already set on the decor
                // view are kept.
                if (light) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
    
    public void setStatusBarTransparent(boolean transparent){
    	try{
    	Window window = getWindow();
    	// Passing false does nothing; it does not undo an earlier transparent setting.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transparent){
    		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		// This replaces the whole visibility value, so a light status bar flag set earlier is
    		// cleared.
    		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    		window.setStatusBarColor(Color.TRANSPARENT);
    		Log.w("BaseActivity", "setSystemBarTrans1");
    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void setStatusBarColor(int color){
    	try{
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    		Window window = getWindow();
    		// The translucent flag would override the color, and the system bar backgrounds flag
    		// is required for setStatusBarColor to take effect; below API 21 nothing changes.
    		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		window.setStatusBarColor(color);
    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public void finish() {
        UiUtil.hideKeyboard(this);
        super.finish();
    }

	protected void initBaseUi() {
		// From API 23 the bar is white with dark icons; on API 21 and 22 the default
		// semi-transparent black is applied, and below 21 setStatusBarColor has no effect.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			statusBarColor = Color.WHITE;
			setLightStatusBar(true);
		}
		setStatusBarColor(statusBarColor);
		Log.w("BaseActivity", "initBaseUi");
	}

    public void finishAllActivities() {
    	if (activities.size()>0) {
			// finish only schedules destruction, and the removal in onDestroy comes later, so the
			// list is not changed during this loop.
			for (Activity activity : activities) {
				activity.finish();
			}
		}
	}
    
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hashId=hashCode();
        // getLayoutId is checked before use; 0 skips setContentView, and initBaseUi must run after
        // it because subclasses look up views there.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        activities.add(this);
        Log.i(simpleName, activities.toString());
        activity = this;
        savedState = savedInstanceState;
        initBaseUi();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	activities.remove(this);
    	Log.i(simpleName, activities.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, not to repeats while the key is
        // held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	if(isTaskRoot()||MyApplication.getTopActivity().getClass() == MainActivity.class){
		        AlertDialog dialog=DialogUtils.showDialog(BaseActivity.this, BaseActivity.this.getString(R.string.confirm_exist), getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishAllActivities();
					}
				}, BaseActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.show();
        	   // Returning true consumes the key, so the default back handling that would finish
        	   // this activity does not run; the dialog decides instead.
        	   return true;
        	}
        }
        // Back presses in any other activity fall through to the default behavior.
        return super.onKeyDown(keyCode, event);
    }
    
}
