/*
 * Describes a program chain attribute record as a fixed run of plain fields. Most are byte fields,
 * some created with an argument such as 1, 2, 3 or 4 and others with none, and only pgcNumber is
 * 16-bit. VtsHeader attaches this record once, and again in tables of seven and eight.
 */
package sage.dvd;

public class PgcFlags extends BaseStructure
{
  public ByteField videoAttrs = new ByteField(3);
  public ByteField audioCount = new ByteField(1);
  public ByteField audioFlags = new ByteField(2);
  public ByteField subpictureFlags = new ByteField(2);
  public ByteField angleFlags = new ByteField(2);
  public ByteField rateFlags = new ByteField(2);
  public ByteField parentalFlags = new ByteField(1);
  public ByteField cellFlags = new ByteField(3);
  public UInt16Field pgcNumber = new UInt16Field();
  public ByteField pgcStart = new ByteField();
  public ByteField pgcEnd = new ByteField();
  public ByteField playbackMode = new ByteField();
  public ByteField chapterBitmap = new ByteField(4);
  public ByteField cellMode = new ByteField(1);
  public ByteField ranges = new ByteField(3);
}
