package net.ot24.et.ui.call;

import net.ot24.et.ui.base.BaseActivity;

/**
 * Base of the call screens: a BaseActivity (context, handler, tracker feeding).
 */
public abstract class CallBaseActivity extends BaseActivity {
}
