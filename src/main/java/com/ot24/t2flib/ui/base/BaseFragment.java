package com.ot24.t2flib.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown by a BaseFragmentActivity.
 */
public abstract class BaseFragment extends Fragment {
}
