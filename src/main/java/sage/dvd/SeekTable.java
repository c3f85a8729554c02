/*
 * Lays out 42 unsigned 32-bit values: a header, 19 entries, a footer and trailer, 19 more entries
 * and a reserved value.
 */
package sage.dvd;

public class SeekTable extends BaseStructure
{

	public SeekTable()
	{
		header = new UInt32Field();
		entries = attach(new UInt32Field[19]);
		footer = new UInt32Field();
		trailer = new UInt32Field();
		extraEntries = attach(new UInt32Field[19]);
		reserved = new UInt32Field();
	}

	public UInt32Field header;
	public UInt32Field entries[];
	public UInt32Field footer;
	public UInt32Field trailer;
	public UInt32Field extraEntries[];
	public UInt32Field reserved;
}
