/*
 * Checks Md5Digest.hash against known digests for the empty string, "abc" and an 80-digit string
 * that needs two 64-byte blocks.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class Md5DigestTest
{
    @Test
    public void hashGivesTheRfc1321TestSuiteValues()
    {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Digest.hash(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.hash("abc"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", Md5Digest.hash(
            "12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }
}
