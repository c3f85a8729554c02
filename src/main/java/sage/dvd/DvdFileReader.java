/*
 * Reads 2048-byte sectors and byte ranges, either from a local file opened read-only or from a
 * DataSource offset by a start sector. The constructor decides the path: the DataSource one leaves
 * file null and the path one leaves source null. readSectors serves whole sectors, while seek sets
 * a byte position that read uses and then advances.
 */
package sage.dvd;

import java.io.RandomAccessFile;

public class DvdFileReader implements SectorSource
{
  private int startSector;
  private DataSource source;
  private RandomAccessFile file;
  /**
   * Byte offset for the next read; seek sets it and each successful read moves it forward by the
   * length read.
   */
  private int position;

  DvdFileReader(int startSector, DataSource source)
  {
    this.startSector = startSector;
    this.source = source;
  }

  /**
   * If opening fails, the exception is swallowed and file stays null, so readSectors returns false
   * and read returns 0.
   */
  DvdFileReader(String filePath)
  {
    try
    {
      file = new RandomAccessFile(filePath, "r");
    }
    catch (Exception e)
    {
    }
  }

  public void close()
  {
    if (file != null)
    {
      try
      {
        file.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * On the file path startSector counts from the start of the file; on the source path it counts
   * from this reader's start sector. Any exception gives false.
   */
  public boolean readSectors(byte buff[], int index, int startSector, int numSectors)
  {
    try
    {
      if (source != null)
      {
        // A reader made over a data source reads its sectors there, counted from its start sector
        byte[] sectors = new byte[numSectors*2048];
        if (!source.read(sectors, this.startSector + startSector, numSectors, 2048))
          return false;
        System.arraycopy(sectors, 0, buff, index, sectors.length);
        return true;
      }
      // 2048 byte sectors
      file.seek(((long)startSector)*2048);
      file.readFully(buff, index, numSectors*2048);
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public int seek(int pos)
  {
    position = pos;
    return position;
  }

  public int read(byte[] buff, int len)
  {
    int rv = 0;
    if (file != null)
    {
      try
      {

        file.seek(position);
        file.readFully(buff, 0, len);
        position += len;
        rv = len;
      }
      catch (Exception e)
      {
      }
    }
    else if (source != null)
    {
      // The sectors that hold the bytes asked for
      int first = position / 2048;
      // Covers every sector that the range touches. For example, position 3000 and len 2000 give
      // first 1 and end sector (5000+2047)/2048 = 3, so two sectors (4096 bytes) are read and the
      // copy starts at offset 952.
      byte[] sectors = new byte[((position + len + 2047) / 2048 - first) * 2048];
      if (readSectors(sectors, 0, first, sectors.length / 2048))
      {
        System.arraycopy(sectors, position % 2048, buff, 0, len);
        position += len;
        rv = len;
      }
    }
    return rv;
  }
}
