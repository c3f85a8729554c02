/*
 * Describes a header as a long fixed sequence of plain fields and attached nested records and
 * arrays. These include audio attributes, program chain flags singly and in tables of seven and
 * eight, cell playback info singly and in tables of 27 and 32, and byte tables of 16, 2 and 16.
 * The nested fields are typed as BaseStructure, so callers must cast them to reach PgcFlags or
 * CellPlaybackInfo members.
 */
package sage.dvd;

public class VtsHeader extends BaseStructure
{
  public UInt32Field vobuStart = new UInt32Field();
  public UInt32Field vobuEnd = new UInt32Field();
  public BaseStructure audioHeader = attach(new AudioAttributes());
  public ByteField titleFlags = new ByteField();
  public ByteField chapterFlags = new ByteField();
  public BaseStructure pgcInfo = attach(new PgcFlags());
  public BaseStructure[] pgcInfoTable = attach(new PgcFlags[7]);
  public ByteField cellFlagsTable[] = attach(new ByteField[16]);
  public ByteField cellFlagsTable2 = new ByteField();
  public ByteField cellOffset = new ByteField();
  public BaseStructure cellInfo = attach(new CellPlaybackInfo());
  public BaseStructure[] cellInfoTable = attach(new CellPlaybackInfo[27]);
  public ByteField subpictureTable[] = attach(new ByteField[2]);
  public BaseStructure audioInfo = attach(new AudioAttributes());
  public ByteField subpictureFlags2 = new ByteField();
  public ByteField angleFlags2 = new ByteField();
  public BaseStructure[] pgcTable = attach(new PgcFlags[8]);
  public ByteField[] angleTable = attach(new ByteField[16]);
  public ByteField ptFlags = new ByteField();
  public ByteField blockFlags = new ByteField();
  public BaseStructure[] blockTable = attach(new CellPlaybackInfo[32]);
}
