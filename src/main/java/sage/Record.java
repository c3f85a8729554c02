/*
 * Base type for stored records: each record holds an int id and a byte of flag bits, and streams
 * them as an int followed by one byte. Every constructor reports its id to IdRegistry so the
 * registry knows that id is in use. On reading, ids are either remapped through a shared map to
 * fresh registry ids or shifted by an offset that writeWithOffset subtracts on output. The flag
 * helpers set, clear and test the five bit constants.
 */
package sage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Comparator;
import java.util.Map;

public abstract class Record implements Cloneable, DBObject
{
	public static final byte FLAG_T = (byte) 0x1;
	public static final byte FLAG_M = (byte) 0x2;
	public static final byte FLAG_V = (byte) 0x4;
	public static final byte FLAG_D = (byte) 0x8;
	public static final byte FLAG_P = (byte) 0x10;
	/**
	 * The OR of the five flag bits above.
	 */
	public static final byte FLAG_MASK = (byte) 0x1f;

	final int recordId;
	byte flags;

	public static final Comparator ORDER_BY_ID = new Comparator()
	{
		public int compare(Object o, Object o2)
		{
			if (o == o2) return 0;
			if (o == null) return 1;
			if (o2 == null) return -1;
			Record r1 = (Record) o;
			Record r2 = (Record) o2;
			// Nulls sort after every record; otherwise lower ids come first.
			return r1.recordId - r2.recordId;
		}
	};

	Record(int inID)
	{
		recordId = inID;
		IdRegistry.getInstance().noteUsedId(recordId);
	}

	Record(DataInput in, byte version, Map m) throws IOException
	{
		recordId = readMappedId(in, m);
		IdRegistry.getInstance().noteUsedId(recordId);
		// Streams older than version 55 carry no flag byte, so flags stays 0.
		if (version >= 55)
		{
			flags = in.readByte();
		}
	}

	Record(DataInput in, byte version, Map m, int recordOffset) throws IOException
	{
		recordId = readIdWithOffset(in, m, recordOffset);
		IdRegistry.getInstance().noteUsedId(recordId);
		if (version >= 55)
		{
			flags = in.readByte();
		}
	}

	void writeTo(DataOutput out) throws IOException
	{
		out.writeInt(recordId);
		out.writeByte(flags);
	}

	void writeWithOffset(DataOutput out, int recordOffset) throws IOException
	{
		// readIdWithOffset adds the offset back, so with offset 1000 the id 1005 is stored as 5.
		out.writeInt(recordId - recordOffset);
		out.writeByte(flags);
	}

	int readIdWithOffset(DataInput in, Map m, int recordOffset) throws IOException
	{
		int retVal;
		// A nonzero offset bypasses the map; only offset 0 falls back to remapping.
		if (recordOffset != 0)
		{
			retVal = in.readInt() + recordOffset;
		}
		else
		{
			retVal = readMappedId(in, m);
		}
		return retVal;
	}

	int readMappedId(DataInput in, Map m) throws IOException
	{
		int tmpID = in.readInt();
		// Watch out for the 0 IDs... we shouldn't remap them
		if ((m == null) || (tmpID == 0))
			return tmpID;
		Integer inID = new Integer(tmpID);
		Integer retVal = (Integer) m.get(inID);
		if (retVal != null)
			return retVal.intValue();
		else
		{
			// The first time an old id is seen, a new id is stored for it, so later reads of the
			// same old id resolve to the same new id.
			retVal = new Integer(IdRegistry.getInstance().getNewId());
			m.put(inID, retVal);
			return retVal.intValue();
		}
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError("I can clone, so bite me!!!");
		}
	}

	void onInit()
	{
	}

	/**
	 * Only flags are copied, because recordId is final.
	 */
	void copyFrom(Record otherRec)
	{
		this.flags = otherRec.flags;
	}

	public int getRecordId()
	{
		return recordId;
	}

	boolean isEnabled()
	{
		return true;
	}

	public final void setFlags(byte x)
	{
		setFlagsValue((byte) ((flags & 0xFF) | (x & 0xFF)));
	}

	public final void clearFlags(byte x)
	{
		// Keeps every bit not in x; for example, flags 0x0B with x 0x08 gives 0x03.
		setFlagsValue((byte) ((flags & 0xFF) & (~x & 0xFF) & 0xFF));
	}

	public final void setFlagsValue(byte x)
	{
		flags = x;
	}

	public final boolean hasFlags(byte x)
	{
		// True only when every bit of x is set; hasAnyFlag needs just one.
		return ((flags & x) == x);
	}

	public final boolean hasAnyFlag(byte x)
	{
		return ((flags & x) != 0);
	}

	public final byte getFlags()
	{
		return flags;
	}

	public final String describeFlags()
	{
		// Builds five fixed positions T, D, V, M, P with a space for each unset flag; dirty plus
		// persistent gives " D  P".
		StringBuffer strBuf = new StringBuffer();
		if (hasFlags(FLAG_T))
			strBuf.append('T');
		else
			strBuf.append(' ');
		if (hasFlags(FLAG_D))
			strBuf.append('D');
		else
			strBuf.append(' ');
		if (hasFlags(FLAG_V))
			strBuf.append('V');
		else
			strBuf.append(' ');
		if (hasFlags(FLAG_M))
			strBuf.append('M');
		else
			strBuf.append(' ');
		if (hasFlags(FLAG_P))
			strBuf.append('P');
		else
			strBuf.append(' ');
		return strBuf.toString();
	}

	public final boolean isTransient()
	{
		return ((flags & FLAG_T) == FLAG_T);
	}

	public final boolean isMarked()
	{
		return ((flags & FLAG_M) == FLAG_M);
	}

	public final boolean isPersistent()
	{
		return ((flags & FLAG_P) == FLAG_P);
	}

	public final boolean isVisible()
	{
		return ((flags & FLAG_V) == FLAG_V);
	}

	public final boolean isDirty()
	{
		return ((flags & FLAG_D) == FLAG_D);
	}
}
