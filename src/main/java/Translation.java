/**
 * Holds a headword, its language, and translation entry numbers.
 */
class Translation
{
    String word;
    int[] index;
    int lang;

    Translation(String word, int[] index, int lang)
    {
        this.word = word;
        this.index = index;
        this.lang = lang;
    }
}
