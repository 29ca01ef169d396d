/*
 * Returns uniform ints in [0, n) from 31 random bits: powers of two scale the bits, other n redraw
 * biased values.
 */
import java.util.Random;

public class BoundedRandom extends Random {    
    public BoundedRandom() {
    }
    public final int nextInt(int n) {
        if(n <= 0)
            throw new IllegalArgumentException("n must be positive");
        if((n & -n) == n) // i.e., n is a power of 2
            return (int)((n * (long)next(31)) >> 31);
        int bits, val;
        do {
            bits = next(31);
            val = bits % n;
        } while(bits - val + (n-1) < 0);
        return val;
    }
}
