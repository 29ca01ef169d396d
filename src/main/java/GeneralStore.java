/*
 * Keeps a key-to-value table in memory and mirrors it into one RMS record. getInstance creates the
 * single instance on its first call and fills it from the record. store puts a pair and then
 * rewrites the whole record through writeTo, while load and exists read only the in-memory table.
 * The record holds an entry count, then for each entry the UTF key, a boolean that is true for an
 * Integer, and then the int or the UTF string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The game's stored values (language, high-score table, upload flag) by key; each value is an
 * Integer or a String. The whole table is kept as the one record of a RecordStore and written
 * again on every store.
 */
public class GeneralStore implements Persistable
{
    private static final String RECORD_STORE_NAME = "GeneralStore";
    private static GeneralStore instance;
    private final Hashtable values = new Hashtable();

    public static final synchronized GeneralStore getInstance()
    {
        if (instance == null)
        {
            instance = new GeneralStore();
            instance.readRecord();
        }
        return instance;
    }

    public final boolean exists(String key)
    {
        return values.containsKey(key);
    }

    public final Object load(String key)
    {
        return values.get(key);
    }

    public final synchronized void store(String key, Object value)
    {
        values.put(key, value);
        // Write failures are printed, not thrown, so the table in memory can end up ahead of the
        // record.
        writeRecord();
    }

    public final void writeTo(DataOutputStream out)
    {
        try
        {
            // For the one pair lp = Integer 1 the record is 13 bytes: 4 for the count, 2 + 2 for
            // the key, 1 for the flag and 4 for the int.
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                Object value = values.get(key);
                out.writeUTF(key);
                out.writeBoolean(value instanceof Integer);
                // A value that is neither Integer nor String fails the String cast with
                // ClassCastException, which the IOException catch does not take.
                if (value instanceof Integer)
                {
                    out.writeInt(((Integer) value).intValue());
                }
                else
                {
                    out.writeUTF((String) value);
                }
            }
        }
        catch (IOException exc) { exc.printStackTrace(); }
    }

    public final void readFrom(DataInputStream in)
    {
        try
        {
            // Adds to the table rather than replacing it; an IOException midway keeps the entries
            // read so far.
            for (int count = in.readInt(); count > 0; count--)
            {
                String key = in.readUTF();
                if (in.readBoolean())
                {
                    values.put(key, new Integer(in.readInt()));
                }
                else
                {
                    values.put(key, in.readUTF());
                }
            }
        }
        catch (IOException exc) { exc.printStackTrace(); }
    }

    private void readRecord()
    {
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            if (recordStore.getNumRecords() > 0)
            {
                // Record ID 1 is the first ID RMS gives out, the one that the first addRecord
                // creates.
                readFrom(new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1))));
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exc) { exc.printStackTrace(); }
    }

    private void writeRecord()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeTo(new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(data, 0, data.length);
            }
            else
            {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exc) { exc.printStackTrace(); }
    }
}
