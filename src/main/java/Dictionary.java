/*
 * Runs a two-language pocket dictionary on a MIDP phone. The user types the start of a word,
 * matching headwords are read from packed volume resources, and their translations are decoded
 * from the other language's volumes. The constructor loads a per-language table of volume
 * boundaries from the index resources. Both lookups binary-search that table to pick a volume
 * file, read it whole into one shared buffer, then walk its front-coded entries in order. Results
 * go to a list screen, a translation screen, or an alert when nothing is found.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class Dictionary extends MIDlet implements CommandListener
{
    /**
     * Text entry for the word prefix; it is the start screen and the parent the other screens
     * return to.
     */
    TextBox mainMenu;

    /**
     * Shared by every screen, which compare incoming commands against these same objects by
     * reference.
     */
    static Command QUIT_CMD = new Command("Выход", Command.EXIT, 2);
    static Command BACK_CMD = new Command("Назад", Command.BACK, 2);
    static Command TRANSLATE_CMD = new Command("Перевод", Command.ITEM, 1);

    /**
     * ENG and RUS index the volumes, nVolumes and LANGUAGE arrays; 1 - lang switches between them.
     */
    final static int ENG = 0;
    final static int RUS = 1;

    final static String[] LANGUAGE = { "eng", "rus" };

    /**
     * Caps the input box and also splits a shared-prefix count byte (32 or less) from a letter
     * byte in packed entries.
     */
    final static int MAX_LENGTH = 32;
    /**
     * Size of the shared buffer; a longer volume file is read only up to this many bytes.
     */
    final static int MAX_FILE_SIZE = 16*1024;
    /**
     * Most distinct headwords getSelection returns.
     */
    final static int SELECTION_LIMIT = 32;

    /**
     * Per language, volumes sorted by last word; nVolumes holds how many buildIndex filled in.
     */
    Volume[][] volumes;
    int[] nVolumes;
    /**
     * Reused by both lookups to hold one whole volume file, so each lookup overwrites what the
     * previous one read.
     */
    byte[]buf = new byte[MAX_FILE_SIZE];

    /**
     * Lower-bound binary search returning the first volume whose last word is not below word, or
     * nVolumes when word is beyond all of them. Example: lasts apple, melon, zebra and word kiwi
     * give 1.
     */
    int findVolume(int lang, String word)
    {
        int l = 0;
        int r = nVolumes[lang];
        while (l < r) {
            int m = (l+r) >> 1;
            if (word.compareTo(volumes[lang][m].last) > 0) {
                l = m+1;
            } else {
                r = m;
            }
        }
        return r;
    }

    /**
     * Same lower bound over entry numbers, where Volume.index is the number of a volume's last
     * entry: with indexes 99 and 199, entry 150 gives volume 1.
     */
    int findVolume(int lang, int index)
    {
            int l = 0;
            int r = nVolumes[lang];
            while (l < r) {
                int m = (l+r) >> 1;
                if (index > volumes[lang][m].index) {
                    l = m+1;
                } else {
                    r = m;
                }
            }
            return r;
    }

    public Dictionary() throws IOException
    {
        // Both languages are indexed before any lookup can run, and a read failure propagates out
        // of the constructor.
        volumes = new Volume[2][];
        nVolumes = new int[2];
        buildIndex(ENG, "/eng.idx");
        buildIndex(RUS, "/rus.idx");
        mainMenu = new TextBox("Начало слова", "", MAX_LENGTH, 0);
        mainMenu.addCommand(TRANSLATE_CMD);
        mainMenu.addCommand(QUIT_CMD);
    }

    protected void destroyApp(boolean unconditional)
    {
        mainMenu = null;
    }

    protected void pauseApp() {}

    /**
     * The listener is attached on each start, so every input-screen command reaches commandAction.
     */
    protected void startApp()
    {
        Display.getDisplay(this).setCurrent(mainMenu);
        mainMenu.setCommandListener(this);
    }

    // Negative bytes are Cyrillic letters in a compact single-byte encoding
    static String unpackString(byte[] buf, int offs, int len)
    {
        char[] s = new char[len];
        for (int i = 0; i < len; i++) {
            byte c = buf[offs+i];
            // Other negative bytes map arithmetically: 0xC0 gives (0x40 - 48) = 16, so 0x400 | 16
            // = 0x410; two byte values are special-cased, and non-negative bytes are used as the
            // character itself.
            s[i] = (char)(c < 0
                 ? c == (byte)0xA8 ? 0x401 : c == (byte)0xB8 ? 0x451 : 0x400 | ((c & 127) - '0')
                 : c);
        }
        return new String(s);
    }

    static String unpackString(byte[] buf)
    {
        return unpackString(buf, 0, buf.length);
    }

    /**
     * Reads records of a length byte, that many packed bytes for a volume's last word, and a
     * big-endian short for its last entry number; EOFException ends the loop and copies the
     * records into the array.
     */
    private void buildIndex(int lang, String fileName) throws IOException
    {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(fileName));
        Vector vector = new Vector();
        try {
            while (true) {
                byte[] buf = new byte[in.readByte()];
                in.readFully(buf);
                Volume volume = new Volume();
                volume.last = unpackString(buf);
                // Masking keeps numbers from 32768 to 65535 positive.
                volume.index = in.readShort() & 0xffff;
                vector.addElement(volume);
            }
        } catch (EOFException x) {
            in.close();
            int n = vector.size();
            volumes[lang] = new Volume[n];
            for (int i = 0; i < n; i++) {
                volumes[lang][i] = (Volume)vector.elementAt(i);
            }
            nVolumes[lang] = n;
        }
    }

    /**
     * Decodes each entry number in translation.index from the opposite language; one number
     * returns the bare word, several return numbered lines such as 1. x and 2. y, and a read
     * failure returns null.
     */
    public String getTranslation(Translation translation)
    {
        try {
            int lang = 1 - translation.lang;
            StringBuffer translate = new StringBuffer();
            for (int i = 0; i < translation.index.length; i++) {
                int j = translation.index[i];
                int volumeNo = findVolume(lang, j);
                InputStream in = getClass().getResourceAsStream(LANGUAGE[lang] + '.' + (volumeNo+1));
                // Reads until end of stream or until the buffer is full, when the requested length
                // reaches zero and read returns zero.
                for (int size = 0, n; (n = in.read(buf, size, MAX_FILE_SIZE - size)) > 0;) {
                    size += n;
                }
                in.close();
                String text = null;
                // Turns the entry number into a position within the file and seeds text with the
                // previous volume's last word, with which the file's first entry may share a
                // prefix. Example: previous index 99 turns 150 into 50.
                if (volumeNo > 0) {
                    j -= volumes[lang][volumeNo-1].index+1;
                    text = volumes[lang][volumeNo-1].last;
                }
                // Entries share a prefix with the previous one, so walk up to entry j
                for (int offs = 0;;) {
                    // Each entry is a length byte, then len packed bytes whose first byte doubles
                    // as prefixLen, then a two-byte reference skipped here.
                    int len = buf[offs++] & 0xff;
                    int prefixLen = buf[offs] & 0xff;
                    String word = unpackString(buf, offs, len);
                    offs += len + 2;
                    // After apple, bytes 3, l, y with len 3 give app + ly = apply; a first byte
                    // above 32 is a letter, so the word stands whole.
                    if (len > 0 && prefixLen <= MAX_LENGTH) {
                        word = text.substring(0, prefixLen) + word.substring(1);
                    }
                    text = word;
                    // Stops after j+1 entries, so position 0 decodes only the first entry.
                    if (--j < 0) {
                        break;
                    }
                }
                if (translation.index.length == 1) {
                    return text;
                } else {
                    translate.append(Integer.toString(i+1));
                    translate.append(". ");
                    translate.append(text);
                    translate.append('\n');
                }
            }
            return translate.toString();
        } catch (IOException x) {
            x.printStackTrace();
            return null;
        }
    }

    /**
     * Collects headwords from the prefix onward, grouping repeated headwords into one Translation
     * whose index lists every reference; a read failure returns what was gathered so far.
     */
    public Vector getSelection(String prefix)
    {
        boolean found = false;
        Vector selection = new Vector();
        int lang = ENG;
        // Any character above z selects Russian, so a Cyrillic prefix searches the RUS volumes.
        for (int i = prefix.length(); --i >= 0;) {
            if (prefix.charAt(i) > 'z') {
                lang = RUS;
                break;
            }
        }
        try {
            Translation translation = null;
        loop:
            for (int i = findVolume(lang, prefix); i < nVolumes[lang]; i++) {
                InputStream in = getClass().getResourceAsStream(LANGUAGE[lang] + '.' + (i+1));
                int size = 0;
                for (int n; (n = in.read(buf, size, MAX_FILE_SIZE - size)) > 0;) {
                    size += n;
                }
                in.close();
                String text = i > 0 ? volumes[lang][i-1].last : null;
                for (int offs = 0; offs < size;) {
                    int len = buf[offs++] & 0xff;
                    int prefixLen = buf[offs] & 0xff;
                    String word = unpackString(buf, offs, len);
                    offs += len;
                    // Big-endian unsigned 16-bit entry number in the other language.
                    int ref = ((buf[offs] & 0xff) << 8) | (buf[offs+1] & 0xff);
                    offs += 2;
                    if (len > 0 && prefixLen <= MAX_LENGTH) {
                        word = text.substring(0, prefixLen) + word.substring(1);
                    }
                    // Words sorting before the prefix are skipped; after a match, the first
                    // non-matching word ends the whole search. If nothing matches, found stays
                    // false and following words are collected up to the limit.
                    if (word.compareTo(prefix) >= 0) {
                        if (word.startsWith(prefix)) {
                            found = true;
                        } else if (found) {
                            break loop;
                        }
                        // A word equal to the previous one is a repeated headword, so its
                        // reference joins the last Translation instead of a new item.
                        if (word.equals(text)) {
                            int[] newIndex = new int[translation.index.length + 1];
                            System.arraycopy(translation.index, 0, newIndex, 0, translation.index.length);
                            newIndex[newIndex.length-1] = ref;
                            translation.index = newIndex;
                        } else {
                            // Checked before adding, so at most 32 distinct words are returned.
                            if (selection.size() == SELECTION_LIMIT) {
                                break loop;
                            }
                            translation = new Translation(word, new int[] {ref}, lang);
                            selection.addElement(translation);
                        }
                    }
                    text = word;
                }
            }
        } catch (IOException x) {
            x.printStackTrace();
        }
        return selection;
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == QUIT_CMD) {
            destroyApp(true);
            notifyDestroyed();
        } else {
            // Lowercased before searching; an empty input does nothing.
            String prefix = mainMenu.getString().toLowerCase();
            if (prefix.length() != 0) {
                // The search runs synchronously in this callback; the title and the lowercased
                // prefix are restored after it.
                mainMenu.setTitle("Минуточку");
                mainMenu.setString("Идёт поиск...");
                Vector selection = getSelection(prefix);
                switch (selection.size()) {
                  case 0:
                    Alert alert = new Alert(prefix, "Нет вариантов", null, AlertType.ERROR);
                    // Stays until dismissed, then shows the input screen again.
                    alert.setTimeout(Alert.FOREVER);
                    Display.getDisplay(this).setCurrent(alert, mainMenu);
                    break;
                  // A single candidate equal to the typed word opens its translation directly;
                  // otherwise control falls through to the list.
                  case 1:
                    if (((Translation)selection.firstElement()).word.equals(prefix)) {
                        new TranslationBox(this, mainMenu, (Translation)selection.firstElement());
                        break;
                    }
                  default:
                    new PrefixList(this, mainMenu, selection);
                    break;
                }
                mainMenu.setTitle("Начало слова");
                mainMenu.setString(prefix);
            }
        }
    }

    /**
     * last is the final word of a volume file and index the number of its final entry, both read
     * from the index resource.
     */
    class Volume
    {
        String last;
        int index;
    }
}
