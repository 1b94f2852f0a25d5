/*
 * Checks the dictionary MIDlet's lookups from end to end through the shared harness. Each test
 * types into the main text box, issues the translate command and inspects the screen that follows:
 * a form of numbered translations, a list of matching words or an alert. The text and words
 * helpers turn those screens into strings for comparison. The last test loads a second copy of
 * Dictionary through a loader whose resource streams yield one byte per read, and expects the same
 * answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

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
        // Assumes a translation screen is a Form whose first item is a StringItem; any other
        // screen fails with a ClassCastException.
        return ((StringItem)((Form)box).get(0)).getText();
    }

    static String words(Displayable list)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < ((List)list).size(); i++) {
            s.append(((List)list).getString(i)).append(' ');
        }
        // The trim drops the trailing space, so an empty list gives "".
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
        // Back retraces the path: from the translation to the same list object, then to the text
        // box, which still holds the typed prefix.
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
        // Empty input should change no screen, so the wait is cut to one second and simply times
        // out on the text box.
        assertSame(midlet.mainMenu, command(Dictionary.TRANSLATE_CMD, 1000));
        assertEquals("dog fir fish hedgehog house milk moon sun table tree water window word",
                     words(translate("cb")));
        command(Dictionary.BACK_CMD);
        Displayable alert = translate("zzz");
        assertEquals("Нет вариантов", ((Alert)alert).getString());
    }

    // A phone's resource stream may hand over fewer bytes than asked for: here one a read
    static class TricklingResources extends URLClassLoader
    {
        TricklingResources()
        {
            // Searches the location the Dictionary classes came from, so findClass can define
            // fresh copies of them.
            super(new URL[] {Dictionary.class.getProtectionDomain().getCodeSource().getLocation()},
                  Dictionary.class.getClassLoader());
        }

        // The MIDlet's own classes are defined here, so that they read their data files from here
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
        {
            synchronized (getClassLoadingLock(name)) {
                // Reusing an already defined class matters, since defining the same name twice in
                // one loader throws LinkageError.
                Class<?> c = findLoadedClass(name);
                try {
                    return c != null ? c : findClass(name);
                } catch (ClassNotFoundException x) {
                    // Names absent from that location, such as platform and emulator classes, go
                    // to the parent.
                    return super.loadClass(name, resolve);
                }
            }
        }

        public InputStream getResourceAsStream(String name)
        {
            return new FilterInputStream(super.getResourceAsStream(name)) {
                public int read(byte[] b, int off, int len) throws IOException
                {
                    // Only the array read is capped, so a reader that expects a full buffer from
                    // one call gets a short read.
                    return super.read(b, off, Math.min(len, 1));
                }
            };
        }
    }

    @Test
    public void dataFilesReadInPieces() throws Exception
    {
        // This Dictionary is a different class from the test's own, so it can't be cast and every
        // call goes through reflection.
        Class<?> dictionary = new TricklingResources().loadClass("Dictionary");
        Object slow = dictionary.getConstructor().newInstance();
        Method getSelection = dictionary.getMethod("getSelection", String.class);
        Vector ca = (Vector)getSelection.invoke(slow, "ca");
        Vector window = (Vector)getSelection.invoke(slow, "окно");
        assertEquals(4, ca.size());
        assertEquals(1, window.size());
        Method getTranslation = dictionary.getMethod("getTranslation", ca.firstElement().getClass());
        assertEquals("1. кот\n2. кошка\n", getTranslation.invoke(slow, ca.lastElement()));
        assertEquals("window", getTranslation.invoke(slow, window.firstElement()));
    }
}
