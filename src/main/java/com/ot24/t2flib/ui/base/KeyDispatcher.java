package com.ot24.t2flib.ui.base;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Dispatches key events to the registered listeners.
 */
 public class KeyDispatcher {
	
	/**
	 * Return true to consume the key and stop further dispatch.
	 */
	public interface KeyListener{
		
		boolean onKey(int keyCode, KeyEvent event);
		
	}
	
	/**
	 * Eager singleton, so one listener set serves the whole process.
	 */
	private static KeyDispatcher instance = new KeyDispatcher();
	
	public static KeyDispatcher getInstance() {
		return instance;
	}
	
	Map<Class<? extends BaseFragment>, String> fragmentTitles = new HashMap<Class<? extends BaseFragment>, String>();
	Map<Class<? extends BaseFragment>, Integer> fragmentIcons = new HashMap<Class<? extends BaseFragment>, Integer>();
	Map<Class<? extends BaseFragment>, BaseFragment> fragmentInstances = new HashMap<Class<? extends BaseFragment>, BaseFragment>();

	// listeners kept in insertion order, without duplicates
	LinkedHashSet<KeyListener> listeners = new LinkedHashSet<KeyListener>();

	private KeyDispatcher() {
		
	}
	
	
	/**
	 * Passes the key event to the listeners until one of them handles it.
	 * @param keyCode
	 * @param event
	 * @return true if a listener handled the event
	 */
	public boolean dispatchKey(final int keyCode, final KeyEvent event){

		boolean handled = false;

		// Listeners are asked in registration order. The first one returning true ends the loop,
		// so later ones never see the key. An empty set gives false.
		for (final KeyListener listen : listeners) {
			if (listen.onKey(keyCode, event)) {
				handled = true;
				break;
			}
		}

		return handled;

	}
	
}
