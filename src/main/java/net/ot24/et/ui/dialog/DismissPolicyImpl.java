/*
 * DismissPolicy holding a single boolean. showInputDialog creates one per input dialog, unblocked,
 * and shares it between that dialog's confirm and cancel handlers.
 */
package net.ot24.et.ui.dialog;

class DismissPolicyImpl implements CallDialogBuilder.DismissPolicy {
	CallDialogBuilder owner;

	DismissPolicyImpl(CallDialogBuilder builder) {
		this.owner = builder;
		dismissBlocked = false;
	}

	/**
	 * dismiss阻塞标志，默认false
	 */
	boolean dismissBlocked;

	@Override
	public boolean isDismissBlocked() {
		return dismissBlocked;
	}

	@Override
	public void setDismissBlocked(boolean dissmissBlocked) {
		this.dismissBlocked = dissmissBlocked;
	}
}
