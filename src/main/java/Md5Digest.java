/**
 * MD5 message digest (RFC 1321), for CLDC has no MessageDigest. The chaining values and the
 * current 64-byte block are kept in an Md5Context.
 */
class Md5Digest
{
    /**
     * Left-rotation amounts, four for each round; the index (i >> 4) * 4 + (i & 3) picks round i /
     * 16 and cycles through its four, so step 17 uses 9.
     */
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];
    private static final String HEX_DIGITS = "0123456789abcdef";

    static
    {
        // T[i] is the integer part of 2^32 * abs(sin(i + 1)).
        for (int i = 0; i < 64; i++)
        {
            // Values reach above 2^31, so the double goes through long and keeps its low 32 bits;
            // a direct int cast would clamp at Integer.MAX_VALUE.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private final Md5Context context;

    private Md5Digest()
    {
        context = new Md5Context(this);
    }

    /**
     * Returns the MD5 of the string's bytes as 32 lowercase hex digits.
     */
    static final String hash(String text)
    {
        Md5Digest digest = new Md5Digest();
        // getBytes uses the platform's default encoding, so the hash of non-ASCII text depends on
        // that encoding.
        byte[] data = text.getBytes();
        for (int i = 0; i < data.length; i++)
        {
            digest.update(data[i]);
        }
        // Taken before padding, since the trailing length counts only message bits.
        long bitLength = data.length * 8L;
        digest.update((byte) 0x80);
        // Pads so that the 8 length bytes end a block: "abc" gets 0x80 at byte 3 and zeros up to
        // 56, one block in all, while 56 data bytes put 0x80 at 56 and need a second block.
        while ((digest.context.byteCount & 63) != 56)
        {
            digest.update((byte) 0);
        }
        for (int i = 0; i < 8; i++)
        {
            // The length goes low byte first.
            digest.update((byte) (bitLength >>> (8 * i)));
        }

        StringBuffer hex = new StringBuffer(32);
        for (int i = 0; i < 16; i++)
        {
            // Digest bytes come out little-endian: i >> 2 picks the state word and (i & 3) * 8
            // picks its byte.
            int b = (digest.context.state[i >> 2] >>> ((i & 3) * 8)) & 0xff;
            hex.append(HEX_DIGITS.charAt(b >> 4)).append(HEX_DIGITS.charAt(b & 15));
        }
        return hex.toString();
    }

    private void update(byte b)
    {
        context.buffer[(int) (context.byteCount & 63)] = b;
        context.byteCount++;
        if ((context.byteCount & 63) == 0)
        {
            transform();
        }
    }

    private void transform()
    {
        int[] words = new int[16];
        for (int i = 0; i < 16; i++)
        {
            // Builds a little-endian word; the top byte needs no mask because the shift by 24
            // pushes its sign bits out.
            words[i] = (context.buffer[i * 4] & 0xff) | (context.buffer[i * 4 + 1] & 0xff) << 8
                | (context.buffer[i * 4 + 2] & 0xff) << 16 | context.buffer[i * 4 + 3] << 24;
        }
        int[] state = context.state;
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++)
        {
            int f, g;
            if (i < 16)
            {
                f = (b & c) | (~b & d);
                g = i;
            }
            else if (i < 32)
            {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) & 15;
            }
            else if (i < 48)
            {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            }
            else
            {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int sum = a + f + SINES[i] + words[g];
            int shift = SHIFTS[(i >> 4) * 4 + (i & 3)];
            // Rotates the four registers one place, and only b takes the new value.
            a = d;
            d = c;
            c = b;
            b = b + ((sum << shift) | (sum >>> (32 - shift)));
        }
        // Adds the block's result to the chaining values, which the next block and the final hex
        // output read.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
