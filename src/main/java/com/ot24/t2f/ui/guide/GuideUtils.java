/*
 * Declares no members, so it keeps no state and offers no methods.
 */
package com.ot24.t2f.ui.guide;

public class GuideUtils {
}
