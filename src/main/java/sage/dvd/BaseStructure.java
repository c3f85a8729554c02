package sage.dvd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A structure laid out over bytes: its members, fields and nested structures in the order they are
 * created, are its layout. Narrow ByteFields share a byte from its most significant bit; every other
 * member starts on a whole byte and is read big-endian.
 */
public class BaseStructure
{
  // The structure being constructed on this thread; a field created now joins it
  private static final ThreadLocal<BaseStructure> building = new ThreadLocal<BaseStructure>();

  private final List<Object> members = new ArrayList<Object>();
  private byte[] buffer;
  private int offset;

  public BaseStructure()
  {
    building.set(this);
  }

  static void join(Object field)
  {
    BaseStructure structure = building.get();
    if (structure != null)
      structure.members.add(field);
  }

  /**
   * Adds a nested structure, or fills an array with new fields or structures and adds them. On a
   * structure already placed, the new members are read right after its current members.
   */
  public <T> T attach(T member)
  {
    List<Object> added;
    if (member instanceof Object[])
    {
      Object[] array = (Object[]) member;
      // Fields made for the array are added here, not joined to a structure being built
      building.set(null);
      try
      {
        for (int i = 0; i < array.length; i++)
          array[i] = array.getClass().getComponentType().getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalArgumentException(e);
      }
      added = Arrays.asList(array);
    }
    else
      added = Collections.singletonList((Object) member);
    building.set(this);
    if (buffer != null)
      layout(added, buffer, offset + size());
    members.addAll(added);
    return member;
  }

  public void load(byte[] buffer, int offset)
  {
    this.buffer = buffer;
    this.offset = offset;
  }

  public void parse()
  {
    layout(members, buffer, offset);
  }

  public void parse(byte[] buffer, int offset)
  {
    load(buffer, offset);
    parse();
  }

  public byte[] getBuffer()
  {
    return buffer;
  }

  public int getOffset()
  {
    return offset;
  }

  int size()
  {
    return layout(members, null, 0);
  }

  /**
   * Reads the members from the buffer at the offset, or only measures them when there is no buffer;
   * returns the number of bytes they take.
   */
  private static int layout(List<Object> members, byte[] buffer, int offset)
  {
    int bit = 0;
    for (Object member : members)
    {
      if (member instanceof ByteField)
      {
        ByteField field = (ByteField) member;
        if (bit % 8 + field.bits > 8)
          bit = (bit + 7) / 8 * 8;
        if (buffer != null)
          field.value = (buffer[offset + bit / 8] & 0xff) >> (8 - bit % 8 - field.bits) & (0xff >> (8 - field.bits));
        bit += field.bits;
        continue;
      }
      int at = offset + (bit + 7) / 8;
      int bytes;
      if (member instanceof UInt16Field)
      {
        bytes = 2;
        if (buffer != null)
          ((UInt16Field) member).value = (int) bigEndian(buffer, at, bytes);
      }
      else if (member instanceof UInt32Field)
      {
        bytes = 4;
        if (buffer != null)
          ((UInt32Field) member).value = bigEndian(buffer, at, bytes);
      }
      else
      {
        BaseStructure nested = (BaseStructure) member;
        if (buffer != null)
          nested.parse(buffer, at);
        bytes = nested.size();
      }
      bit = (bit + 7) / 8 * 8 + bytes * 8;
    }
    return (bit + 7) / 8;
  }

  private static long bigEndian(byte[] buffer, int at, int bytes)
  {
    long value = 0;
    for (int i = 0; i < bytes; i++)
      value = (value << 8) | (buffer[at + i] & 0xff);
    return value;
  }
}
