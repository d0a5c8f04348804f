/*
 * Offers each key press to the KeyDispatcher singleton first. The normal activity handling runs
 * only when no registered listener consumes it.
 */
package com.ot24.t2flib.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * Base Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(KeyDispatcher.getInstance().dispatchKey(keyCode, event))
			return true;
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
