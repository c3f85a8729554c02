package sage.dvd;

public class PgcHeader extends BaseStructure
{

	/**
	 * Reserved fields of 3, 3 and 2 bits come before the program and cell counts.
	 */
	public PgcHeader()
	{
		reserved1 = new ByteField(3);
		reserved2 = new ByteField(3);
		reserved3 = new ByteField(2);
		numPrograms = new ByteField();
		numCells = new UInt16Field();
		reserved4 = new ByteField();
		reserved5 = new ByteField();
	}

	public ByteField reserved1;
	public ByteField reserved2;
	public ByteField reserved3;
	public ByteField numPrograms;
	public UInt16Field numCells;
	public ByteField reserved4;
	public ByteField reserved5;
}
