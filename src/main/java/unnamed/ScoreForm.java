/*
 * A form that shows a finished score and asks for a name of up to three characters, prefilled with
 * the last name entered while the application runs. On OK, it stores the trimmed name in a static
 * field, passes it with the score, level and mode to the game screen's addScore, and puts the
 * canvas back on screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ScoreForm extends Form implements CommandListener
{

    private static String lastName = "";
    /**
     * The maximum size is 3, and constraint 0 is TextField.ANY.
     */
    private final TextField nameField = new TextField("Your name", "", 3, 0);
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private int score = 0;
    private int level = 0;
    private int mode = 0;

    public ScoreForm(int score, int level, int mode)
    {
        super("Score");
        this.score = score;
        this.level = level;
        this.mode = mode;
        this.append("Score: " + score);
        this.nameField.setString(lastName);
        this.append(this.nameField);
        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == this.okCommand)
        {
            // The name is kept before the score is added, so the next ScoreForm starts with it.
            lastName = this.nameField.getString().trim();
            Screens.getGameScreen().addScore(lastName, this.score, this.level, this.mode);
            GameCanvas.instance.showCanvas();
        }
    }
}
