/*
 * Declares sector reads, byte reads, seeking and closing for a source of sectors.
 */
package sage.dvd;

public interface SectorSource
{

	public abstract boolean readSectors(byte buffer[], int index, int startSector, int numSectors);

	public abstract int read(byte buffer[], int length);

	public abstract int seek(int position);

	public abstract void close();
}
