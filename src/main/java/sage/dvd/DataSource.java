/*
 * Source of sector data: path existence checks, reads of whole sectors into a buffer, opening of
 * sector ranges, and closing.
 */
package sage.dvd;

public interface DataSource
{

	public abstract boolean exists(String path);

	public abstract void close();

	public abstract boolean read(byte buf[], int start, int numSectors, int sectSize);

	public abstract SectorSource open(int start, int end);
}
