/*
 * Runs the game as a MIDlet and owns the screens around it. Start-up goes splash, then language
 * (stored under "lp" or picked on LanguageSelectCanvas, which reports back through accept), then
 * menu items and commands in that language, then the menu. Menu picks arrive in perform and open
 * the game, help, about, high scores or an upload. High scores live in GeneralStore as five ranks
 * under "hi", "hin" and "hie" keys: checkHighScore makes room for a new score, showScoreEntry and
 * ScoreSubmitListener save it, and uploadScore sends the first-rank entry over HTTP on a
 * ScoreUploadTask thread.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Tetris extends MIDlet implements CommandListener, IntListener, ItemAction
{
    /**
     * The single running MIDlet; LocalizedText and the listeners reach it through getInstance.
     */
    private static Tetris instance;
    /**
     * Set while an upload runs; uploadScore starts a new one only when this is null or no longer
     * alive.
     */
    private Thread uploadThread;
    /**
     * Created on the first new game and reused for every later game.
     */
    private TetrisScreen game;
    private SplashCanvas splashCanvas;
    private LanguageSelectCanvas languageScreen;
    private ItemMenuCanvas menuCanvas;

    public MenuItem newGameItem;
    public MenuItem exitItem;
    public MenuItem aboutItem;
    public MenuItem helpItem;
    public MenuItem highScoresItem;
    public MenuItem uploadItem;


    public Command cancelCommand;
    public Command okCommand;
    public Command menuCommand;
    public Command exitCommand;

    public Tetris()
    {
        // Must run before LocalizedText is first used, since its constants read application
        // properties through this instance.
        instance = this;
    }

    public static final Tetris getInstance()
    {
        return instance;
    }

    /**
     * The splash canvas runs on its own thread while it is shown.
     */
    public final void startApp()
    {
        splashCanvas = new SplashCanvas();
        new Thread(splashCanvas).start();

        Display.getDisplay(this).setCurrent(splashCanvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
        if (game != null)
        {
        }
    }

    /**
     * Continues start-up by restoring or asking for the language.
     */
    public final void splashFinished()
    {
        loadLanguage();
    }

    /**
     * Labels are converted to strings here, so the items and commands keep the language active at
     * this call.
     */
    private void createMenuItems()
    {
        newGameItem = new MenuItem(LocalizedText.newGameLabel.toString(), null,
            LocalizedText.newGameDescription.toString(), this);

        exitItem = new MenuItem(LocalizedText.exitLabel.toString(), null,
            LocalizedText.exitDescription.toString(), this);

        aboutItem = new MenuItem(LocalizedText.aboutLabel.toString(), null,
            LocalizedText.aboutDescription.toString(), this);

        helpItem = new MenuItem(LocalizedText.helpLabel.toString(), null,
            LocalizedText.helpDescription.toString(), this);

        highScoresItem = new MenuItem(LocalizedText.highScoresLabel.toString(), null,
            LocalizedText.highScoresDescription.toString(), this);

        uploadItem = new MenuItem(LocalizedText.uploadScoreLabel.toString(), null,
            LocalizedText.uploadScoreDescription.toString(), this);

        cancelCommand = new Command(LocalizedText.cancelLabel.toString(), Command.CANCEL, 1);
        okCommand = new Command(LocalizedText.okLabel.toString(), Command.OK, 1);
        menuCommand = new Command(LocalizedText.menuLabel.toString(), Command.SCREEN, 1);
        exitCommand = new Command(LocalizedText.exitLabel.toString(), Command.EXIT, 1);

        showMenu();
    }

    public final void showMenu()
    {
        // The menu canvas is built once and cached; later calls only show it again, in the order
        // the items were added.
        if (menuCanvas == null)
        {
            menuCanvas = new ItemMenuCanvas();
            menuCanvas.addItem(newGameItem);
            menuCanvas.addItem(highScoresItem);
            menuCanvas.addItem(uploadItem);
            menuCanvas.addItem(helpItem);
            menuCanvas.addItem(aboutItem);
            menuCanvas.addItem(exitItem);
        }
        Display.getDisplay(this).setCurrent(menuCanvas);
    }

    public final void commandAction(Command c, Displayable s)
    {
    }

    public final int getNumColors()
    {
        return Display.getDisplay(this).numColors();
    }

    /**
     * TetrisScreen.initialize runs only before the first screen is made; every game then restarts
     * on the same screen with startGame(10, 10).
     */
    public final void startNewGame()
    {
        if (game == null)
        {
            TetrisScreen.initialize();
            game = new TetrisScreen(this);
        }

        game.startGame(10, 10);
        Display.getDisplay(this).setCurrent(game.getCanvas());
    }

    public final void checkGame()
    {
        // A score of zero or less skips the high-score check and shows no other screen.
        int score = game.getScore();
        if (score > 0)
        {
            checkHighScore(score);
        }
    }

    private void loadLanguage()
    {
        try
        {
            // The stored language index is an Integer; without it the player picks a language
            // first and the flow continues in accept.
            if (GeneralStore.getInstance().exists("lp"))
            {
                LocalizedText.setLanguage(((Integer) GeneralStore.getInstance().load("lp")).intValue());
                createMenuItems();
            }
            else
            {
                languageScreen = new LanguageSelectCanvas(this);
                Display.getDisplay(this).setCurrent(languageScreen);
            }
        }
        catch (Exception exc) { exc.printStackTrace(); }
    }

    public final void accept(int choice)
    {
        try
        {
            // Saving the choice lets later starts skip the language screen; if saving throws, the
            // menu is not created and the current screen stays.
            GeneralStore.getInstance().store("lp", new Integer(choice));
            LocalizedText.setLanguage(choice);
            createMenuItems();
        }
        catch (Exception ignore)
        {
        }
    }

    public final void showAbout()
    {
        // The screen shown before this form is handed to BackCommandListener along with the OK
        // command.
        Displayable currentDisplay = Display.getDisplay(this).getCurrent();
        Form aboutForm = new Form(LocalizedText.aboutLabel.toString());
        aboutForm.append(new StringItem(null, LocalizedText.cocktailtrisTitle.toString()));

        ImageItem image = null;
        try
        {
            // The logo is optional: a missing image only leaves it out of the form.
            Image img = Image.createImage("/logo.png");
            image = new ImageItem("", img, ImageItem.LAYOUT_LEFT, "");

            aboutForm.append(image);
        }
        catch (java.io.IOException exc) { ; }



        aboutForm.append(new StringItem(null, LocalizedText.aboutCredits.toString()));

        aboutForm.addCommand(okCommand);
        aboutForm.setCommandListener(new BackCommandListener(this, currentDisplay));
        Display.getDisplay(this).setCurrent(aboutForm);

    }

    public final void showHelp()
    {
        Displayable currentDisplay = Display.getDisplay(this).getCurrent();
        Form helpForm = new Form(LocalizedText.helpLabel.toString());
        helpForm.append(new StringItem(null, LocalizedText.helpBody.toString()));

        ImageItem image = null;
        try
        {
            // Each of the three cocktail images is loaded on its own, so one missing image drops
            // only that picture between the recipe texts.
            Image img = Image.createImage("/c1.png");
            image = new ImageItem("", img, ImageItem.LAYOUT_LEFT, "");
            helpForm.append(image);
        }
        catch (java.io.IOException exc) { ; }


        helpForm.append(new StringItem(null, LocalizedText.cocktailsHeading.toString()));
        helpForm.append(new StringItem(null, LocalizedText.cocktailLongDream.toString()));
        helpForm.append(new StringItem(null, LocalizedText.cocktailBeMa.toString()));
        helpForm.append(new StringItem(null, LocalizedText.cocktailHighVoltage.toString()));

        try
        {
            Image img = Image.createImage("/c2.png");
            image = new ImageItem("", img, ImageItem.LAYOUT_LEFT, "");
            helpForm.append(image);
        }
        catch (java.io.IOException exc) { ; }


        helpForm.append(new StringItem(null, LocalizedText.cocktailMargarita.toString()));
        helpForm.append(new StringItem(null, LocalizedText.cocktailRedLips.toString()));

        try
        {
            Image img = Image.createImage("/c3.png");
            image = new ImageItem("", img, ImageItem.LAYOUT_LEFT, "");
            helpForm.append(image);
        }
        catch (java.io.IOException exc) { ; }

        helpForm.append(new StringItem(null, LocalizedText.cocktailVolcano.toString()));

        helpForm.addCommand(okCommand);
        helpForm.setCommandListener(new BackCommandListener(this, currentDisplay));
        Display.getDisplay(this).setCurrent(helpForm);
    }

    /**
     * The previous screen is passed on so MenuCommandListener can handle OK and Cancel relative to
     * it.
     */
    public final void showNewGameConfirm()
    {
        Displayable currentDisplay = Display.getDisplay(this).getCurrent();
        Form confirm = new Form(LocalizedText.infoLabel.toString());

        confirm.append(new StringItem(null, LocalizedText.cancelGameQuestion.toString()));
        confirm.addCommand(okCommand);
        confirm.addCommand(cancelCommand);
        confirm.setCommandListener(new MenuCommandListener(this, currentDisplay));


        Display.getDisplay(this).setCurrent(confirm);

    }

    public final void checkHighScore(int scr)
    {
        try
        {
            // Ranks are walked from 1 to 5: the first empty rank, or the first whose stored score
            // is strictly lower, receives the new score.
            for (int i = 1; i <= 5; i++)
            {
                String hi = "hi" + i;
                if (!GeneralStore.getInstance().exists(hi))
                {
                    showScoreEntry(scr, i);
                    return;
                }
                else
                {
                    if (scr > ((Integer) GeneralStore.getInstance().load(hi)).intValue())
                    {
                        // move the entries from rank i on one rank down
                        for (int j = 5; j > i && j > 1; j--)
                        {
                            if (GeneralStore.getInstance().exists("hi" + (j - 1)))
                            {
                                int score = ((Integer) GeneralStore.getInstance().load("hi" + (j - 1))).intValue();
                                String name = (String) GeneralStore.getInstance().load("hin" + (j - 1));
                                String email = (String) GeneralStore.getInstance().load("hie" + (j - 1));
                                GeneralStore.getInstance().store("hi" + j, new Integer(score));
                                GeneralStore.getInstance().store("hin" + j, name);
                                GeneralStore.getInstance().store("hie" + j, email);
                            }
                        }
                        showScoreEntry(scr, i);
                        return;
                    }
                }
            }
        }
        catch (Exception exc) { ; }
        // Reached when no rank takes the score or the store throws; the menu is shown instead of
        // the entry form.
        showMenu();

    }

    public final void showScoreEntry(int scr, int rank)
    {
        Form scoreForm = new Form(LocalizedText.highScoresLabel.toString());
        scoreForm.append(new StringItem(null, LocalizedText.newHighScoreLabel.toString() + " : " + scr));

        // The name field holds at most 10 characters, the longest length validateName accepts.
        TextField nameTf = new TextField(LocalizedText.nameLabel.toString(), "", 10, TextField.ANY);
        scoreForm.append(nameTf);

        TextField emailTf = new TextField(LocalizedText.emailLabel.toString(), "", 100, TextField.EMAILADDR);
        scoreForm.append(emailTf);

        scoreForm.addCommand(okCommand);
        // Saving happens only when the listener's validation passes, under the rank chosen by
        // checkHighScore.
        scoreForm.setCommandListener(new ScoreSubmitListener(this,
                                                             nameTf, emailTf, rank, scr));
        Display.getDisplay(this).setCurrent(scoreForm);
    }

    public final void showHighScores()
    {
        Displayable currentDisplay = Display.getDisplay(this).getCurrent();
        Form hiscoresForm = new Form(LocalizedText.highScoresLabel.toString());

        // Listing stops at the first missing rank, so ranks after a gap are not shown.
        for (int i = 1; i <= 5; i++)
        {
            String hi = "hi" + i;
            if (!GeneralStore.getInstance().exists(hi))
            {
                break;
            }
            int score = ((Integer) GeneralStore.getInstance().load(hi)).intValue();
            String name = (String) GeneralStore.getInstance().load("hin" + i);

            hiscoresForm.append(new StringItem(i + ". " + name,
                    "Score :    " + score));
        }

        // With no entries, an empty item is added so the form holds at least one item.
        if (hiscoresForm.size() == 0)
        {
            hiscoresForm.append(new StringItem("", ""));
        }

        hiscoresForm.addCommand(okCommand);
        hiscoresForm.setCommandListener(new HighScoreBackListener(this));
        Display.getDisplay(this).setCurrent(hiscoresForm);
    }

    // 1 = valid, -2 = wrong length, -3 = character other than a letter or digit
    private int validateName(String name)
    {
        // Upper-casing first lets lowercase letters pass the A to Z check, e.g. "ab1" returns 1.
        name = name.toUpperCase();
        // Length is checked before characters, so "a!" returns -2, not -3.
        if (name.length() < 3 || name.length() > 10)
        {
            return -2;
        }

        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] >= '0' && chars[i] <= '9')
            {
                continue;
            }

            if ((chars[i] >= 'A' && chars[i] <= 'Z'))
            {
                continue;
            }

            // Anything outside ASCII digits and A to Z, such as a space or an accented letter,
            // returns -3.
            return -3;
        }
        return 1;
    }

    public final void uploadScore()
    {
        // "sd" is "t" while the top score has not been uploaded yet
        if ((uploadThread == null || !uploadThread.isAlive()) && GeneralStore.getInstance().exists("sd")
            && ((String) GeneralStore.getInstance().load("sd")).equals("t"))
        {
            // Always sends the first-rank entry, whatever rank the last saved score had.
            int score = ((Integer) GeneralStore.getInstance().load("hi1")).intValue();
            String name = (String) GeneralStore.getInstance().load("hin1");
            String email = (String) GeneralStore.getInstance().load("hie1");

            uploadThread = new Thread(new ScoreUploadTask(this, score, name, email));
            uploadThread.start();
        }
    }

    /**
     * Sends the score as an HTTP GET with a random number and an MD5 check value computed over
     * fixed strings, the name, the score and that random number. Returns 1 when the response is
     * read to its end without an exception and -1 when any step throws; the content of the
     * response does not affect the result.
     */
    final int postScore(int score, String name, String emailAddr)
    {
        int rand = RandomUtil.nextRandom(100000);
        String hashStr = Md5Digest.hash("GAME_ID" + name +
                                        score + "SECRET_KEY" + rand);

        StringBuffer url = new StringBuffer("http://scores.example/score2003.php");
        url.append("?gid=").append("GAME_ID").append("&player=").append(name);
        url.append("&score=").append(score).append("&email=").append(emailAddr).append("&rand=").append(rand);
        url.append("&check=").append(hashStr);

        HttpConnection connection = null;
        InputStream dataIn = null;
        StringBuffer response = null;

        try
        {
            connection = (HttpConnection) Connector.open(url.toString());
            connection.setRequestMethod(HttpConnection.GET);

            dataIn = connection.openInputStream();
            // getLength is -1 when the server sends no length, in which case the buffer starts
            // with its default capacity.
            long length = connection.getLength();
            if (length > 0)
            {
                response = new StringBuffer((int) length);
            }
            else
            {
                response = new StringBuffer();
            }

            int chr;
            while ((chr = dataIn.read()) != -1)
            {
                response.append((char) chr);
            }

            dataIn.close();
            connection.close();
            return 1;
        }
        catch (Exception exc)
        {
            // On failure both the stream and the connection are closed if they were opened, and
            // errors while closing are ignored.
            try
            {
                if (dataIn != null)
                {
                    dataIn.close();
                }
                if (connection != null)
                {
                    connection.close();
                }
            }
            catch (Exception closeExc)
            {
            }
        }
        return -1;
    }


    /**
     * Runs destroyApp before telling the platform that the MIDlet has ended.
     */
    public final void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void perform(Object sender, Object action)
    {
        // Only events from the menu canvas are handled, and items are matched by identity.
        if (sender == menuCanvas)
        {
            if (action == exitItem)
            {
                quit();
            }
            else if (action == newGameItem)
            {
                startNewGame();
            }
            else if (action == aboutItem)
            {
                showAbout();
            }
            else if (action == helpItem)
            {
                showHelp();
            }
            else if (action == highScoresItem)
            {
                showHighScores();
            }
            else if (action == uploadItem)
            {
                uploadScore();
            }
        }
    }

    /**
     * Static access to the private name check for ScoreSubmitListener.
     */
    static final int validatePlayerName(Tetris tetris, String name)
    {
        return tetris.validateName(name);
    }

    /**
     * Used by ScoreUploadTask to clear the reference after a successful upload; returns the value
     * it set.
     */
    static final Thread setUploadThread(Tetris tetris, Thread thread)
    {
        tetris.uploadThread = thread;
        return thread;
    }
}
