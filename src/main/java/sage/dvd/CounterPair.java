/*
 * Holds two unsigned 16-bit counters, created empty by the constructor.
 */
package sage.dvd;

public class CounterPair extends BaseStructure
{

	public CounterPair()
	{
		firstCount = new UInt16Field();
		secondCount = new UInt16Field();
	}

	public UInt16Field firstCount;
	public UInt16Field secondCount;
}
