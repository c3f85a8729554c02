/*
 * A resume record: a 32-bit start sector and a 16-bit sector count.
 */
package sage.dvd;

public class ResumeInfo extends BaseStructure
{
  public UInt32Field startSector = new UInt32Field();
  public UInt16Field sectorCount = new UInt16Field();
}
