/*
 * Types that write their state to a data stream and read it back.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Persistable {
    public abstract void writeTo(DataOutputStream out);

    public abstract void readFrom(DataInputStream in);
}
