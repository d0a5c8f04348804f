/*
 * Binds a list of contacts to rows, showing each name with matched characters coloured and the
 * phone number with the current search text coloured. The search text is read from the search box
 * each time a row is bound, so the highlighting follows the box's contents at the moment the row
 * is drawn. Tapping a row goes through ContactClickListener to showCallDialog. Confirming that
 * dialog goes through ContactCallDialogListener to callContact, which places the call.
 */
package com.ot24.t2flib.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.account.AccountManager;

import java.util.List;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;

public class ContactAdapter extends BaseAdapter {

    Activity activity;

    private LayoutInflater inflater;

    private List<ContactEntity> contacts = null;

    /**
     * One span instance, created once from a colour resource, is applied to every phone highlight
     * this adapter produces.
     */
    private ForegroundColorSpan highlightSpan;

    /**
     * Not kept as a string: getView re-reads it through getSearchText on every bind.
     */
    private EditText searchInput;

    public ContactAdapter(Activity context, List<ContactEntity> list, EditText search) {
        super();
        inflater = LayoutInflater.from(context);
        activity = context;
        this.contacts = list;
        highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(
                R.color.t2f_color_layout_green_normal));
        this.searchInput = search;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ContactViewHolder holder;

        // Standard holder pattern: a fresh row is inflated and its child views cached in the tag,
        // while a recycled row reuses the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_contact_item_new, null);
            holder = new ContactViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.contact_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
            holder.phone = (TextView) convertView.findViewById(R.id.contact_item_phone);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        ContactEntity contact = this.contacts.get(position);
        holder.name.setText(contact.getName());

        String name = contact.getName();
        String phone = contact.getPhone();

        // Example: box text "138-00" becomes "13800"; for phone "13800001111", indexOf gives 0 and
        // end is 5, so the first five digits are coloured.
        String searchText = getSearchText();
        int searchLen = searchText.length();
        int index = phone.indexOf(searchText);
        int end = index + searchLen;

        // No match is turned into the 0..0 range, which the check below treats as "show plain
        // text". An empty search also gives indexOf 0 and end 0, so it renders plain as well.
        if (index == -1) {
            index = 0;
            end = 0;
        }

        SpannableString nameSpan = highlightMatches(name, contact, contact.getMatchPositions());
        holder.name.setText(nameSpan);

        SpannableString phoneSpan = new SpannableString(phone);
        // The span is attached even on the no-match path, but that SpannableString is only
        // displayed when the range is non-empty.
        phoneSpan.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (index == 0 && end == 0) {
            holder.phone.setText(phone);
        } else {
            holder.phone.setText(phoneSpan);
        }

        // Contacts without a stored URI still go through loadImage, with a null URI, so a recycled
        // row's image view is always refreshed.
        if (contact.getContactUri() == null) {
            App.contactService.loadImage(holder.image, null, -1, false);
        } else {
            App.contactService.loadImage(holder.image, Uri.parse(contact.getContactUri()), -1, false);
        }

        // A new listener is created on every bind so a recycled row dials the contact now shown in
        // it rather than the one it was first built for.
        convertView.setOnClickListener(new ContactClickListener(this, name, phone));

        return convertView;
    }

    /**
     * Logs the same event key that the confirm callback logs again, then builds the call dialog
     * and hands it to the app dialog provider. The call itself only happens if the positive button
     * fires ContactCallDialogListener.
     */
    final void showCallDialog(String name, String phone) {
        App.logConfig.logEvent(activity, "martherconatc_call");
        EtDialog callDialog = new CallDialogBuilder(activity).setTitle(
                "呼叫  " + name)
                .setMessageWithColor("对" + phone + "进行呼叫", 2)
                .showWithPositive(new ContactCallDialogListener(this, name, phone));
        App.dialogProvider.start(0, callDialog);
    }

    /**
     * Only the phone number and the account's call tactics are passed on; the name argument is not
     * used.
     */
    final void callContact(String name, String phone) {
        App.callManager.sendTo(phone, AccountManager.getCallTactics());
    }

    /**
     * Colours one character per entry in pos with a new span each time. The whole list is skipped
     * if it has more entries than the text has characters, and any single position past the last
     * character is skipped. Example: "Alice" with [0, 2] colours 'A' and 'i'.
     */
    private SpannableString highlightMatches(String text, ContactEntity contact, List<Integer> pos) {
        SpannableString spannable = new SpannableString(text);
        if (spannable.length() >= pos.size()) {
            for (int i = 0; i < pos.size(); i++) {
                int index = pos.get(i).intValue();
                if (index + 1 <= spannable.length()) {
                    spannable.setSpan(
                            new ForegroundColorSpan(activity.getResources().getColor(
                                    R.color.t2f_color_text_green_normal)), index, index + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    private String getSearchText() {
        // Every hyphen is removed so that formatted input such as "138-0000" still matches
        // unformatted stored numbers.
        return searchInput.getText().toString().replaceAll("-", "");
    }

    class ContactViewHolder {
        TextView name;
        TextView phone;
        ImageView image;
    }

}
