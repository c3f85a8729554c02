/*
 * Reads a table of program chain entries from a shared byte buffer. The header holds the entry
 * count; load then parses each 8-byte entry and follows its start byte, taken relative to the
 * table's own offset, to a ProgramChain. Each chain then loads its own children. toString prints
 * each loaded entry under its index.
 */
package sage.dvd;

public class PgciTable extends BaseStructure
{

	public PgciTable()
	{
		numPgciSrp = new UInt16Field();
		reserved = new UInt16Field();
		endAddress = new UInt32Field();
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("nr_of_pgci_srp: ");
		buffer.append(numPgciSrp.getValue());
		buffer.append('\n');
		if (pgciSrps != null)
			for (int i = 0; i < numPgciSrp.getValue(); i++)
			{
				buffer.append("pgci_srp ");
				buffer.append(i);
				buffer.append(":\n");
				buffer.append(pgciSrps[i]);
				buffer.append('\n');
			}

		return buffer.toString();
	}

	public boolean load()
	{
		if (numPgciSrp.getValue() != 0)
		{
			CellEntry entries[] = new CellEntry[numPgciSrp.getValue()];
			for (int i = 0; i < numPgciSrp.getValue(); i++)
			{
				// 8-byte entries following the 8-byte table header
				int entryOffset = getOffset() + 8 + i * 8;
				// With a table offset of 100, entry 2 starts at 100 + 8 + 16 = 124. An entry or
				// chain start outside the buffer returns false and leaves pgciSrps as it was,
				// since the array is stored only after every entry succeeds.
				if (entryOffset < 0 || entryOffset + 8 > getBuffer().length)
					return false;
				entries[i] = new CellEntry();
				entries[i].parse(getBuffer(), entryOffset);
				long pgcOffset = getOffset() + entries[i].pgcStartByte.getValue();
				if (pgcOffset < 0 || pgcOffset >= getBuffer().length)
					return false;
				entries[i].pgc = new ProgramChain();
				entries[i].pgc.parse(getBuffer(), (int) pgcOffset);
				entries[i].pgc.loadChildren();
			}

			pgciSrps = entries;
		}
		return true;
	}

	public UInt16Field numPgciSrp;
	public UInt16Field reserved;
	public UInt32Field endAddress;
	public CellEntry pgciSrps[];
}
