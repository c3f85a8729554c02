package sage.dvd;

public class ProgramChain extends BaseStructure
{
  public UInt32Field programLength = new UInt32Field();
  public UInt16Field nextProgramNumber = new UInt16Field();
  public UInt16Field prevProgramNumber = new UInt16Field();
  public VideoAttributes videoAttributes = (VideoAttributes)attach(new VideoAttributes());
  public UInt32Field cellPlaybackStart = new UInt32Field();
  public UInt32Field cellPlaybackEnd = new UInt32Field();
  public UInt32Field cellEntryOffset = new UInt32Field();
  public PlaybackTime playbackTime = (PlaybackTime)attach(new PlaybackTime());
  public ByteField cellTable[] = (ByteField[])attach(new ByteField[32]);
}
