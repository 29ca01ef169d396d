/*
 * Saves a new high-score entry when the entry form's command fires, but only when the name passes
 * the game's validation and the e-mail text has at least four characters; otherwise nothing
 * happens and the form stays on screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

class ScoreSubmitListener implements CommandListener
{
    private final TextField nameField;
    private final TextField emailField;
    private final int rank;
    private final int score;
    private final Tetris owner;

    ScoreSubmitListener(Tetris owner, TextField nameField, TextField emailField, int rank, int score)
    {
        this.owner = owner;
        this.nameField = nameField;
        this.emailField = emailField;
        this.rank = rank;
        this.score = score;
    }

    public final void commandAction(Command c, Displayable s)
    {

        // A valid name is 3 to 10 letters or digits after upper-casing, e.g. "ab1" passes and
        // "a-b" fails.
        if (Tetris.validatePlayerName(owner, nameField.getString()) == 1
            && emailField.getString().length() >= 4)
        {
            // Score, name and e-mail share the rank number in their keys, e.g. "hi2", "hin2" and
            // "hie2" for rank 2.
            GeneralStore.getInstance().store("hi" + rank, new Integer(score));
            GeneralStore.getInstance().store("hin" + rank, nameField.getString());
            GeneralStore.getInstance().store("hie" + rank, emailField.getString());

            // Only a new first place marks the top score as waiting for upload, by setting "sd" to
            // "t".
            if (rank == 1)
            {
                GeneralStore.getInstance().store("sd", "t");
            }

            Tetris.getInstance().showHighScores();
        }
    }
}
