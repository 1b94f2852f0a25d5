import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Shared harness: starts the MIDlet afresh in MicroEmulator with no window, as the emulator does,
 * and drives it only through its own commands.
 */
public abstract class MidletTest
{
    static final long BOUND = 5000;

    Dictionary midlet;

    @Before
    public void start() throws InterruptedException
    {
        Headless.main(new String[] {"--usesystemclassloader", "Dictionary"});
        midlet = (Dictionary)MIDletBridge.getCurrentMIDlet();
        waitForChange(null, BOUND);
    }

    Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    // MicroEmulator applies setCurrent a moment later: wait, with a bound, for the screen to change
    Displayable waitForChange(Displayable before, long bound) throws InterruptedException
    {
        long end = System.currentTimeMillis() + bound;
        while (current() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return current();
    }

    // The command that the phone's soft buttons offer under this label, waited for with a bound; null if none
    Command offered(String label) throws InterruptedException
    {
        long end = System.currentTimeMillis() + BOUND;
        do {
            Vector buttons = DeviceFactory.getDevice().getSoftButtons();
            for (int i = 0; i < buttons.size(); i++) {
                Command c = ((SoftButton)buttons.elementAt(i)).getCommand();
                if (c != null && c.getLabel().equals(label)) {
                    return c;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    // Gives c to the current screen's listener, as the phone does when the user picks it
    Displayable command(Command c, long bound) throws InterruptedException
    {
        Displayable before = current();
        CommandListener listener = before instanceof CommandListener ? (CommandListener)before : midlet;
        listener.commandAction(c, before);
        return waitForChange(before, bound);
    }

    Displayable command(Command c) throws InterruptedException
    {
        return command(c, BOUND);
    }

    Displayable translate(String text) throws InterruptedException
    {
        midlet.mainMenu.setString(text);
        return command(Dictionary.TRANSLATE_CMD);
    }
}
