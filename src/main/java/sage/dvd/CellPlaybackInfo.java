/*
 * Describes one cell of a playback table: start and end values for video sectors, audio and
 * subpictures, two numbers, and an attached PlaybackTime. ProgramChain.loadChildren parses arrays
 * of these, one after another.
 */
package sage.dvd;

public class CellPlaybackInfo extends BaseStructure
{
  public UInt32Field videoStartSector = new UInt32Field();
  public UInt32Field videoEndSector = new UInt32Field();
  public UInt32Field audioStart = new UInt32Field();
  public UInt32Field audioEnd = new UInt32Field();
  public UInt32Field subpictureStart = new UInt32Field();
  public UInt32Field subpictureEnd = new UInt32Field();
  public UInt16Field pgcCount = new UInt16Field();
  public ByteField titleNumber = new ByteField();
  public ByteField angleNumber = new ByteField();
  public PlaybackTime playbackTime = attach(new PlaybackTime());
}
