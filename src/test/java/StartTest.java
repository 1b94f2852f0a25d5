/*
 * Checks start and exit: the first screen is the text box for a word's beginning, and the quit
 * command offered on the soft buttons ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends MidletTest
{
    @Test
    public void firstScreenIsTheWordPrefixTextBox()
    {
        Displayable screen = current();
        assertSame(midlet.mainMenu, screen);
        assertEquals("Начало слова", screen.getTitle());
    }

    @Test
    public void quitEndsTheMidlet() throws InterruptedException
    {
        // The emulator fills the soft buttons on its own thread after start, so the label is
        // polled for before the command is read.
        waitUntil(() -> softButton("Выход") != null, BOUND);
        Command quit = softButton("Выход");
        assertNotNull(quit);
        midlet.commandAction(quit, current());
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet, BOUND);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
