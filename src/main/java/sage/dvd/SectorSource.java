package sage.dvd;

/**
 * Positions, offsets and lengths are ints, so nothing beyond the int range can be addressed.
 */
public interface SectorSource
{

	public abstract boolean read(byte buffer[], int offset, int length, int position);

	public abstract int readInto(byte buffer[], int offset);

	public abstract int seek(int position);

	public abstract void close();
}
