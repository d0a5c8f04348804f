/*
 * Parses a phone number as it is typed, one character at a time, into an international prefix, a
 * country calling code and an area prefix. It reports the matching country name, flag drawable,
 * city name and a hyphenated display string. Country names and codes come from an XML resource
 * plus binary assets under "country", held in codeToCountry as "name_drawableId" strings. Whenever
 * switchCountry changes the country, a background thread reads that country's area table, and the
 * parsing entry points join that thread before touching state. appendChar, deleteDigits, reset and
 * parseNumber all change one shared digits buffer and its prefix indexes, and they return the same
 * mutable CountryInfo result object.
 */
package com.ot24.t2flib.d;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ot24.t2flib.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.ExceptionLogger;

public class CountryCodeLookup {
	private static CountryCodeLookup instance;
	private static List<CountryInfo> countryInfoList = null;

	public static CountryCodeLookup getInstance(Context c) {
		return getInstance(c, false);
	}

	/**
	 * Passing update true drops the cached instance and builds a new one, which rereads the XML,
	 * the assets and the default country; the static countryInfoList cache is not cleared here.
	 */
	public static CountryCodeLookup getInstance(Context c, boolean update) {
		if (instance == null || update) {
			instance = new CountryCodeLookup(c);
		}
		return instance;
	}

	/**
	 * Built once from the instance's sorted country list and kept in a static field, so later
	 * calls return that same list even after the instance is rebuilt.
	 */
	public static List<CountryInfo> getCountryInfos(Context ctx) {
		if (countryInfoList == null)
			countryInfoList = getInstance(ctx, false).getCountries();
		AppLog.log("getFlagData = " + countryInfoList.size());
		return countryInfoList;
	}

	Context context;
	Thread lookupThread;
	/**
	 * Calling code of the default country as matched in loadCountryFromXml; it stays 0 when no XML
	 * entry matches the chosen country.
	 */
	private int defaultCountryCodeValue = 0;
	/**
	 * Exit prefixes that, when they make up the whole buffer, are replaced by '+';
	 * loadCountryFromXml overwrites this from getExitCodes for the default country.
	 */
	String[] exitCodes = new String[] { "00" };
	String nationalPrefix = "0";

	/**
	 * The country map and default code must be loaded before switchCountry can look up the default
	 * country and start its area loader; updateResult then fills result from that state.
	 */
	private CountryCodeLookup(Context context) {
		this.context = context;
		loadCountryCodes();
		switchCountry(defaultCountryCodeValue);
		updateResult();
	}

	/**
	 * Adapter rows cached by getCountryItems; like countryInfoList, they are filled on first use
	 * and never rebuilt.
	 */
	private List<Map<String, Object>> countryItems = null;
	private String countryKey = "country";
	private String flagKey = "flag";

	/**
	 * Each row maps "country" to the name followed by the code in brackets, e.g. "(+86)" for
	 * showNumber 86, and "flag" to that country's drawable id.
	 */
	public List<Map<String, Object>> getCountryItems(Context ctx) {
		if (countryItems == null) {
			countryItems = new ArrayList<Map<String, Object>>();
			int size = getCountryInfos(ctx).size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(countryKey, getCountryInfos(ctx).get(i).country + "(+"
						+ getCountryInfos(ctx).get(i).showNumber + ")");
				map.put(flagKey, getCountryInfos(ctx).get(i).flagImageId);
				AppLog.log("img id = " + getCountryInfos(ctx).get(i).flagImageId);
				countryItems.add(map);
			}
		}
		return countryItems;
	}

	/**
	 * Holds either one country, where showNumber is its calling code, or a parse result, where
	 * showNumber is the formatted typed number and city may be set.
	 */
	public static class CountryInfo {
		public String showNumber, city, country;
		public int flagImageId = R.drawable.flag86;
	}

	/**
	 * Prefix state for digits: countryCodeBegin..countryCodeEnd and cityBegin..cityEnd are
	 * half-open indexes, with the end left at 0 while nothing matched; cityMissing stops area
	 * lookups once a longer run failed after a match.
	 */
	private boolean hasCountryCode;
	private int countryCodeBegin;
	private int countryCodeEnd;
	private boolean hasCity;
	private boolean cityMissing;
	private int cityBegin;
	private int cityEnd;
	private StringBuffer digits = new StringBuffer();
	/**
	 * One object, reused and mutated by every parse call.
	 */
	private CountryInfo result = new CountryInfo();
	private String currentCountry;
	private int currentCountryCode;

	/**
	 * Removes the last count characters, cuts digits back to the earliest index whose match is no
	 * longer intact and replays the cut characters through appendChar. Example: "+86755" with code
	 * 1..3 and city 3..6; deleteDigits(1) leaves "+8675". Since city end 6 is past the text, the
	 * city is cleared and temp becomes cityBegin 3. The code still fits, so "75" is replayed after
	 * "+86" to search the area table again.
	 */
	public CountryInfo deleteDigits(int count) {
		waitForLoader();
		AppLog.log("line.length(),count",
				new Object[] { digits.length(), count });
		if (digits.length() > count) {
			digits.delete(digits.length() - count, digits.length());
			if (isNumeric(digits.toString())) {
				int temp = 0;
				// The city match is kept only if the buffer still reaches past its end; otherwise
				// city state is dropped and replay starts at cityBegin, or at countryCodeBegin if
				// the text is now shorter than cityBegin.
				if (cityEnd != 0 && digits.length() >= cityEnd + 1) {
				} else {
					hasCity = false;
					cityMissing = false;
					cityEnd = 0;
					city = null;
					if (digits.length() < cityBegin) {
						cityBegin = countryCodeBegin;
						temp = countryCodeBegin;
					} else {
						temp = cityBegin;
					}
				}
				// A country code that never matched or is now cut short falls back to the default
				// country and moves the replay start to the code's start, or to 0 if that start is
				// past the text.
				if (countryCodeEnd == 0 || digits.length() < countryCodeEnd) {
					hasCountryCode = false;
					countryCodeEnd = 0;
					switchCountry(defaultCountryCodeValue);
					if (digits.length() < countryCodeBegin + 1) {
						countryCodeBegin = 0;
						temp = 0;
					} else {
						temp = countryCodeBegin;
					}
				}
				String string = digits.substring(temp, digits.length());
				digits.delete(temp, digits.length());
				for (char c : string.toCharArray()) {
					appendChar(c);
				}
			}
			// An emptied buffer, or deleting at least as many characters as exist, restores the
			// default state instead of replaying.
			if (digits.length() == 0) {
				reset();
			} else {
				updateResult();
			}
		} else if (digits.length() <= count) {
			reset();
		}
		return result;
	}

	private void updateResult() {
		// While a typed '+' has not yet matched a calling code, the magnifier drawable is shown
		// instead of a flag.
		if (digits.length() >= 1 && digits.charAt(0) == '+' && !hasCountryCode) {
			result.country = null;
			result.flagImageId = R.drawable.main_magnifier;
		} else {
			if (currentCountry != null) {
				// The part after '_' is parsed back into the drawable id, so it must be numeric;
				// asset-only entries carry "_0".
				String[] temp = currentCountry.split("_");
				result.country = temp[0];
				result.flagImageId = Integer.parseInt(temp[1]);
			} else {
				result.country = null;
				result.flagImageId = R.drawable.main_magnifier;
			}
		}
		result.city = city;
		result.showNumber = formatDigits();
		AppLog.log(
				"返回     result.country,result.countryImgId,result.city,result.showNumber",
				new Object[] { result.country, result.flagImageId, result.city,
						result.showNumber });
	}

	/**
	 * Accepts a digit or '+' as the first character followed only by digits; an empty string
	 * fails.
	 */
	private static boolean isNumeric(String str) {
		Pattern pStr = Pattern.compile("^[0-9+][0-9]*$");
		Matcher mStr = pStr.matcher(str);
		if (!mStr.find()) {
			return false;
		}
		return true;
	}

	/**
	 * Calls loadCountryCodes again, which clears and refills codeToCountry and the default fields.
	 * The list is sorted by showNumber as text, so "1" < "20" < "213" < "30" rather than numeric
	 * order.
	 */
	public List<CountryInfo> getCountries() {
		waitForLoader();
		List<CountryInfo> countries = new ArrayList<CountryInfo>();
		loadCountryCodes();
		if (codeToCountry != null) {
			for (Map.Entry<String, String> entry : codeToCountry.entrySet()) {
				CountryInfo info = new CountryInfo();
				String[] temp = entry.getValue().split("_");
				info.country = temp[0];
				info.flagImageId = Integer.parseInt(temp[1]);
				info.showNumber = entry.getKey() + "";
				countries.add(info);
			}
			Collections.sort(countries, new CountryInfoComparator());
		}
		return countries;
	}

	private class CountryInfoComparator implements Comparator<CountryInfo> {
		public int compareCountries(CountryInfo lhs, CountryInfo rhs) {
			return lhs.showNumber.compareTo(rhs.showNumber);
		}

		@Override
		public int compare(CountryInfo lhs, CountryInfo rhs) {
			return compareCountries(lhs, rhs);
		}
	}

	/**
	 * Treats s as an international number without its plus: after a reset, "+" plus s is fed in
	 * one character at a time, so "86123" is parsed as "+86123".
	 */
	public CountryInfo parseNumber(String s) {
		waitForLoader();
		reset();
		for (char c : ("+" + s).toCharArray()) {
			appendChar(c);
		}
		return result;
	}

	/**
	 * Keyed by calling code as a string; values are the country name, '_' and the flag drawable
	 * id.
	 */
	private Map<String, String> codeToCountry = new HashMap<String, String>();

	/**
	 * XML entries are loaded first and take precedence. Every file in the asset folder "country"
	 * then adds a zero-terminated name and an int code, stored with drawable id 0 only if that
	 * code is absent. Read errors are rethrown unchecked.
	 */
	private void loadCountryCodes() {
		loadCountryFromXml();
		try {
			String[] list = context.getAssets().list("country");
			AppLog.log("binFileStr:" + list.length);
			for (int i = 0; i < list.length; i++) {
				final DataInputStream dataIn = new DataInputStream(context
						.getAssets().open("country/" + list[i]));
				String countryName = readString(dataIn);
				int code = dataIn.readInt();
				String string = codeToCountry.get(code + "");
				AppLog.log("codeAndCountry.get(" + code + "):" + string);
				if (string == null) {
					codeToCountry.put(code + "", countryName + "_" + 0);
					AppLog.log("codeAndCountry.put(" + code + "," + countryName
							+ "_" + 0 + ")");
				}
			}
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the exit prefixes for a calling code, "00" for unlisted codes; when more than one is
	 * listed, matchesExitCode tries each.
	 */
	private static String[] getExitCodes(int ccode) {
		switch (ccode) {
		case 1:
		case 680:
		case 691:
		case 692:
			return new String[] { "011" };
		case 7:
		case 375:
		case 992:
		case 993:
		case 998:
			return new String[] { "810" };
		case 53:
			return new String[] { "119" };
		case 57:
			return new String[] { "009", "007", "005" };
		case 61:
			return new String[] { "0011" };
		case 62:
		case 65:
			return new String[] { "001", "008" };
		case 66:
		case 592:
		case 852:
			return new String[] { "001" };
		case 81:
			return new String[] { "010" };
		case 82:
			return new String[] { "001", "002" };
		case 234:
			return new String[] { "009" };
		case 254:
		case 255:
		case 256:
			return new String[] { "000" };
		case 685:
			return new String[] { "0" };
		case 855:
			return new String[] { "001", "007" };
		case 886:
			return new String[] { "002" };
		case 972:
			return new String[] { "00", "012", "013" };
		case 976:
			return new String[] { "001" };
		default:
			return new String[] { "00" };
		}
	}

	/**
	 * Returns the national prefix for a calling code, or the empty string for unlisted codes.
	 */
	private static String getNationalPrefix(int ccode) {
		switch (ccode) {
		case 1:
		case 52:
		case 691:
		case 692: 
			return "1";
		case 36: 
			 return  "6"; 
		case 7:
		case 375:
		case 992:
		case 993:
		case 998:
			return "8";
		case 20:
		case 27:
		case 30:
		case 31:
		case 32:
		case 33:
		case 40:
		case 41:
		case 43:
		case 44:
		case 46:
		case 48:
		case 49:
		case 51:
		case 53:
		case 54:
		case 55:
		case 58:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 66:
		case 81:
		case 84:
		case 86:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 98:
		case 211:
		case 212:
		case 213:
		case 218:
		case 232:
		case 233:
		case 234:
		case 243:
		case 244:
		case 249:
		case 251:
		case 254:
		case 255:
		case 256:
		case 260:
		case 263:
		case 264:
		case 291:
		case 353:
		case 355:
		case 358:
		case 359:
		case 370:
		case 373:
		case 374:
		case 380:
		case 381:
		case 382:
		case 385:
		case 386:
		case 387:
		case 389:
		case 421: 
		case 591: return "0";
		case 593: return "0";
		case 595: return "0";
		case 597: return "0";
		case 598: return "0";
		case 599: return "0";
		case 672: return "0";
		case 850: return "0";
		case 855: return "0";
		case 856: return "0";
		case 880: return "0";
		case 886: return "0";
		case 961: return "0";
		case 962: return "0";
		case 963: return "0";
		case 964: return "0";
		case 966: return "0";
		case 967: return "0";
		case 971: return "0";
		case 972: return "0";
		case 976: return "0";
		case 977: return "0";
		case 994: return "0";
		case 995: return "0";
		case 996: return "0";
		default: return "";
		}
	}

	/**
	 * Uses the logged-in user's stored country when a uid exists and that value is non-blank,
	 * otherwise the device locale's country.
	 */
	private void loadCountryFromXml() {
		String string;
		if(!"".equals(AccountDb.getUid()))
		{
			string = User.getFromDB().getCountry();
			if (string == null || string.trim().equals("")) {
				string = Locale.getDefault().getCountry();
			}
		}else
		{
			string = Locale.getDefault().getCountry();
		}
		AppLog.log("countryCode:" + string);
		codeToCountry.clear();
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.countries_flag);
		try {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if (parser.getName().equals("country")) {
						// Attributes are read by position: 1 is a string resource for the name, 2
						// the calling code, 3 the flag drawable (-1 if absent), and 0 is compared
						// with the chosen country ignoring case.
						int indexCountryName = 1;
						String countryName = context
								.getString(parser
										.getAttributeResourceValue(indexCountryName, 0));
						int indexCountryNumber = 2;
						String countryNumber = parser
								.getAttributeValue(indexCountryNumber);
						int indexFlag = 3;
						int imgid = parser.getAttributeResourceValue(indexFlag, -1);
						AppLog.log("countryName = " + countryName
								+ ",, countryNumber = " + countryNumber
								+ ",,imgid = " + imgid);
						String countryNameImg = countryName + "_" + imgid;
						codeToCountry.put(countryNumber, countryNameImg);
						int indexCountryCode = 0;
						if ((parser.getAttributeValue(indexCountryCode))
								.equalsIgnoreCase(string)) {
							// If several entries match, the last one parsed becomes the default.
							defaultCountry = countryNameImg;
							defaultCountryCodeValue = Integer
									.parseInt(countryNumber.trim());
							exitCodes = getExitCodes(defaultCountryCodeValue);
							nationalPrefix = getNationalPrefix(defaultCountryCodeValue);
							AppLog.log(
									defaultCountry,
									new Object[] { defaultCountryCodeValue,
											exitCodes, nationalPrefix });
						}
					}
				} else if (parser.getEventType() == XmlPullParser.END_TAG) {
				} else if (parser.getEventType() == XmlPullParser.TEXT) {
				}
				// Every event, handled or not, must advance the parser, or the loop never reaches
				// END_DOCUMENT.
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("xml异常", e);
		}

	}

	private String defaultCountry;
	/**
	 * Maps an area prefix, as an int, to a city name for the current country. Leading zeros are
	 * lost, so typed "0123" is looked up as 123.
	 */
	private Map<Integer, String> cityByPrefix = null;

	// Reads a zero-terminated string of at most 100 bytes
	private static String readString(DataInputStream stream)
			throws IOException {
		byte c = stream.readByte();
		int i = 0;
		byte[] strBuf = new byte[100];

		while (c != 0) {
			strBuf[i] = c;
			c = stream.readByte();
			i++;
		}

		byte[] realBuf = new byte[i];
		for (int j = 0; j < i; j++) {
			realBuf[j] = strBuf[j];
		}
		return new String(realBuf);
	}

	/**
	 * Clears the buffer and every index, restores the default country, starting its loader if the
	 * country changed, and recomputes result.
	 */
	public CountryInfo reset() {
		waitForLoader();
		hasCountryCode = false;
		countryCodeBegin = countryCodeEnd = 0;
		hasCity = false;
		cityMissing = false;
		cityBegin = cityEnd = 0;
		digits.delete(0, digits.length());
		city = null;
		switchCountry(defaultCountryCodeValue);
		currentCountry = defaultCountry;
		currentCountryCode = defaultCountryCodeValue;
		updateResult();
		return result;
	}
	private String city;
	public CountryInfo appendChar(char c) {
		waitForLoader();
		AppLog.log("c,line.toString()", new Object[] { c, digits.toString() });
		// A space typed right after "+1" or "+7" is not stored; it selects the map entry keyed by
		// that digit followed by a space.
		if ((digits.toString().equals("+1") || digits.toString().equals("+7"))
				&& c == ' ') {
			currentCountry = codeToCountry.get(digits.charAt(1) + " ");
		} else {
			digits.append(c);
			if (isNumeric(digits.toString())) {
				matchPrefixes(c);
				// When the whole buffer equals an exit code, it becomes a lone '+'; with exit code
				// "00", typing "00" leaves "+" and code matching starts on the next digit.
				if (matchesExitCode(digits)) {
					reset();
					digits.append('+');
					matchPrefixes('+');
				}
			}
		}
		updateResult();
		return result;
	}

	/**
	 * Buffers longer than four characters are never compared.
	 */
	private boolean matchesExitCode(StringBuffer line) {
		if (line.length() > 4)
			return false;

		for (String exit : exitCodes) {
			if (line.toString().equals(exit))
				return true;
		}
		return false;
	}

	/**
	 * Until a calling code matches, a '+'-led buffer is searched by growing prefix from
	 * countryCodeBegin, and the first code found wins. For "+86", '+' moves countryCodeBegin to 1,
	 * "8" finds nothing, and "86" switches the country and sets countryCodeEnd and cityBegin to 3.
	 */
	private void matchPrefixes(char c) {
		System.out.println("find860755:" + c);
		if(!hasCountryCode&&digits.charAt(0) == '+'&&digits.length() - countryCodeBegin < 9){
			if (c == 0 || c == '+') {
				countryCodeBegin++;
			} else {
				if (countryCodeBegin < digits.length()) {
					String s = digits
							.substring(countryCodeBegin, digits.length());
					int number = Integer.parseInt(s);
					String country = codeToCountry.get(number + "");
					if (country != null) {
						switchCountry(number);
						hasCountryCode = true;
						cityBegin = digits.length();
						countryCodeEnd = digits.length();
					}
				}
			}
			return;
		}
		// Any '+' buffer of 2 to 6 characters whose tail is a known code becomes the shown
		// country, so a longer code can replace a shorter one; this path skips switchCountry, so
		// the area table is not reloaded.
		if (digits.charAt(0) == '+'&&digits.length()>1&&digits.length()<=6) {
			String string = codeToCountry
					.get(digits.substring(1, digits.length()));
			if(string != null){
				currentCountry = string;
				countryCodeEnd=digits.length();
				cityBegin = digits.length();
			}
		}
		// After an area match, the growing digit run keeps being looked up; the first miss sets
		// cityMissing and keeps the last match.
		if (hasCity && !cityMissing) { 
			String cityDigits = digits.substring(cityBegin, digits.length());
			String city = cityByPrefix
					.get(Integer.parseInt(cityDigits));
			if (city == null) {
				cityMissing = true;
			} else {
				this.city = city;
				hasCity = true;
				cityEnd = digits.length();
			}
		} else if (!hasCity && digits.length() - cityBegin < 9) {
			if (c == 0) {
				cityBegin++;
			} else if (cityBegin < digits.length()) {
				String cityDigits = digits.substring(cityBegin, digits.length());
				String city = cityByPrefix
						.get(Integer.parseInt(cityDigits));
				if (city != null) {
					this.city = city;
					hasCity = true;
					cityEnd = digits.length();
				}
			}
		}
	}


	@Override
	public String toString() {
		return "PhoneNumberUtil [" + ", has86=" + hasCountryCode
				+ ", index86begin=" + countryCodeBegin + ", index86end="
				+ countryCodeEnd + ", has0755=" + hasCity
				+ ", index0755begin=" + cityBegin + ", index0755end=" + cityEnd
				+ "]" + formatDigits();
	}

	/**
	 * Example: "+86123456" with code 1..3 and city 3..6 gives "+", "86-", "123-" and then "456",
	 * i.e. "+86-123-456"; with no matches the buffer comes back unchanged.
	 */
	private String formatDigits() {
		int iterator = 0;
		StringBuffer result = new StringBuffer();
		if (countryCodeBegin > 0) {
			result.append(digits.substring(0, countryCodeBegin));
			iterator = countryCodeBegin;
		}
		if (countryCodeEnd > countryCodeBegin) {
			result.append(digits.substring(countryCodeBegin, countryCodeEnd))
					.append('-');
			iterator = countryCodeEnd;
		}
		if (cityEnd > cityBegin) {
			result.append(digits.substring(cityBegin, cityEnd)).append('-');
			iterator = cityEnd;
		}
		if (iterator < digits.length()) {
			result.append(digits.substring(iterator, digits.length()));
		}
		return result.toString();
	}

	/**
	 * Does nothing when the mapped name equals the current one. Otherwise it waits for a running
	 * loader before starting one for the new code, so loaders run one at a time.
	 */
	private void switchCountry(int ccode) {
		String ncountry = codeToCountry.get(ccode + "");
		if (currentCountry == null || !currentCountry.equals(ncountry)) {
			currentCountry = ncountry;
			currentCountryCode = ccode;
			AppLog.log("changeCallCountry1:" + ccode + "           ncountry:"
					+ ncountry);
			waitForLoader();
			lookupThread = new PrefixLoaderThread(ccode);
			lookupThread.start();
		}
	}

	/**
	 * Join errors are only printed, so callers continue even if the wait was interrupted.
	 */
	private void waitForLoader() {
		if (lookupThread != null && lookupThread.isAlive()) {
			AppLog.log("等待");
			try {
				lookupThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean assetExists(String path) {
		try {
			context.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads "country/np_<code>.bin": a header name and int are skipped, then records of name, int
	 * prefix and one extra byte are read until nothing is available. Only names containing a Latin
	 * letter are kept.
	 */
	class PrefixLoaderThread extends Thread {
		final int countryCode;

		PrefixLoaderThread(int ccode) {
			countryCode = ccode;
		}

		@Override
		public void run() {
			// The previous country's table is replaced by an empty map first, so a country without
			// this asset has no areas.
			cityByPrefix = new HashMap<Integer, String>();
			String binFile = "country/np_" + countryCode + ".bin";
			if (assetExists(binFile)) {
				try {
					AppLog.log("changeCallCountry3:" + countryCode);
					final DataInputStream dataIn = new DataInputStream(context
							.getAssets().open(binFile));
					readString(dataIn);
					dataIn.readInt();
					while (dataIn.available() > 0) {
						String cityName = CountryCodeLookup.readString(dataIn);
						int prefix = dataIn.readInt();
						dataIn.readByte();
						if (!cityName.matches(".*[a-zA-Z].*")) {
							continue;
						}
						cityByPrefix.put(prefix, cityName);
					}
					AppLog.log("读取：np_" + countryCode + ".bin");
					// Clearing lookupThread after a full read lets waitForLoader skip the join.
					lookupThread = null;
				} catch (final IOException e) {
					ExceptionLogger.log(e);
				}
			}
		}
	}
}
