package net.ot24.et.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the id of the clicked item to the builder's listener and closes the dialog when the
 * listener has handled it.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	final BaseDialogBuilder owner;
	final EtDialog dialog;

	ItemClickHandler(BaseDialogBuilder owner, EtDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.itemClickListener == null
				|| owner.itemClickListener.onItemClick(owner.itemIds.get(position))) {
			dialog.dismiss();
		}
	}
}
