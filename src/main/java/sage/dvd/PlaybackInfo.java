/*
 * Lays out one playback record: bit-width flag and code fields, a nested PlaybackTime, then four
 * 32-bit values for start and end address, still time and user operations. Package-private type
 * and kind constants sit alongside the fields.
 */
package sage.dvd;

public class PlaybackInfo extends BaseStructure
{

	/**
	 * The six flags stay separate one-bit fields, while codes is one 6-bit field. Only the
	 * nested PlaybackTime goes through attach.
	 */
	public PlaybackInfo()
	{
		// Widths in bits are 2 + 2 + six 1-bit flags + 6 = 16, so these fields fill two bytes
		// before the two whole-byte reserved fields.
		reserved1 = new ByteField(2);
		reserved2 = new ByteField(2);
		flags1 = new ByteField(1);
		flags2 = new ByteField(1);
		flags3 = new ByteField(1);
		flags4 = new ByteField(1);
		flags5 = new ByteField(1);
		flags6 = new ByteField(1);
		codes = new ByteField(6);
		reserved3 = new ByteField();
		reserved4 = new ByteField();
		playbackTime = attach(new PlaybackTime());
		startAddress = new UInt32Field();
		endAddress = new UInt32Field();
		stillTime = new UInt32Field();
		userOps = new UInt32Field();
	}

	static final int TYPE_LOW = 0;
	static final int TYPE_HIGH = 1;
	static final int KIND_ZERO = 0;
	static final int KIND_ONE = 1;
	static final int KIND_TWO = 2;
	static final int KIND_THREE = 3;
	public ByteField reserved1;
	public ByteField reserved2;
	public ByteField flags1;
	public ByteField flags2;
	public ByteField flags3;
	public ByteField flags4;
	public ByteField flags5;
	public ByteField flags6;
	public ByteField codes;
	public ByteField reserved3;
	public ByteField reserved4;
	public PlaybackTime playbackTime;
	public UInt32Field startAddress;
	public UInt32Field endAddress;
	public UInt32Field stillTime;
	public UInt32Field userOps;
}
