package net.ot24.et.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The dial pad's name matching, on an entry filled as the contact index fills one. */
public class ContactEntityTest {

	@Test
	public void aFailedAcronymTryLeavesNoMarksOnTheName() {
		ContactEntity entry = new ContactEntity();
		// "Room 2B" has no Chinese, so the index keeps the lowercased name and keys it by keypad digit.
		entry.populate("Room 2B", "room 2b", "r2", "7666 22", "72", false);
		assertTrue(entry.match("22")); // the initial '2' starts an acronym that "b" does not go on
		assertEquals(Arrays.asList(5, 6), entry.getMatchPositions()); // "2B", not the "o" as well
	}
}
