/*
 * Starts the application once. On the first startApp it shows a loading form, builds a warning
 * form that has an Exit command, and then tries to put the game canvas on screen. If that throws,
 * the warning form is shown instead. The started flag keeps later startApp calls, such as a resume
 * after a pause, from rebuilding either form. Both the Exit command and destroyApp end the
 * application through notifyDestroyed.
 */
package system;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class StartClass extends MIDlet implements CommandListener
{
    private StartClass instance = null;
    private Display display = null;
    private boolean started = false;
    private final Form loadingForm = new Form("");
    private final Form warningForm = new Form("");
    private final Command exitCommand;

    public StartClass()
    {
        @SuppressWarnings("unused")
        Alert t = new Alert("", "", null, AlertType.ERROR);
        exitCommand = new Command("Wyjście", Command.EXIT, 1);
        instance = this;
        // display is fetched in the constructor, so getDisplayInstance returns it even before
        // startApp has run.
        display = Display.getDisplay(instance);
    }

    public Display getDisplayInstance()
    {
        return display;
    }

    @Override
    public void startApp()
    {
        // Without this guard, each resume would append the same text to both forms again and would
        // build a new canvas.
        if (!started)
        {
            loadingForm.append("Loading....");
            // The loading form goes up first, so something is on screen while the canvas is built.
            Display.getDisplay(instance).setCurrent(loadingForm);
            warningForm.append("Uwaga! Wystąpił problem z uruchomieniem aplikacji. Zgłoś problem do sprzedawcy tego programu");
            warningForm.addCommand(exitCommand);
            warningForm.setCommandListener(this);
            try
            {
                display.setCurrent(new GameCanvas(instance));
            }
            catch (Exception e)
            {
                // The canvas could not be created or shown, so the warning with its Exit command
                // takes its place.
                display.setCurrent(warningForm);
            }
            // This is set even when the canvas failed, so the warning form is not rebuilt on the
            // next start.
            started = true;
        }
    }

    @Override
    public void destroyApp(boolean unconditional)
    {
        this.notifyDestroyed();
    }

    @Override
    public void pauseApp()
    {
    }

    public void commandAction(Command cmd, Displayable disp)
    {
        if (cmd == exitCommand)
        {
            this.notifyDestroyed();
        }

    }
}
