/**
 * Groups English text constants for commands, the word prompt, search progress, the empty-result
 * notice and the selection title.
 */
public class Locale
{
    static final String EXIT = "Exit";
    static final String BACK = "Back";
    static final String TRANSLATE = "Translate";
    static final String PREFIX = "Word prefix";
    static final String ONE_MINUTE = "One minute";
    static final String SEARCHING = "Searching...";
    static final String NO_VARIANTS = "No variants";
    static final String SELECT_WORD = "Select word";
}
