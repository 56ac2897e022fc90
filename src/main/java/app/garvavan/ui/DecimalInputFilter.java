/*
 * Accepts an edit to a text field only if the current text, with the new characters added at its
 * end, matches the given pattern and the edit happens at the end of the text.
 */
package app.garvavan.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DecimalInputFilter implements InputFilter {
    public final Pattern pattern;
    public DecimalInputFilter(final Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final CharSequence filter(final CharSequence source,
                                     final int start,
                                     final int end,
                                     final Spanned dest,
                                     final int dstart,
                                     final int dend) {
        final String appendedText = dest.toString() + source.toString();
        final Matcher matcher = pattern.matcher(appendedText);
        // Returning null keeps the change and an empty string drops the inserted text. For
        // example, dest 12 plus a dot gives 12. and is accepted, while dest 0 plus 5 gives 05 and
        // is dropped. A deletion already has an empty source, so it goes through either way.
        return matcher.matches() && dstart >= dest.length() ? null : "";
    }
}
