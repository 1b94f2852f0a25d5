/*
 * Shows the candidate headwords from a search as an implicit list and opens a translation screen
 * for the chosen one. Back drops the candidates and returns to the screen that opened the list,
 * and the list makes itself current as soon as it is built.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class PrefixList extends List implements CommandListener
{
    Dictionary dictionary;
    Displayable parent;
    Vector selection;

    PrefixList(Dictionary dictionary, Displayable parent, Vector selection) {
        super("Выберите (и ждите):", List.IMPLICIT);
        this.dictionary = dictionary;
        this.parent = parent;
        this.selection = selection;
        for (int i = 0, n = selection.size(); i < n; i++) {
            // Items follow selection order, so a list position is also the index into selection.
            append(((Translation)selection.elementAt(i)).word, null);
        }
        setCommandListener(this);
        addCommand(Dictionary.BACK_CMD);
        Display.getDisplay(dictionary).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == Dictionary.BACK_CMD) {
            selection = null;
            Display.getDisplay(dictionary).setCurrent(parent);
        } else {
            // A negative index means nothing is chosen and is ignored.
            int index = getSelectedIndex();
            if (index >= 0) {
                // This list is the parent, so Back from the translation returns here.
                new TranslationBox(dictionary, this, (Translation)selection.elementAt(index));
            }
        }
    }
}
