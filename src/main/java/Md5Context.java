/**
 * Holds the running state of a digest: four state words, a 64-byte block buffer, a byte count and
 * a ready flag. reset reloads fixed starting words and zeroes the count; copyFrom copies another
 * context's values into this one's own arrays.
 */
class Md5Context 
{
	public boolean ready;
	public int[] state;
	public long byteCount;
	public byte[] buffer;
	private final Md5Digest digest;

	public final void reset() 
	{
		state[0] = 1732584193;
		state[1] = -271733879;
		state[2] = -1732584194;
		state[3] = 271733878;
		byteCount = 0L;
	}

	public Md5Context(Md5Digest digest) 
	{
		this.digest = digest;
		ready = true;
		state = new int[4];
		buffer = new byte[64];
		reset();
	}

	public final void copyFrom(Md5Context other) 
	{
		System.arraycopy(other.buffer, 0, this.buffer, 0, this.buffer.length);
		System.arraycopy(other.state, 0, this.state, 0, this.state.length);
		this.ready = other.ready;
		this.byteCount = other.byteCount;
	}
}
