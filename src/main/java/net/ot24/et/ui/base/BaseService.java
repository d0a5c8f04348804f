package net.ot24.et.ui.base;

import android.app.Service;

/**
 * Base of the app's services; the subclass implements the binding and start calls.
 */
public abstract class BaseService extends Service {
}
