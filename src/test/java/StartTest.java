/*
 * Follows a first start with an empty store: the splash comes first, then the language screen,
 * whose title must be painted in a visible colour. Picking DOWN chooses Czech, stores 1 under lp
 * and gives the Czech menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest
{
    @Test
    public void firstStartShowsTheSplashThenTheLanguageChoiceWhichOpensTheMenuInThatLanguage()
    {
        Emulator.start();
        Emulator.await(SplashCanvas.class);
        long splashShown = System.currentTimeMillis();
        LanguageSelectCanvas languages = Emulator.await(LanguageSelectCanvas.class);
        // Timed from when the test first sees the splash, so this only bounds its length from
        // below.
        assertTrue(System.currentTimeMillis() - splashShown > 3000);
        assertFalse(GeneralStore.getInstance().exists("lp"));

        // the title line is drawn in a colour that shows on the white background
        int width = languages.getWidth();
        // Only the top 20 pixel rows, where the title line is drawn, are painted and checked.
        Image screen = Image.createImage(width, 20);
        languages.paint(screen.getGraphics());
        int[] title = new int[width * 20];
        screen.getRGB(title, 0, width, 0, 0, width, 20);
        boolean drawn = false;
        for (int i = 0; i < title.length; i++)
        {
            // The alpha byte is masked off so that only colour counts; one non-white pixel is
            // enough.
            drawn |= (title[i] & 0xffffff) != 0xffffff;
        }
        assertTrue("title visible", drawn);

        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        ItemMenuCanvas menu = Emulator.await(ItemMenuCanvas.class);
        assertEquals(new Integer(1), GeneralStore.getInstance().load("lp"));
        String[] czech = {"Nova hra", "Nejvyssi skore", "Odeslat nejv. skore", "Napoveda", "O hre", "Konec"};
        for (int i = 0; i < czech.length; i++)
        {
            assertEquals(czech[i], menu.getItem(i).title);
        }
    }
}
