/*
 * Sorts a character into kana, Latin letters, digits or anything else by checking fixed Unicode
 * ranges. Both hiragana and katakana count as kana, and both half-width and full-width forms are
 * covered.
 */
package app.contact;

public enum NameCategory {
    KANA,
    ALPHABET,
    NUMBER,
    OTHERS;

    /**
     * For example, the full-width 'Ｂ' yields ALPHABET, and a kanji falls outside every range and
     * yields OTHERS.
     */
    public static NameCategory classify(char ch) {
        if (   ch >= 'ぁ' && ch <= 'ゖ'
                || ch >= 'ァ' && ch <= 'ヶ'
                || ch >= 'ｦ' && ch <= 'ﾟ') {
            return KANA;
        } else if (   ch >= 'a' && ch <= 'z'
                || ch >= 'A' && ch <= 'Z'
                || ch >= 'ａ' && ch <= 'ｚ'
                || ch >= 'Ａ' && ch <= 'Ｚ') {
            return ALPHABET;
        } else if (   ch >= '0' && ch <= '9'
                || ch >= '０' && ch <= '９') {
            return NUMBER;
        } else {
            return OTHERS;
        }
    }
}
