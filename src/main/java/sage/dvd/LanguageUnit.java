/*
 * Describes one language entry: a 16-bit code, two single-byte fields, a 32-bit start byte and a
 * program chain table assigned after construction.
 */
package sage.dvd;

public class LanguageUnit extends BaseStructure
{

	public LanguageUnit()
	{
		langCode = new UInt16Field();
		langExtension = new ByteField();
		reserved = new ByteField();
		startByte = new UInt32Field();
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("lang_code: ");
		buffer.append(langCode.getValue());
		buffer.append('\n');
		// The table line is left out while pgciTable is null.
		if (pgciTable != null)
		{
			buffer.append(pgciTable);
			buffer.append('\n');
		}
		return buffer.toString();
	}

	public UInt16Field langCode;
	public ByteField langExtension;
	public ByteField reserved;
	public UInt32Field startByte;
	public PgciTable pgciTable;
}
