/*
 * Holds a time map header with a time unit byte and an entry count. allocateEntries then sizes and
 * attaches the 32-bit map entries, and toString lists them after the header.
 */
package sage.dvd;

public class TmapEntry extends BaseStructure
{

	public TmapEntry()
	{
		timeUnit = new ByteField();
		reserved = new ByteField();
		nrOfEntries = new UInt16Field();
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("time unit (seconds): ");
		buffer.append(timeUnit.getValue());
		buffer.append('\n');
		buffer.append("nr_of_entries: ");
		buffer.append(nrOfEntries.getValue());
		buffer.append('\n');
		if (mapEntries != null)
			for (int i = 0; i < nrOfEntries.getValue(); i++)
			{
				buffer.append("map_ent ");
				buffer.append(i);
				buffer.append(" : ");
				buffer.append(mapEntries[i].getValue());
				buffer.append('\n');
			}

		return buffer.toString();
	}

	public boolean allocateEntries()
	{
		// The count must already be set, since it sizes the array. With a count of zero,
		// mapEntries stays null and toString prints only the header.
		if (nrOfEntries.getValue() != 0)
			mapEntries = attach(new UInt32Field[nrOfEntries.getValue()]);
		return true;
	}

	public ByteField timeUnit;
	public ByteField reserved;
	public UInt16Field nrOfEntries;
	public UInt32Field mapEntries[];
}
