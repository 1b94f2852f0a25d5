import java.util.Vector;
import java.util.function.BooleanSupplier;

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
    /**
     * Milliseconds.
     */
    static final long BOUND = 5000;

    Dictionary midlet;

    @Before
    public void start() throws InterruptedException
    {
        // With the system class loader, the running MIDlet is the test's own Dictionary class, so
        // the cast holds.
        Headless.main(new String[] {"--usesystemclassloader", "Dictionary"});
        midlet = (Dictionary)MIDletBridge.getCurrentMIDlet();
        // Waits until the first screen is set.
        waitForChange(null, BOUND);
    }

    Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    // MicroEmulator acts a moment later, on its own thread: wait, with a bound, until done holds
    static void waitUntil(BooleanSupplier done, long bound) throws InterruptedException
    {
        long end = System.currentTimeMillis() + bound;
        // On timeout it returns quietly, and the caller's assertions report the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    Displayable waitForChange(Displayable before, long bound) throws InterruptedException
    {
        // Compares by identity; if the screen never changes, the same one is returned after the
        // bound.
        waitUntil(() -> current() != before, bound);
        return current();
    }

    // The command that the phone's soft buttons offer under this label; null if none
    static Command softButton(String label)
    {
        Vector buttons = DeviceFactory.getDevice().getSoftButtons();
        for (int i = 0; i < buttons.size(); i++) {
            Command c = ((SoftButton)buttons.elementAt(i)).getCommand();
            // Soft buttons with no command assigned are skipped.
            if (c != null && c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    // Gives c to the current screen's listener, as the phone does when the user picks it
    Displayable command(Command c, long bound) throws InterruptedException
    {
        Displayable before = current();
        // A screen that listens for itself gets the command, and any other screen leaves it to the
        // MIDlet.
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
        // Writes the text straight into the box, as if typed.
        midlet.mainMenu.setString(text);
        return command(Dictionary.TRANSLATE_CMD);
    }
}
