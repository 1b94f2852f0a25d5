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
        Command quit = offered("Выход");
        assertNotNull(quit);
        midlet.commandAction(quit, current());
        long end = System.currentTimeMillis() + BOUND;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
