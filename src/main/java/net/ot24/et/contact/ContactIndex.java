/*
 * Builds an in-memory, sorted index of the device's phone contacts for lookup and search. load
 * resets the shared maps and starts a LoadTask. On a background thread the task reads each phone
 * row through ContactSource and normalises the number. It derives display name, initials and
 * keypad digit strings, sorts by pinyin, then fills the position maps. Back on the main thread it
 * sets state to LOADED and notifies the listener. The entries list and several maps are static and
 * shared by every caller. The phone lookups, digest and search return empty or null results until
 * state is LOADED.
 */
package net.ot24.et.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.ot24.et.App;
import net.ot24.et.entity.Friend;
import net.ot24.et.log.FileLogger;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.ContactNameLookup;
import net.ot24.et.utils.HashUtil;
import net.ot24.et.utils.StringUtils;

import org.json.JSONArray;

public final class ContactIndex {
	/**
	 * Filled by the load task; readContacts holds this list's monitor while adding and sorting,
	 * and diffPhones and getPhonesDigest take the same monitor before iterating it.
	 */
	static final List<ContactEntity> entries = new ArrayList<ContactEntity>();
	/**
	 * Copy of entries handed out by getEntries; the same list object goes to every caller and is
	 * cleared and refilled on each call made while LOADED.
	 */
	private static final List<ContactEntity> snapshot = new LinkedList<ContactEntity>();
	private static final List<ContactEntity> sharedEntries = Collections
			.synchronizedList(new ArrayList<ContactEntity>());

	static ContactIndex instance;

	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once get the same
	 * object.
	 */
	public static synchronized ContactIndex getInstance() {
		if (instance == null)
			instance = new ContactIndex();
		return instance;
	}

	/**
	 * Written by the LoadTask constructor and used by the background read for the content resolver
	 * and name lookup.
	 */
	Context context;

	IndexListener listener;

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	/**
	 * Fires only after loading has finished; calls made during INIT or LOADING are dropped.
	 */
	void notifyListener() {
		if (listener != null && state == LOADED)
			listener.onChanged();
	}

	public List<ContactEntity> getEntries() {

		// Outside LOADED the previous snapshot is returned unchanged, which is empty before the
		// first load completes. While the copy runs, suppressed is true, so load() will not start
		// and clear entries mid-copy.
		if (state == LOADED) {
			suppressed = true;
			snapshot.clear();
			snapshot.addAll(entries);
			suppressed = false;
		}
		return snapshot;
	}

	public Map<String, Integer> getFirstPositions() {
		return firstPositions;
	}

	/**
	 * Index letter (upper-cased first letter or "#") to the smallest position in the sorted
	 * entries that carries that letter.
	 */
	Map<String, Integer> firstPositions = null;
	/**
	 * Index letter to a map from the first character of an entry's name to every position holding
	 * that character.
	 */
	Map<String, HashMap<String, List<Integer>>> letterIndex = null;
	/**
	 * Number exactly as read from the cursor to its contact id; a number read twice keeps the last
	 * id.
	 */
	static Map<String, Long> idByPhone = null;
	int state = INIT;
	private boolean suppressed = false;

	/**
	 * Single-character string to phone keypad key, used by toKeypadDigits. Upper and lower case
	 * share a key and '+' goes on 0; any character missing here becomes a space.
	 */
	private Map<String, String> keypadMap = new HashMap<String, String>();

	static HashMap<Long, List<ContactEntity>> cacheById;

	/**
	 * INIT before any load, LOADING while a LoadTask runs, LOADED once onLoaded has run.
	 */
	static final int INIT = 0;
	static final int LOADING = 1;
	static final int LOADED = 2;

	ContactIndex() {
		keypadMap.put("1", "1");
		keypadMap.put("2", "2");
		keypadMap.put("a", "2");
		keypadMap.put("b", "2");
		keypadMap.put("c", "2");
		keypadMap.put("A", "2");
		keypadMap.put("B", "2");
		keypadMap.put("C", "2");
		keypadMap.put("3", "3");
		keypadMap.put("d", "3");
		keypadMap.put("e", "3");
		keypadMap.put("f", "3");
		keypadMap.put("D", "3");
		keypadMap.put("E", "3");
		keypadMap.put("F", "3");
		keypadMap.put("4", "4");
		keypadMap.put("g", "4");
		keypadMap.put("h", "4");
		keypadMap.put("i", "4");
		keypadMap.put("G", "4");
		keypadMap.put("H", "4");
		keypadMap.put("I", "4");
		keypadMap.put("5", "5");
		keypadMap.put("j", "5");
		keypadMap.put("k", "5");
		keypadMap.put("l", "5");
		keypadMap.put("J", "5");
		keypadMap.put("K", "5");
		keypadMap.put("L", "5");
		keypadMap.put("6", "6");
		keypadMap.put("m", "6");
		keypadMap.put("n", "6");
		keypadMap.put("o", "6");
		keypadMap.put("M", "6");
		keypadMap.put("N", "6");
		keypadMap.put("O", "6");
		keypadMap.put("7", "7");
		keypadMap.put("p", "7");
		keypadMap.put("q", "7");
		keypadMap.put("r", "7");
		keypadMap.put("s", "7");
		keypadMap.put("P", "7");
		keypadMap.put("Q", "7");
		keypadMap.put("R", "7");
		keypadMap.put("S", "7");
		keypadMap.put("8", "8");
		keypadMap.put("t", "8");
		keypadMap.put("u", "8");
		keypadMap.put("v", "8");
		keypadMap.put("T", "8");
		keypadMap.put("U", "8");
		keypadMap.put("V", "8");
		keypadMap.put("9", "9");
		keypadMap.put("w", "9");
		keypadMap.put("x", "9");
		keypadMap.put("y", "9");
		keypadMap.put("z", "9");
		keypadMap.put("W", "9");
		keypadMap.put("X", "9");
		keypadMap.put("Y", "9");
		keypadMap.put("Z", "9");
		keypadMap.put("*", "*");
		keypadMap.put("0", "0");
		keypadMap.put("+", "0");
		keypadMap.put("#", "#");
	}

	/**
	 * Ignored while a load is already running or a snapshot copy is in progress. Otherwise every
	 * map is replaced before the task starts. Until onLoaded sets LOADED, the lookups return empty
	 * results rather than half-built ones.
	 */
	public synchronized void load(Context context, int contactType) {
		if (state != LOADING && !suppressed) {
			state = LOADING;
			clearEntries();
			cacheById = new HashMap<Long, List<ContactEntity>>();
			firstPositions = new HashMap<String, Integer>();
			letterIndex = new HashMap<String, HashMap<String, List<Integer>>>();
			idByPhone = new HashMap<String, Long>();

			new LoadTask(context, contactType).execute();
		}
	}

	private void clearEntries() {
		entries.clear();
	}

	/**
	 * Build the initials of a space separated name ("name") together with a
	 * position per part ("position"). Returns null for an empty string.
	 */
	public static Map<String, Object> parseNameParts(String nameSource) {
		if (nameSource.equals(""))
			return null;
		Map<String, Object> rs = new HashMap<String, Object>();
		// Example: "zhang san" gives parts ["zhang", "san"], initials "zs" and positions [0, 3];
		// each later position adds its own part's length to the previous one. An empty part, from
		// two spaces in a row, leaves its letter as char 0 and its position as 0.
		String[] parts = nameSource.split(" ");
		int[] positions = new int[parts.length];
		char[] letters = new char[parts.length];
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() > 0) {
				letters[i] = parts[i].charAt(0);
				if (i == 0)
					positions[i] = 0;
				else
					positions[i] = positions[i - 1] + parts[i].length();
			}
		}

		rs.put("name", new String(letters));
		rs.put("position", positions);
		return rs;
	}

	/**
	 * Told once per completed load whose task was not cancelled.
	 */
	public interface IndexListener {
		void onChanged();
	}

	/**
	 * Receives the getEntries snapshot when a load finishes, cancelled or not.
	 */
	public interface OnResultListener {
		void onResult(List<ContactEntity> entries);
	}

	/**
	 * Runs the contact read and indexing off the main thread and reports back through
	 * onPostExecute.
	 */
	class LoadTask extends AsyncTask<Void, Void, String> {
		int contactType;

		@Override
		protected String doInBackground(Void... params) {
			String log = loadContacts(params);
			return log;
		}

		@Override
		protected void onPostExecute(String log) {
			onLoaded(log);
		}

		public LoadTask(Context context, int contactType) {
			ContactIndex.this.context = context;
			this.contactType = contactType;
		}

		public String loadContacts(Void... voids) {
			String rs = "";
			// Any exception in the read or indexing is logged through App.errorReporter, and the
			// task still completes with the empty string.
			try {

				// Cleared again here because the task runs after load() has returned.
				entries.clear();
				cacheById.clear();

				long dTime = System.currentTimeMillis();
				// The lock covers only filling and sorting; assignIndexes runs after it is
				// released.
				synchronized (entries) {
					readContacts();
					AppLog.log("dTime11 end == "
							+ (System.currentTimeMillis() - dTime));
				}
				assignIndexes();
				AppLog.log("dTime11 end == "
						+ (System.currentTimeMillis() - dTime));
			} catch (Exception e) {
				App.errorReporter
						.logAsync(FileLogger.LogType.AppInfo, AppLog
								.stackTraceToString(e.getStackTrace()));
			}
			return rs;
		}

		private void readContacts() {
			ContactSource src = ContactSource.create(context);

			long curTime = System.currentTimeMillis();
			Cursor cursor = src.queryContacts();

			AppLog.log("dTime1333   =  " + (System.currentTimeMillis() - curTime));

			curTime = System.currentTimeMillis();
			// queryContacts has already moved to the first row, so the do/while reads that row
			// before advancing; a null or empty cursor adds nothing.
			if (cursor != null && cursor.getCount() > 0) {
				do {
					String contactId = cursor.getString(src.idColumn);
					String name = cursor.getString(src.nameColumn);
					String number = cursor.getString(src.numberColumn);
					String normalizeNumber = keepDigits(number);
					// Rows whose number holds no digit are skipped entirely.
					if (normalizeNumber.length() != 0) {
						ContactEntity entry = new ContactEntity();
						entry.setContactId(Long.parseLong(contactId));
						entry.setPhone(normalizeNumber);
						entry.setContactUri(src.buildContactUri(contactId));

						// Keyed by the number as stored, not by the normalised form kept on the
						// entry.
						idByPhone.put(number, Long.valueOf(contactId));

						entries.add(entry);
						fillEntry(entry, name);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}

			AppLog.log("dTime133333   =  " + (System.currentTimeMillis() - curTime));

			// Must finish before assignIndexes, since every position recorded there is an index
			// into this sorted order.
			sortEntries();
			AppLog.log("dTime13333333   =  " + (System.currentTimeMillis() - curTime));
		}

		private void sortEntries() {
			Comparator comparator = new NameComparator();
			Collections.sort(entries, comparator);
		}

		private void assignIndexes() {
			HashSet<String> friendPhones = loadFriendPhones();

			if (getEntries() != null) {
				int i = 0;
				// Positions count from 0 in sorted order.
				for (ContactEntity entry : entries) {
					indexEntry(friendPhones, entry, i);
					i++;
				}

			}
		}

		/**
		 * Keeps only ASCII digits and restores a leading '+' when the raw number began with one.
		 * Example: "+86 (10) 1234" becomes "+86101234". Null or empty input gives "", and so does
		 * a number with no digits.
		 */
		private String keepDigits(String number) {
			StringBuilder sb = new StringBuilder();
			if (StringUtils.isNotEmpty(number)) {
				char[] chars = number.toCharArray();
				for (char theChar : chars) {
					if ('0' <= theChar && theChar <= '9')
						sb.append(theChar);
				}
				if (chars[0] == '+') {
					sb.insert(0, '+');
				}
			}
			return sb.toString();
		}

		private String getContactName(String name) {
			return ContactNameLookup.lookup(context, name);
		}

		/**
		 * The name from ContactNameLookup gets the surname correction and is lowered; when that
		 * comes back empty, the raw name with accents folded and other characters removed is used,
		 * and nameExists stays false. Initials and both keypad strings come from that final
		 * displayName. The index letter is stored through setEmail and read back with getEmail in
		 * indexEntry.
		 */
		private ContactEntity fillEntry(ContactEntity entry,
				String queriedDisplayName) {
			String lookedUpName = applyPinyinFix(queriedDisplayName,
					getContactName(queriedDisplayName));
			boolean nameExists = false;
			String displayName = lookedUpName.toLowerCase();
			String nameSource = (queriedDisplayName != null) ? queriedDisplayName : "";
			if (displayName.equals("")) {
				displayName = stripAccents(nameSource).trim().toLowerCase();
			} else {
				nameExists = true;
			}
			Map<String, Object> parts = parseNameParts(displayName); // nullable
			String initials = (parts == null) ? "" : (String) parts.get("name");
			entry.populate(nameSource, displayName, initials,
					toKeypadDigits(displayName),
					toKeypadDigits(initials), nameExists);
			String indexLetter = firstLetter(displayName, nameSource);
			if (StringUtils.isNotEmpty(indexLetter))
				entry.setEmail(indexLetter);
			return entry;
		}

		/**
		 * Starts from the first character of displayName, or "#" when it is empty, then overrides
		 * from the raw name. Example: "Émile" starts with 201, inside 192..687, so stripAccents
		 * gives "e" and the result is "E". A character in that range that no class in stripAccents
		 * covers yields "", and fillEntry then sets no index letter.
		 */
		private String firstLetter(String displayName, String nameSource) {
			String firstLetter;
			if (displayName.equals("")) {
				firstLetter = "#";
			} else {
				firstLetter = displayName.substring(0, 1);
			}

			// Accented latin letters go under their plain letter, digits
			// under "#".
			if (nameSource != null && nameSource.length() > 0) {
				char letter = nameSource.charAt(0);
				if (letter <= 687 && letter >= 192) {
					firstLetter = stripAccents(letter + "");
				} else if (letter >= '0' && letter <= '9') {
					firstLetter = "#";
				}
			}
			return StringUtils.isNotEmpty(firstLetter) ? firstLetter
					.toUpperCase() : firstLetter;
		}

		/**
		 * Phones of Friend rows whose isFriend matches 'true'; indexEntry marks entries with these
		 * phones as selected.
		 */
		private HashSet<String> loadFriendPhones() {
			long dTime = System.currentTimeMillis();
			List<Friend> friends = App.db.findAllByWhere(Friend.class,
					"isFriend like 'true'");

			AppLog.log("dTime14   =  " + (System.currentTimeMillis() - dTime));
			HashSet<String> rv = new HashSet<String>();
			for (Friend f : friends) {
				rv.add(f.getPhone());
			}
			AppLog.log("dTime1444   =  " + (System.currentTimeMillis() - dTime));
			return rv;
		}

		private void indexEntry(HashSet<String> friendPhones,
				ContactEntity entry, int i) {
			String index0 = entry.getEmail();
			Integer position = firstPositions.get(index0);
			// Since i only grows, the first entry for each index letter keeps its position and
			// later ones fail this test.
			if (position == null || i < position.intValue()) {
				firstPositions.put(index0, i);
			}
			// Exact string match against the entry's normalised phone.
			if (friendPhones.contains(entry.getPhone())) {
				entry.setSelected(true);
			}

			// index letter -> (first character of the name -> positions)
			String mapLetter = entry.getEmail();
			HashSet<Integer> nameIndex = new HashSet<Integer>();
			HashMap<String, List<Integer>> letters = letterIndex.get(entry
					.getEmail());
			if (letters == null) {
				letters = new HashMap<String, List<Integer>>();
				letterIndex.put(entry.getEmail(), letters);
			}
			// Example: entries at positions 3 and 7 under "Z" whose getName() starts with 'z' give
			// letterIndex {"Z": {"z": [3, 7]}}.
			String name = entry.getName();
			if (!StringUtils.isEmpty(name)) {
				char[] firstLetter = { name.charAt(0) };
				String letter = new String(firstLetter);
				List<Integer> indexes = letters.get(letter);
				if (indexes == null) {
					indexes = new ArrayList<Integer>();
					letters.put(letter, indexes);
				}
				indexes.add(i);
			}
		}

		/**
		 * When the raw name starts with one of these surnames, the first occurrence of the listed
		 * syllable anywhere in the looked-up string is replaced. Example: 曾 with "ceng xiao"
		 * becomes "zeng xiao". A non-null raw name must be non-empty, since charAt(0) is read
		 * unguarded.
		 */
		private String applyPinyinFix(String nameSource, String displayName) {
			// Surnames whose reading differs from the common one
			if (nameSource != null) {
				switch (nameSource.charAt(0)) {
				case '乐':
					displayName = displayName.replaceFirst("le", "yue");
					break;
				case '乜':
					displayName = displayName.replaceFirst("mie", "nie");
					break;
				case '仇':
					displayName = displayName.replaceFirst("chou", "qiu");
					break;
				case '单':
					displayName = displayName.replaceFirst("dan", "shan");
					break;
				case '召':
					displayName = displayName.replaceFirst("zhao", "shao");
					break;
				case '尉':
					displayName = displayName.replaceFirst("wei", "yu");
					break;
				case '折':
					displayName = displayName.replaceFirst("zhe", "she");
					break;
				case '曾':
					displayName = displayName.replaceFirst("ceng", "zeng");
					break;
				case '朴':
					displayName = displayName.replaceFirst("po", "piao");
					break;
				case '查':
					displayName = displayName.replaceFirst("cha", "zha");
					break;
				case '瞿':
					displayName = displayName.replaceFirst("ju", "qu");
					break;
				case '缪':
					displayName = displayName.replaceFirst("mou", "miao");
					break;
				case '解':
					displayName = displayName.replaceFirst("jie", "xie");
					break;
				case '贲':
					displayName = displayName.replaceFirst("bi", "ben");
					break;
				case '郇':
					displayName = displayName.replaceFirst("xun", "huan");
					break;
				}
			}
			return displayName;
		}

		/**
		 * Convert a string of Ascii-extended Latin, converting non-ascii
		 * characters to ascii.
		 */
		private String stripAccents(String nameSource) {
			// Each class folds both cases to a lowercase ASCII letter, so "Ö" and "ö" both become
			// "o". ASCII capitals pass through and are lowered by the caller. Example: "Élodie"
			// becomes "elodie".
			nameSource = nameSource.replaceAll(
					"[ÀÁÂÃÄÅÆàáâãäåĀāĂăĄą]", "a");

			/** convert C, c **/
			nameSource = nameSource.replaceAll(
					"[ÇçĆćĈĉĊċČč]", "c");

			// Convert D, d
			nameSource = nameSource.replaceAll("[ĎďĐđ]", "d");

			// Convert E, e
			nameSource = nameSource.replaceAll(
					"[ÈÉÊËèéêëĒēĔĕĖėĘęĚě]", "e");

			// Convert G, g
			nameSource = nameSource.replaceAll("[ĜĝĞğĠġĢģ]", "g");

			// Convert H, h
			nameSource = nameSource.replaceAll("[ĤĥĦħ]", "h");

			// Convert I, i
			nameSource = nameSource
					.replaceAll(
							"[ÌÍÎÏìíîïĨĩĪīĬĭĮįİıĲĳ]",
							"i");

			// Convert J, j
			nameSource = nameSource.replaceAll("[Ĵĵ]", "j");

			// Convert K, k
			nameSource = nameSource.replaceAll("[Ķķĸ]", "k");

			// Convert L, l
			nameSource = nameSource.replaceAll(
					"[ĹĺĻļĽľĿŀŁ]", "l");

			// Convert l
			nameSource = nameSource.replaceAll("[ł]", "i");

			// Convert N, n
			nameSource = nameSource.replaceAll(
					"[ÑñŃńŅņŇňŉŊŋ]", "n");

			// Convert O, o
			nameSource = nameSource.replaceAll(
					"[ÒÓÔÕÖòóôõöŌōŎŏŐőŒœ]", "o");

			// Convert R, r
			nameSource = nameSource.replaceAll("[ŔŕŖŗŘř]", "r");

			// Convert S, s
			nameSource = nameSource.replaceAll(
					"[ŚśŜŝŞşŠš]", "s");

			// Convert T, t
			nameSource = nameSource.replaceAll("[ŢţŤťŦŧ]", "t");

			// Convert U, u
			nameSource = nameSource
					.replaceAll(
							"[ÙÚÛÜùúûüŨũŪūŬŭŮůŰűŲų]",
							"u");

			// Convert W, w
			nameSource = nameSource.replaceAll("[Ŵŵ]", "w");

			// Convert Y, y
			nameSource = nameSource.replaceAll("[ÝŶŷŸ]", "y");

			// Convert Z, z
			nameSource = nameSource.replaceAll(
					"[ŹźŻżŽž]", "z");

			// drop everything else
			nameSource = nameSource.replaceAll("[^A-Za-z0-9 ]", "");

			return nameSource;
		}

		public void onLoaded(String log) {
			// Runs on the main thread after doInBackground. state becomes LOADED even for a
			// cancelled task, but only an uncancelled task notifies the listener. callback, when
			// set, always gets a fresh snapshot.
			state = LOADED;
			if (!isCancelled())
				finishLoad();
			if (callback != null) { // Direct callback
				callback.onResult(getEntries());
			}
		}
	}

	void finishLoad() {
		notifyListener();
	}

	/**
	 * Convert a latin string to keypad digits
	 */
	private String toKeypadDigits(String displayName) {
		// Null or empty input gives "". Example: "li ming" maps l→5, i→4, space→" ", m→6, i→4,
		// n→6, g→4, giving "54 6464".
		if (displayName == null || displayName.length() == 0) {
			return "";
		} else {
			// Splitting on "" yields a leading empty element only on older Java runtimes, which
			// the loop skips.
			String[] ss = displayName.split("");
			StringBuilder sb = new StringBuilder();
			for (int i = ss.length - displayName.length(); i < ss.length; i++) {
				String d = keypadMap.get(ss[i]);
				if (d != null) {
					sb.append(d);
				} else {
					sb.append(" ");
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Orders by getPinyin with String.compareTo, so the sort follows UTF-16 code units and is
	 * case-sensitive.
	 */
	static class NameComparator implements Comparator {
		public int compare(Object obj, Object obj2) {
			ContactEntity b1 = (ContactEntity) obj;
			ContactEntity b2 = (ContactEntity) obj2;
			return b1.getPinyin().compareTo(b2.getPinyin());

		}
	};

	public JSONArray getPhoneNumbers() {
		// Distinct normalised phones in HashSet order; an empty array before LOADED.
		HashSet<String> phones = new HashSet<String>();
		JSONArray jsa = new JSONArray();
		if (state == ContactIndex.LOADED && entries != null) {
			for (ContactEntity entry : entries) {
				phones.add(entry.getPhone());
			}
			for (String phone : phones) {
				jsa.put(phone);
			}
		}
		return jsa;
	}

	public JSONArray[] diffPhones(List<String> contactPhones) {
		// Index 0 holds indexed phones absent from contactPhones, index 1 the reverse. Example:
		// index {"1","2"} and list ["2","3"] give [["1"], ["3"]]. A missing phone repeated in
		// contactPhones is put into index 1 once per occurrence.
		JSONArray[] jsas = new JSONArray[2];
		JSONArray more = new JSONArray();
		JSONArray less = new JSONArray();
		HashSet<String> phones = new HashSet<String>();
		HashSet<String> contacts = new HashSet<String>();
		jsas[0] = more;
		jsas[1] = less;
		if (state == ContactIndex.LOADED) {
			synchronized (entries) {
				for (ContactEntity entry : entries) {
					phones.add(entry.getPhone());
				}
			}
			for (String contactPhone : contactPhones) {
				contacts.add(contactPhone);
				if (!phones.contains(contactPhone)) {
					less.put(contactPhone);
				}
			}
			synchronized (phones) {
				for (String phone : phones) {
					if (!contacts.contains(phone))
						more.put(phone);
				}
			}
		}
		return jsas;
	}

	public String getPhonesDigest() {
		// Distinct phones are joined with no separator in HashSet iteration order and hashed with
		// HashUtil.md5. Returns "" before LOADED.
		String digest = "";
		if (entries != null && state == ContactIndex.LOADED) {
			String ap = "";
			HashSet<String> phoneSet = new HashSet<String>();
			synchronized (entries) {
				for (ContactEntity entry : entries) {
					phoneSet.add(entry.getPhone());
				}
			}
			for (String s : phoneSet) {
				ap = ap + s;
			}
			digest = HashUtil.md5(ap.getBytes());
		}
		return digest;
	}

	public String getNameByPhone(String phone) {
		// Linear scan in sorted order; phone must be non-null and in keepDigits form to match.
		// Returns "" when nothing matches or before LOADED.
		if (state == ContactIndex.LOADED && entries != null) {
			for (ContactEntity entry : entries) {
				if (phone.equals(entry.getPhone())) {
					return entry.getName();
				}
			}
		}
		return "";
	}

	public ContactEntity getEntryByPhone(String phone) {
		// Same scan as getNameByPhone, but returns the entry itself, or null.
		if (state == ContactIndex.LOADED && entries != null) {
			for (ContactEntity entry : entries) {
				if (phone.equals(entry.getPhone())) {
					return entry;
				}
			}
		}
		return null;
	}

	private OnResultListener callback = null;
	List<ContactEntity> results = new ArrayList<ContactEntity>();
	private ExecutorService executor = null;

	/**
	 * Checked on each step of search, which resets it on entry; once true, the loop stops and the
	 * partial result is returned unsorted.
	 */
	boolean stopped = false;

	/**
	 * Keeps entries whose match(text) is true, in index order, then re-sorts them with
	 * ContactEntity's natural ordering. Returns an empty list before LOADED or when the index is
	 * empty.
	 */
	public List<ContactEntity> search(final String text) {

		stopped = false;
		List<ContactEntity> rv = new ArrayList<ContactEntity>();
		if (entries != null && !entries.isEmpty() && state == ContactIndex.LOADED) {
			for (final ContactEntity entry : entries) {
				if (stopped) {
					break;
				}
				if (entry.match(text)) {
					rv.add(entry);
				}
			}
		}

		if (!stopped)
			Collections.sort(rv);

		return rv;
	}

}
