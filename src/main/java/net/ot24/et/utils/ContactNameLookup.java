package net.ot24.et.utils;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * The pinyin of a contact's name, one lower-case word per Chinese character ("li xiao ming").
 */
public final class ContactNameLookup {
	private static Transliterator toPinyin;

	/**
	 * Other characters stay as they are, joined to the neighbouring word; a name without any
	 * Chinese character gives "", so the caller keeps the name itself.
	 */
	public static synchronized String lookup(Context context, String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		if (toPinyin == null) {
			toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		StringBuilder sb = new StringBuilder();
		boolean han = false;
		boolean afterHan = false;
		for (int i = 0; i < name.length(); i = name.offsetByCodePoints(i, 1)) {
			int c = name.codePointAt(i);
			boolean isHan = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
			if ((isHan || afterHan) && sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
				sb.append(' ');
			}
			if (isHan) {
				sb.append(toPinyin.transliterate(new String(Character.toChars(c))).trim());
				han = true;
			} else {
				sb.appendCodePoint(c);
			}
			afterHan = isHan;
		}
		return han ? sb.toString().trim() : "";
	}

	private ContactNameLookup() {
	}
}
