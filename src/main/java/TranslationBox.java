/*
 * Shows the translated text of one headword under that word as title, and returns to its parent
 * screen on any command. The lookup runs inside the constructor, before the form becomes current.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class TranslationBox extends Form implements CommandListener
{
    Dictionary dictionary;
    Displayable parent;

    TranslationBox(Dictionary dictionary, Displayable parent, Translation translation) {
        super(translation.word);
        this.dictionary = dictionary;
        this.parent = parent;
        append(new StringItem(null, dictionary.getTranslation(translation)));
        setCommandListener(this);
        addCommand(Dictionary.BACK_CMD);
        Display.getDisplay(dictionary).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Back is the only command added, so every command returns.
        Display.getDisplay(dictionary).setCurrent(parent);
    }
}
