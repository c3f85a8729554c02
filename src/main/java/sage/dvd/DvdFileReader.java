package sage.dvd;

import java.io.RandomAccessFile;

public class DvdFileReader implements SectorSource
{
  private int startSector;
  private DataSource source;
  private RandomAccessFile file;
  private int position;

  DvdFileReader(int startSector, DataSource source)
  {
    this.startSector = startSector;
    this.source = source;
  }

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

  public boolean readSectors(byte buff[], int index, int startSector, int numSectors)
  {
    try
    {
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
    return rv;
  }
}
