/**
 * Hands out random numbers from one lazily created, shared BoundedRandom.
 */
public class RandomUtil
{
	private static BoundedRandom randomSource;

	public static final int nextRandom(int maxValue)
	{
		// The source is created on the first call and reused afterwards.
		if (randomSource == null)
		{
			randomSource = new BoundedRandom();
		}

		return randomSource.nextInt(maxValue);
	}
}
