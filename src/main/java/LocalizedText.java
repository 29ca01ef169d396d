/**
 * Holds every user-visible string of the game in two languages and picks one per call to toString
 * from a single static language setting. Each constant is built during class initialisation, when
 * it reads an optional override for each language from the application properties through the
 * Tetris instance and falls back to the built-in text. Because the texts are chosen at toString
 * time, callers that convert a constant early, such as menu labels, keep the language that was set
 * at that moment.
 */
public class LocalizedText
{
	 /**
	  * The third argument is the property key; the second-language override uses the same key with
	  * "_L2" appended.
	  */
	 public static final LocalizedText exitLabel = new LocalizedText("Exit", "Konec","Exit");
	 public static final LocalizedText exitDescription = new LocalizedText("Exit the application", "Ukonci aplikaci","ExitDesc");
	 public static final LocalizedText backLabel = new LocalizedText("Back", "Zpet","Back");
	 public static final LocalizedText okLabel = new LocalizedText("OK", "Budiz", "OK");
	 public static final LocalizedText menuLabel = new LocalizedText("Menu", "Menu", "Menu");
	 public static final LocalizedText openLabel = new LocalizedText("Open", "Otevrit", "Open");
	 public static final LocalizedText deleteLabel = new LocalizedText("Delete", "Smazat", "Delete");
	 public static final LocalizedText cancelLabel = new LocalizedText("Cancel", "Zrusit", "Cancel");
	 public static final LocalizedText scoreLabel = new LocalizedText("Score", "Skore",  "Score");
	 public static final LocalizedText infoLabel = new LocalizedText("Info", "Informace", "Info");
	  public static final LocalizedText cancelGameQuestion = new LocalizedText("Destroy the current game ?","Zrusit aktualni hru ?","CancelGame");

	 public static final LocalizedText nameLabel = new LocalizedText("Name", "Jmeno", "Name");
	 public static final LocalizedText emailLabel = new LocalizedText("E-mail", "E-mailova adresa", "Email");
	 public static final LocalizedText nextLabel = new LocalizedText("Next", "Dalsi", "Next");
	 public static final LocalizedText gameOverLabel = new LocalizedText("Game Over", "Konec Hry", "GameOver");
	  public static final LocalizedText newGameLabel = new LocalizedText("New Game", "Nova hra", "NewGame");
	  public static final LocalizedText newGameDescription = new LocalizedText("Start a new game", "Spustit novou hru", "NewGameDesc");
	  public static final LocalizedText aboutLabel = new LocalizedText("About game", "O hre", "About");
	  public static final LocalizedText aboutDescription = new LocalizedText("Show game information", "Zobrazit informace o hre", "AboutDesc");
	  /**
	   * This title uses the same property key as aboutDescription, so one property value overrides
	   * both texts.
	   */
	  public static final LocalizedText cocktailtrisTitle = new LocalizedText("Cocktailtris","Cocktailtris","AboutDesc");
	  public static final LocalizedText aboutCredits = new LocalizedText("Created for Cocktail Game 2003. (c) 2003 Jan Novak, all rights reserved","Vytvoreno pro soutez Cocktail Game 2003. (c) 2003 Jan Novak, vsechna prava vyhrazena","AboutDesc1");
	  public static final LocalizedText helpLabel = new LocalizedText("Help", "Napoveda", "Help");
	  public static final LocalizedText helpDescription = new LocalizedText("Show help to the game", "Zobrazit napovedu ke hre", "HelpDesc");
	  public static final LocalizedText helpBody = new LocalizedText("Mix as many cocktails as you can in the popular tetris like game. Not only you have to assembly the blocks into lines, also try to line colors so that they form resources for a cocktail. Use cursor keys to move the blocks.","Namichejte co nejvic koktejlu ve hre podobne znamenu tetrisu ! Nejen ze je potreba skladat kostky, tak aby do sebe zapadaly, ale take je treba aby radky tvorily suroviny pro koktejly. Kurzorove klavesy - pohyb kostky.","HelpBody");
	  public static final LocalizedText cocktailsHeading = new LocalizedText("Cocktails:","Koktejly:","HelpCocktail");
	  public static final LocalizedText cocktailLongDream = new LocalizedText("Long dream : 2 shots of juice, 1 shot of herbal liqueur, grenadine  ","Dlouhy sen : 2 dily stavy, 1 dil bylinneho likeru, 1 dil grenadiny  ","HelpCocktail1");
	  public static final LocalizedText cocktailBeMa = new LocalizedText("BeMa : 1 shot of herbal liqueur, 1 shot of magister, 1 shot of juice, grenadine  ","BeMa : 1 dil bylinneho likeru, 1 dil magistra, 1 dil stavy, grenadina  ","HelpCocktail2");
	  public static final LocalizedText cocktailHighVoltage = new LocalizedText("High Voltage : 2 shots of magister, 1 shot of juice, grenadine  ","High Voltage : 2 dily magistra, 1 dil stavy, grenadina  ","HelpCocktail3");
	  public static final LocalizedText cocktailMargarita = new LocalizedText("Margarita : 2 shots of tequilla, 1 shot of juice  ","Margarita : 2 dily tequily, 1 dil stavy  ", "HelpCocktail4");
	  public static final LocalizedText cocktailRedLips = new LocalizedText("Red lips : 1 shot of herbal liqueur, 1 shot of juice, grenadine  ","Rude rty : 1 dil bylinneho likeru, 1 dil stavy, grenadina  ","HelpCocktail5");
	  public static final LocalizedText cocktailVolcano = new LocalizedText("Volcano : 1 shot of tequilla, 1 shot of lemonade","Volcano : 1 dil tequily, 1 dil limonady","HelpCocktail6");
	  public static final LocalizedText highScoresLabel = new LocalizedText("High Scores","Nejvyssi skore","HiScore");
	  public static final LocalizedText newHighScoreLabel = new LocalizedText("New high score","Nove nejvyssi skore","HiScoreNew");
	  public static final LocalizedText highScoresDescription = new LocalizedText("Show the High Scores table","Ukaze tabulku nejvyssich skore","HiScoreDesc");
	  public static final LocalizedText uploadScoreLabel = new LocalizedText("Upload High Score","Odeslat nejv. skore","HiScorePost");
	  public static final LocalizedText uploadScoreDescription = new LocalizedText("Uploads High Score to the server using GPRS data transfer", "Odesle nejvyssi skore na server pomoci GPRS datoveho prenosu","HiScorePostDesc");
	  public static final LocalizedText uploadSuccessMessage = new LocalizedText("High Score uploaded successfuly", "Nejvyssi skore bylo uspesne odeslano na server","HiScoreSuccess");
	  public static final LocalizedText uploadFailureMessage = new LocalizedText("High Score can't be uploaded at this time", "Nejvyssi skore neni mozne v tento okanzik odeslat","HiScoreFailure");


  	/**
  	 * The language names are texts themselves, so a language chooser can show them in the current
  	 * language.
  	 */
  	public static final LocalizedText englishLabel = new LocalizedText("English", "Anglicky", "Languague1");
  	public static final LocalizedText czechLabel = new LocalizedText("Czech", "Cesky", "Languague2");

  	/**
  	 * Shared by all instances: 0 selects the English text and any other value selects the second
  	 * language.
  	 */
  	private static int language;
  	private final String englishText;
  	private final String czechText;

  	// application properties named propertyName and propertyName + "_L2" override the built-in texts
  	private LocalizedText(String english, String czech, String propertyName)
  	{
  		// With a null property name the built-in texts are used as given and no properties are
  		// read.
  		if (propertyName == null)
  		{
  			englishText = english;
  			czechText = czech;
  		}
  		else
  		{
			// Reused for both lookups; each finally assigns its field from whatever text holds at
			// that point.
			String text = null;
  			try
  			{
	  			// If the Tetris instance does not exist yet when this class is initialised, the
	  			// call throws and the catch falls back to the built-in text.
	  			text = Tetris.getInstance().getAppProperty(propertyName);
  			}
  			catch (Exception exc)
  			{
              	text = english;
  			}
  			finally
  			{
              	// A property that is absent yields null, which also falls back, so both final
              	// fields are always assigned.
              	englishText = text != null ? text : english;
  			}

  			try
  			{
	  			// Looks up the second-language override, e.g. "Exit_L2" for the exit label.
	  			text = Tetris.getInstance().getAppProperty(propertyName + "_L2");
  			}
  			catch (Exception exc)
  			{
              	text = czech;
  			}
  			finally
  			{
              	// Same fallback as the English text: a failing or null lookup keeps the built-in
              	// second-language text.
              	czechText = text != null ? text : czech;
  			}
  		}
  	}

  	/**
  	 * Affects every constant at once, because the choice is made in toString rather than stored
  	 * per text.
  	 */
  	public static final void setLanguage(int lang)
  	{
  		language = lang;
  	}

  	/**
  	 * Reads the shared language on each call, so the result changes when setLanguage is called
  	 * later.
  	 */
  	public final String toString()
  	{
  		return language == 0
  				? englishText : czechText;
  	}
}
