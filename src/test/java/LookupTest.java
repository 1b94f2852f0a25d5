import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class LookupTest extends MidletTest
{
    static String text(Displayable box)
    {
        return ((StringItem)((Form)box).get(0)).getText();
    }

    static String words(Displayable list)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < ((List)list).size(); i++) {
            s.append(((List)list).getString(i)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void englishWordShowsItsTranslations() throws InterruptedException
    {
        Displayable box = translate("CAT");
        assertEquals("cat", box.getTitle());
        assertEquals("1. кот\n2. кошка\n", text(box));
        assertSame(midlet.mainMenu, command(Dictionary.BACK_CMD));
        assertEquals("собака", text(translate("dog")));
    }

    @Test
    public void prefixListsWordsToChooseFrom() throws InterruptedException
    {
        Displayable list = translate("ca");
        assertEquals("car card care cat", words(list));
        ((List)list).setSelectedIndex(3, true);
        Displayable box = command(List.SELECT_COMMAND);
        assertEquals("cat", box.getTitle());
        assertEquals("1. кот\n2. кошка\n", text(box));
        assertSame(list, command(Dictionary.BACK_CMD));
        assertSame(midlet.mainMenu, command(Dictionary.BACK_CMD));
        assertEquals("ca", midlet.mainMenu.getString());
    }

    @Test
    public void russianWordShowsEnglish() throws InterruptedException
    {
        Displayable box = translate("окно");
        assertEquals("окно", box.getTitle());
        assertEquals("window", text(box));
    }

    @Test
    public void nothingFound() throws InterruptedException
    {
        midlet.mainMenu.setString("");
        assertSame(midlet.mainMenu, command(Dictionary.TRANSLATE_CMD, 1000));
        assertEquals("dog fir fish hedgehog house milk moon sun table tree water window word",
                     words(translate("cb")));
        command(Dictionary.BACK_CMD);
        Displayable alert = translate("zzz");
        assertEquals("Нет вариантов", ((Alert)alert).getString());
    }
}
