/*
 * A DataSource that finds no paths, fails every read, opens nothing and has nothing to close.
 */
package sage.dvd;

public class NullDataSource
	implements DataSource
{

	public NullDataSource()
	{
	}

	public boolean exists(String path)
	{
		return false;
	}

	public void close()
	{
	}

	public boolean read(byte buf[], int start, int numSectors, int sectSize)
	{
		return false;
	}

	public SectorSource open(int start, int end)
	{
		return null;
	}
}
