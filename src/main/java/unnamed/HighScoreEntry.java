/*
 * Holds one high-score row: a player name, a score and a flag marking the row to highlight.
 */
package unnamed;

public final class HighScoreEntry
{

    public String name = "";
    public int score = 0;
    public boolean highlight = false;

    public HighScoreEntry(String name, int score, boolean highlight)
    {
        this.name = name;
        this.score = score;
        this.highlight = highlight;
    }
}
