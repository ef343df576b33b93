/*
 * Turns a name into its sort key in three steps. First, NFKC normalization makes half-width kana
 * full-width before the range test. Next, each katakana character is shifted down to hiragana.
 * Last, the whole string is lower-cased with Locale.ROOT, and characters outside the range pass
 * through unchanged.
 */
package app.contact;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Builds the sort key of a contact name. Half-width forms are widened (NFKC), katakana is folded to
 * hiragana and letters are lower-cased, so "カ", "ｶ" and "か" sort alike in gojuon order and "Abc"
 * sorts with "abc".
 */
public class ReadingConverter {

    public static String toReading(String name) {
        String normalized = Normalizer.normalize(name, Normalizer.Form.NFKC);
        StringBuilder reading = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            // ァ (U+30A1) to ヶ (U+30F6) sit 0x60 above their hiragana forms ぁ to ゖ.
            if (ch >= 'ァ' && ch <= 'ヶ') {
                ch = (char) (ch - 0x60);
            }
            reading.append(ch);
        }
        return reading.toString().toLowerCase(Locale.ROOT);
    }
}
