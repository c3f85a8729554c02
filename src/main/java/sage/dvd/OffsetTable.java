/*
 * Groups nine 32-bit offsets, registered through attach as one array.
 */
package sage.dvd;

public class OffsetTable extends BaseStructure
{

	public OffsetTable()
	{
		offsets = attach(new UInt32Field[9]);
	}

	public UInt32Field offsets[];
}
