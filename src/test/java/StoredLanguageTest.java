/*
 * Stores a language and a name while the splash shows, then drops the instance so that getInstance
 * reads the record again. It checks that both values came back and that the menu opens in Czech
 * without a language screen.
 */
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StoredLanguageTest
{
    @Test
    public void aLaterStartReadsTheStoreBackFromItsRecordStoreAndOpensTheMenuInTheStoredLanguage()
        throws Exception
    {
        Emulator.start();
        Emulator.await(SplashCanvas.class);
        GeneralStore.getInstance().store("lp", new Integer(1));
        GeneralStore.getInstance().store("hin1", "ABC");

        // drop the loaded store, as a new start of the phone's VM does
        Field instance = GeneralStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new store from the
        // record.
        instance.set(null, null);
        assertEquals(new Integer(1), GeneralStore.getInstance().load("lp"));
        assertEquals("ABC", GeneralStore.getInstance().load("hin1"));

        ItemMenuCanvas menu = Emulator.await(ItemMenuCanvas.class);
        assertEquals("Nova hra", menu.getItem(0).title);
    }
}
