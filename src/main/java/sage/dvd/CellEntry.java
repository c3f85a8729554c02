/*
 * Describes a cell entry record: id, mode, type and pointer bytes, a parental mask and a chain
 * start byte, plus a link to a ProgramChain. toString prints the id, mode, type and mask, and adds
 * the chain only when one is set.
 */
package sage.dvd;

public class CellEntry extends BaseStructure
{
  public ByteField entryId = new ByteField();
  public ByteField blockMode = new ByteField(2);
  public ByteField blockType = new ByteField(2);
  public ByteField cellPointers = new ByteField(4);
  public UInt16Field parentalMask = new UInt16Field();
  public UInt32Field pgcStartByte = new UInt32Field();
  /**
   * A plain reference that is not passed through attach, so it stays null until assigned.
   */
  public ProgramChain pgc;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("entry id: ");
    sb.append(entryId.getValue());
    sb.append('\n');
    sb.append("block mode: ");
    sb.append(blockMode.getValue());
    sb.append('\n');
    sb.append("block type: ");
    sb.append(blockType.getValue());
    sb.append('\n');
    sb.append("parental mask: ");
    sb.append(parentalMask.getValue());
    sb.append('\n');
    if (pgc != null)
    {
      sb.append("pgc:\n");
      sb.append(pgc);
      sb.append('\n');
    }
    return sb.toString();
  }
}
