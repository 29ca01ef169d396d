/**
 * Runs one score upload off the UI thread; on success it marks the top score as sent and clears
 * the owner's upload thread.
 */
class ScoreUploadTask implements Runnable
{
    private final int score;
    private final String playerName;
    private final String playerEmail;
    private final Tetris owner;

    ScoreUploadTask(Tetris owner, int score, String playerName, String playerEmail)
    {
        this.owner = owner;
        this.score = score;
        this.playerName = playerName;
        this.playerEmail = playerEmail;
    }

    public final void run()
    {
        // On failure "sd" stays "t", so a later upload request can try again once this thread has
        // ended.
        if (owner.postScore(score, playerName, playerEmail) == 1)
        {
            // Setting "sd" to "f" stops uploadScore from sending the same top score again.
            GeneralStore.getInstance().store("sd", "f");
            Tetris.setUploadThread(owner, null);
        }
    }
}
