import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StartTest extends MidletTest
{
    @Test
    public void firstScreenIsTheWordPrefixTextBox()
    {
        Displayable screen = current();
        assertSame(midlet.mainMenu, screen);
        assertEquals("Начало слова", screen.getTitle());
    }
}
