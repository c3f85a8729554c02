/*
 * Tests Record through Item, a minimal subclass that exposes the id constructor and both stream
 * constructors. It covers ids and flags written and read back at different stream versions, new
 * ids staying above ids in use, remapping of stored ids, offset-relative ids, flag operations and
 * their text form, ordering by id, and cloning.
 */
package sage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RecordTest
{
	static class Item extends Record
	{
		Item(int id)
		{
			super(id);
		}

		Item(DataInputStream in, int version, Map m) throws IOException
		{
			super(in, (byte) version, m);
		}

		Item(DataInputStream in, int version, Map m, int offset) throws IOException
		{
			super(in, (byte) version, m, offset);
		}
	}

	/**
	 * Writes each id as a 4-byte big-endian int; at version 40, each Item built from the stream
	 * consumes exactly one of them.
	 */
	static DataInputStream stream(int... ids) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int id : ids)
			out.writeInt(id);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	void recordsAreWrittenAndReadBackWithTheirFlags() throws IOException
	{
		Item item = new Item(IdRegistry.getInstance().getNewId());
		item.setFlags((byte) (Record.FLAG_T | Record.FLAG_P));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		item.writeTo(new DataOutputStream(bytes));

		Item read = new Item(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 55, null);
		assertEquals(item.getRecordId(), read.getRecordId());
		assertEquals(Record.FLAG_T | Record.FLAG_P, read.getFlags());

		Item old = new Item(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 54, null);
		assertEquals(item.getRecordId(), old.getRecordId());
		assertEquals(0, old.getFlags(), "streams before version 55 have no flags byte");
	}

	@Test
	void newIdsAreAboveEveryIdInUse()
	{
		int first = IdRegistry.getInstance().getNewId();
		// Building a record with id first + 500 marks that id as used, so the next new id lands
		// above it.
		new Item(first + 500);
		int next = IdRegistry.getInstance().getNewId();
		assertTrue(next > first + 500);
		assertNotEquals(next, IdRegistry.getInstance().getNewId());
	}

	@Test
	void storedIdsAreRemappedExceptZero() throws IOException
	{
		Map map = new HashMap();
		map.put(7, 1234);
		// A stored 7 maps to 1234 and a stored 0 stays 0. The unmapped 8 gets a fresh id, which is
		// put into the map.
		DataInputStream in = stream(7, 0, 8, 8);
		assertEquals(1234, new Item(in, 40, map).getRecordId());
		assertEquals(0, new Item(in, 40, map).getRecordId());
		int fresh = new Item(in, 40, map).getRecordId();
		assertTrue(fresh > 1234);
		assertEquals(fresh, map.get(8));
		assertEquals(fresh, new Item(in, 40, map).getRecordId(), "a stored id seen again maps the same");
	}

	@Test
	void idsWithAnOffsetAreRelative() throws IOException
	{
		Item item = new Item(1005);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The map's key 5 is 1005 less the offset, yet reading with offset 1000 returns 1005. By
		// contrast, offset 0 on a stored 5 goes through the map and gives 99.
		item.writeWithOffset(new DataOutputStream(bytes), 1000);
		Map map = new HashMap();
		map.put(5, 99);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(1005, new Item(in, 55, map, 1000).getRecordId(), "the offset bypasses the map");
		assertEquals(99, new Item(stream(5), 40, map, 0).getRecordId());
	}

	@Test
	void flagCallsAndTheirDescription()
	{
		Item item = new Item(1);
		item.setFlagsValue(Record.FLAG_MASK);
		// describeFlags prints one letter per set flag in the order T, D, V, M, P, and a space for
		// each clear flag.
		assertEquals("TDVMP", item.describeFlags());
		item.clearFlags(Record.FLAG_D);
		assertEquals(0x17, item.getFlags());
		assertFalse(item.isDirty());
		assertTrue(item.isTransient() && item.isMarked() && item.isVisible() && item.isPersistent());
		item.setFlagsValue(Record.FLAG_V);
		item.setFlags(Record.FLAG_T);
		assertEquals("T V  ", item.describeFlags());
		// hasFlags needs every given flag to be set, while hasAnyFlag needs only one; here V is
		// set and M is not.
		assertFalse(item.hasFlags((byte) (Record.FLAG_V | Record.FLAG_M)));
		assertTrue(item.hasAnyFlag((byte) (Record.FLAG_V | Record.FLAG_M)));
	}

	@Test
	void orderByIdPutsNullsLastAndClonesKeepIdAndFlags()
	{
		Item a = new Item(3);
		Item b = new Item(1);
		List list = new ArrayList(Arrays.asList(a, null, b));
		// ORDER_BY_ID sorts by ascending id and places null after every record.
		list.sort(Record.ORDER_BY_ID);
		assertEquals(Arrays.asList(b, a, null), list);

		a.setFlags(Record.FLAG_M);
		Item copy = (Item) a.clone();
		assertNotSame(a, copy);
		assertEquals(3, copy.getRecordId());
		assertTrue(copy.isMarked());
	}
}
