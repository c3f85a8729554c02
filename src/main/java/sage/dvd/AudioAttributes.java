/*
 * An eight-byte layout: two 8-bit coding bytes, a 2-byte language code at offset 2, then four
 * single bytes.
 */
package sage.dvd;

public class AudioAttributes extends BaseStructure
{
  public ByteField coding[] = attach(new ByteField[2]);
  public UInt16Field langCode = new UInt16Field();
  public ByteField langExtension = new ByteField();
  public ByteField codeExtension = new ByteField();
  public ByteField reserved = new ByteField();
  public ByteField appInfo = new ByteField();
}
