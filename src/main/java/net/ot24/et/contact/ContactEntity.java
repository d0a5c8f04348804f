/*
 * Holds one contact's details and decides whether a typed search key matches it, recording which
 * positions matched and a rank for sorting. match tries five strategies in a fixed order: a
 * substring of the name, a walk through the pinyin initials and pinyin words, a substring of the
 * space-free word text, a letter-by-letter walk through the words, and a phone substring. The
 * first strategy that succeeds wins. The strategies share the matchPositions, offsets and rank
 * fields, which later callers read through getMatchPositions, getRank and compareTo. populate
 * fills the word, initials, pinyin and match-text fields that the middle three strategies read.
 */
package net.ot24.et.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable, Comparable {
	
	public static int unset = -1;
	
	private String phone = "";
	private String name = "";
	private String email = "";
	private String pinyin = "";

	
	boolean selected = false;
	private String contactUri;
	
	// common contacts info
	private long contactId = 0;
	
	/**
	 * Lower rank means a better match: 1 for name, 2 for acronym, 3 for compact, 4 plus the start
	 * index for letter, and 100 for phone. An empty key always succeeds at the name step, because
	 * every string contains the empty string, and it records no positions.
	 */
	public boolean match(String key) {
		boolean isMatch = true;
		
		// Fresh lists are built on each call, so a list returned earlier by getMatchPositions
		// keeps its old contents.
		matchPositions = new ArrayList<Integer>();
		offsets = new ArrayList<Integer>();

		if (matchName(key)) {
			rank = 1;
		} else if (matchAcronym(key)){
			adjustForSymbols();
			rank = 2;
		} else if (matchCompact(key)){
			adjustForSymbols();
			rank = 3;
		} else if (matchByLetter(key)) {
			adjustForSymbols();
		} else if (matchPhone(key)) {
			// A phone hit indexes into the phone string rather than the name, so the name
			// positions are dropped.
			matchPositions.clear();
			offsets.clear();
			rank = 100;
		} else {
			isMatch = false;
		}
		return isMatch;
	}
	
	// shifts match positions past every symbol in the name
	private void adjustForSymbols() {
		// Each symbol pushes every position at or after its index up by one. For example,
		// positions [0,1] in name "X.Y" become [0,2]. Symbols are scanned left to right, so a run
		// of symbols can push one position several times. offsets are not adjusted.
		char[] nameChars = name.toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			char c = nameChars[i];
			// Spaces also count here, since only CJK ideographs, ASCII letters and digits are
			// excluded.
			boolean isNonDigitEnglishAlpha = !((0x4e00 <= c && c <= 0x9fa5) || ('a'<=c && c<='z'))  && !(('A' <= c && c <= 'Z') || '0'<=c && c<='9');
			if (isNonDigitEnglishAlpha) {
				shiftPositionsFrom(i);
			}
		}
		
	}

	// true for characters that are neither CJK ideographs, ASCII letters nor digits
	private boolean isSymbol(char c) {
		return !((0x4e00 <= c && c <= 0x9fa5) || ('a'<=c && c<='z')) && !(('A' <= c && c <= 'Z') ||  '0'<=c && c<='9');
	}

	private void shiftPositionsFrom(int startPosition) {
		for (int index = 0; index < matchPositions.size(); index++) {
			if (matchPositions.get(index) >= startPosition) {
				matchPositions.set(index, matchPositions.get(index)+1);
			}
		}
		
	}

	/**
	 * Tries each occurrence of the key's first character in matchText as a starting word and keeps
	 * the first start from which continueMatch consumes the whole key.
	 */
	private boolean matchByLetter(String key) {
		boolean isMatch = false;
		char firstKey = key.charAt(0);
		
		findCharPositions(firstKey);
		
		ArrayList<Integer> positions = findCharPositions(firstKey);
		if (positions.size() == 0) return isMatch;
		
		for (Integer startPos : positions) {
			
			// Earlier starts rank better. For example, a start at index 1 gives rank 5.
			rank = 4 + startPos;
			
			// A start of 0 is the first try and finds the lists empty; later starts discard the
			// failed attempt.
			if (startPos != 0) {
				matchPositions.clear();
				offsets.clear();
			}
			
			matchPositions.add(startPos);
			recordOffset(startPos);
			
			if (key.length() > 1) {
				isMatch = continueMatch(startPos, key);
			} else {
				isMatch = true;
			}
			
			if (isMatch) {
				break;
			}
		}
		return isMatch;
	}

	/**
	 * The returned indices point into matchText, and callers use them directly as word indices
	 * into words.
	 */
	private ArrayList<Integer> findCharPositions(char firstKey) {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		
		int pos = 0;
		for (char c : matchText.toCharArray()) {
			if (firstKey == c) {
				positions.add(pos);
			}
			pos++;
		}

		
		return positions;
	}

	/**
	 * Greedy, with no backtracking; the caller guarantees the key has at least two characters.
	 * Example: words ["zhang","san"], matchText "zs", key "zsa" from word 0. 's' is not 'h' but is
	 * the next initial, so the walk moves to word 1 and records offset 5. Then 'a' is letter 1 of
	 * "san", which records offset 6.
	 */
	private boolean continueMatch(int wordIndex, String key) {
		boolean isMatch = false;
		int keyPos = 1;
		char key_ = key.charAt(keyPos);
		int letterPos = 1;
		
		while (keyPos < key.length()) {
			key_ = key.charAt(keyPos);
			char[] lookAhead = lookAhead(wordIndex, letterPos);
			// Continuing inside the current word is tried before jumping to the next word.
			if (key_ == lookAhead[1]) {
				recordOffsetWithIndex(wordIndex, letterPos);
				letterPos++;
			} else if (key_ == lookAhead[0]) {
				wordIndex++;
				matchPositions.add(wordIndex);
				recordOffset(wordIndex);
				letterPos = 1;
			} else {
				// no sequence; stop searching further
				return isMatch;
			}
			keyPos++;
			isMatch = true;
		}
		
		return isMatch;
	}

	/**
	 * Adds the character offset where word i starts in the joined words. For example, words
	 * ["zhang","san"] with i=1 gives 5.
	 */
	private void recordOffset(int i) {
		int offset = 0;
		for (int o = 1; o <= i; o++) {
			String word = words.get(o-1);
			offset += word.length();
		}
		offsets.add(offset);	
	}
	
	/**
	 * Same as recordOffset, plus l, which gives the offset of letter l inside word i.
	 */
	private void recordOffsetWithIndex(int i, int l) {
		int offset = 0;
		for (int o = 1; o <= i; o++) {
			String word = words.get(o-1);
			offset += word.length();
		}
		offsets.add(offset+l);	
	}

	/**
	 * Returns the next word's initial in slot 0 and the letter at letterIndex of the current word
	 * in slot 1. A slot is 0 when its index runs past the end.
	 */
	private char[] lookAhead(int wordIndex, int letterIndex) {
		char[] possibleLetters = new char[2];
		possibleLetters[0] =  wordIndex+1<matchText.length()?matchText.charAt(wordIndex+1):0;
		String nextWord = words.get(wordIndex);
		possibleLetters[1] = letterIndex < nextWord.length() ? nextWord.charAt(letterIndex) : 0;
		return possibleLetters;
	}

	/**
	 * The same walk as continueMatch, but over initials and pinyinWords. A failure here clears
	 * both lists, so the later strategies start empty.
	 */
	private boolean matchAcronym(String key) {
		boolean isMatch = false;

		char firstLetter = key.charAt(0);
		// Only the first occurrence of the first letter is tried.
		int wordPosition = initials.indexOf(firstLetter);
		
		if (wordPosition == -1) {
			return isMatch;
		}
		
		matchPositions.add(wordPosition);
		// Offsets are measured in words, even though the walk steps through pinyinWords.
		recordOffset(wordPosition);
		
		isMatch = true;
		int keyPosition = 1;
		char nextKey  = ' ';
		int letterPosition = 1;
		while (keyPosition < key.length()) {
			nextKey = key.charAt(keyPosition);
			char[] lookAhead = lookAheadInitials(wordPosition, letterPosition);
			if (nextKey == lookAhead[1]) {
				recordOffsetWithIndex(wordPosition, letterPosition);
				letterPosition++;
			} else if (nextKey == lookAhead[0]) {
				wordPosition++;
				matchPositions.add(wordPosition);
				recordOffset(wordPosition);
				letterPosition = 1;
			} else {
				isMatch = false;
				matchPositions.clear();
				offsets.clear();
				break;
			}
			keyPosition++;
		}

		return isMatch;
	}
	
	/**
	 * Skipped in strict mode. Example: compactText "zhangsan" with key "ngs" records positions
	 * [3,4,5], and offsets stay empty.
	 */
	private boolean matchCompact(String key) {
		boolean isMatch = false;
		if (!strictMode) {
			if (compactText.contains(key)) {
				isMatch = true;
				int startPos = compactText.indexOf(key);
				for (int i = startPos; i < key.length()+startPos; i++) {
					matchPositions.add(i);
				}
			}
		}
		return isMatch;
	}

	private char[] lookAheadInitials(int wordPosition, int letterPosition) {
		char[] possibleLetters = new char[2];
		possibleLetters[0] =  wordPosition+1<initials.length()?initials.charAt(wordPosition+1):0;
		String nextWord = pinyinWords.get(wordPosition);
		possibleLetters[1] = letterPosition < nextWord.length() ? nextWord.charAt(letterPosition) : 0;
		return possibleLetters;
	}

	/**
	 * This is the only case-insensitive strategy; the others compare key characters exactly. name
	 * must be non-null.
	 */
	private boolean matchName(String key) {
		boolean isMatch = false;
		key = key.toLowerCase();
		String targetName = name.toLowerCase();
		
		if (targetName.contains(key)) {
			addIndexes(matchPositions, key, targetName);
			isMatch = true;
		}
		return isMatch;
	}
	
	private boolean matchPhone(String key) {
		return phone.contains(key);
	}
	

	/**
	 * Only the first occurrence is recorded. For example, "nn" in "anna" gives [1,2].
	 */
	private void addIndexes(List<Integer> indexes, String match,
			String targetName) {
		int startPos = targetName.indexOf(match);
		if (startPos != -1) {
			for (int i = 0; i < match.length(); i++) {
				indexes.add(startPos+i);
			}
		}
	}

	/**
	 * What each index refers to depends on the winning strategy: name characters, word indices, or
	 * compact-text characters.
	 */
	private List<Integer> matchPositions = null;
	private List<Integer> offsets = null;

	private List<String> words = null;

	private List<String> pinyinWords = null;

	private int rank = 0;
	
	public List<Integer> getMatchPositions() {
		return matchPositions;
	}
		
	/**
	 * Uses the same four fields as equals, so search state and email never affect hashing or
	 * equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (contactId ^ (contactId >>> 32));
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + (phone == null ? 0 : phone.hashCode());
		result = prime * result + (contactUri != null ? contactUri.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactEntity other = (ContactEntity) obj;
		if (contactId != other.contactId)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		if (contactUri == null) {
			if (other.contactUri != null)
				return false;
		} else if (!contactUri.equals(other.contactUri))
			return false;
		return true;
	}

	public int getRank() {
		return rank;
	}
	

	@Override
	public String toString() {
		return "ContactEntity [name=" + name + ", phone=" + phone
				+ ", contactId=" + contactId + ", contactUri=" + contactUri
				+ "]";
	}

	/**
	 * Reads only the rank left by each contact's most recent match call.
	 */
	public int compareRank(ContactEntity another) {
		return getRank() - another.getRank();
	}

	private String compactText = "";

	private String initials = "";

	private String matchText = "";

	private boolean strictMode = false;
	/**
	 * The raw Comparable is cast, so comparing with anything other than a ContactEntity throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareRank((ContactEntity) another);
	}
	
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getContactId() {
		return this.contactId;
	}
	
	private String searchKey = "";
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return this.name;
	}
		
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setSelected(boolean b) {
		selected = b;
	}
	
	public String getContactUri() {
		return contactUri;
	}

	public void setContactUri(String contactUri) {
		this.contactUri = contactUri;
	}
	
	/**
	 * words and pinyin are both expected to be space-separated. matchText and initials are indexed
	 * by the strategies in step with those word lists.
	 */
	public void populate(String name, String pinyin, String initials,
			String words, String matchText, boolean strictMode) {
		this.name = name;
		this.pinyin = pinyin;
		this.initials = initials;
		this.compactText = removeSpaces(words);
		this.matchText = matchText;
		this.strictMode = strictMode;
		
		this.words = new ArrayList<String>();
		// Splitting is on single spaces, so doubled spaces produce empty words whose length 0 adds
		// nothing to offsets.
		String[] split = words.split(" ");
		for (String word : split) {
			this.words.add(word);
		}
		
		this.pinyinWords = new ArrayList<String>();
		String[] pinyinWordss = this.pinyin.split(" ");
		for (String w : pinyinWordss) {
			pinyinWords.add(w);
		}
	}
	
	/**
	 * Drops only the ASCII space character; other whitespace is kept.
	 */
	private String removeSpaces(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c != ' ') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	
	
}
