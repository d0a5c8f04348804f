package net.ot24.et.ui.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder of list dialogs: items are added with an id, and the listener gets the id of the item
 * clicked.
 */
public abstract class BaseDialogBuilder {

	public interface OnItemClickListener {
		/**
		 * @return true when the click is handled and the dialog may close
		 */
		boolean onItemClick(int index);
	}

	final List<CharSequence> itemTexts = new ArrayList<CharSequence>();
	final List<Integer> itemIds = new ArrayList<Integer>();
	OnItemClickListener itemClickListener;

	public BaseDialogBuilder addItem(CharSequence text, int id) {
		itemTexts.add(text);
		itemIds.add(id);
		return this;
	}

	public BaseDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	/**
	 * Builds the dialog that lists the items.
	 */
	public abstract EtDialog showList();
}
