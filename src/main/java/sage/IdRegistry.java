package sage;

/**
 * Keeps the highest record id in use, so a new id is never one that is already taken.
 */
public class IdRegistry
{
	private static final IdRegistry instance = new IdRegistry();

	private int highestId;

	public static IdRegistry getInstance()
	{
		return instance;
	}

	public synchronized void noteUsedId(int id)
	{
		if (id > highestId)
			highestId = id;
	}

	public synchronized int getNewId()
	{
		return ++highestId;
	}
}
