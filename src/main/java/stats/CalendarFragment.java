package stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.e1_2;

import com.kizitonwose.calendarview.CalendarView;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastingViewModel;

import common.ViewModels;
import format.ConstantPrinter;
import format.DateFormatter;
import format.DateParseException;
import format.FractionPrinter;
import format.LetterPrinter;
import format.OffsetPrinter;
import format.ParseContext;
import format.PatternBuilder;
import format.ReducedPrinter;
import format.TextStyle;
import format.ZoneNamePrinter;
import app.listeners.FastListCallback;
import queries.TemporalQuery;
import settings.AppPreferences;
import temporal.ChronoField;
import temporal.LabeledValue;
import time.DayOfWeek;
import time.LocalDate;
import time.YearMonth;
import util.Preconditions;

import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the fasting calendar one month at a time for pro users. Everyone else sees only the
 * blurred placeholder with an upgrade link. The displayed month survives recreation through the
 * "calendarCurrentMonth" bundle key.
 */
public class CalendarFragment extends Fragment {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public FastingViewModel fastViewModel;
    public CalendarView calendarView;
    public android.widget.TextView monthYearText;
    public android.widget.TextView loggedDaysText;
    public android.widget.TextView completedDaysText;
    public android.widget.TextView hoursFastedText;

    public YearMonth currentMonth = YearMonth.now();
    /**
     * This is the earliest month the calendar offers. It is passed to setup as the lower bound.
     */
    public final YearMonth startMonth = YearMonth.of(2016, 1);
    /**
     * endMonth is fixed once, when the fragment is created, so it caps the scrollable range at
     * that month.
     */
    public final YearMonth endMonth = YearMonth.now();
    public HashMap extras = new HashMap<>();

    /**
     * The month is written with YearMonth.toString() and read back in onCreateView with
     * YearMonth.PARSER. The text form and the parser must keep agreeing, or restoring throws.
     */
    @Override
    public final void D(Bundle outState) {
        // Saves the current month.
        outState.putString("calendarCurrentMonth", currentMonth.toString());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_calendar, container, false);

        if (savedInstanceState != null) {
            // Restores the displayed month from the saved state.
            String cal = savedInstanceState.getString("calendarCurrentMonth");
            DateFormatter formatter = YearMonth.PARSER;
            Preconditions.requireNonNull(formatter, "formatter");
            TemporalQuery query = YearMonth.FROM;
            Preconditions.requireNonNull(cal, "text");
            Object month;
            try {
                // The parse runs in three steps: text to context, resolve with the formatter's own
                // resolver style and fields, then query the result as a month.
                ParseContext context = formatter.parseToContext(cal);
                context.resolve(formatter.resolverStyle, formatter.resolverFields);
                month = query.queryFrom(context);
            } catch (DateParseException e) {
                throw e;
            } catch (RuntimeException e) {
                // The echoed text is cut to its first 64 characters plus "...". A 100-character
                // value shows 64 characters and the dots; text of 64 characters or fewer is shown
                // whole.
                String shown = cal.length() > 64 ? cal.subSequence(0, 64).toString() + "..." : cal;
                throw new DateParseException("Text '" + shown + "' could not be parsed: " + e.getMessage(), cal, e);
            }
            this.currentMonth = (YearMonth) month;
        }

        LinearLayout calendar = view.findViewById(R.id.calendarLL);
        FrameLayout blurredCalendar = view.findViewById(R.id.blurredCalendarFL);
        // Exactly one of calendarLL and blurredCalendarFL is made visible, chosen by the pro flag.
        boolean pro = AppPreferences.INSTANCE.isPro();
        if (pro) {
            calendar.setVisibility(View.VISIBLE);
            blurredCalendar.setVisibility(View.GONE);

            // The view model, observers, calendar and text views are set up only on the pro path.
            // For other users those fields stay null, and formatMonthTitle must not be called.
            this.fastViewModel = (FastingViewModel) ViewModels.of(i()).get(FastingViewModel.class);
            YearMonth month = currentMonth;
            // This reads currentMonth after the restore above, so the trigger gets the restored
            // month rather than the month at construction.
            fastViewModel.fastHistoryTrigger.k(month);
            e1_2 owner = Y;
            if (owner == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            FastListCallback l = new FastListCallback(1, this);
            fastViewModel.fastHistorySource.observe(owner, l);

            // Set listeners for arrows
            ImageView leftArrow = view.findViewById(R.id.calendarLeftArrowIV);
            // ClickHandler is given code 0 here, 1 for the right arrow and 2 for the upgrade link.
            // These codes tell the three targets apart.
            leftArrow.setOnClickListener(new ClickHandler(this, 0));
            ImageView rightArrow = view.findViewById(R.id.calendarRightArrowIV);
            rightArrow.setOnClickListener(new ClickHandler(this, 1));

            // Set up calendar itself
            calendarView = view.findViewById(R.id.calendarCV);

            // Binders are attached before setup, and the month range is set before currentMonth is
            // applied. The applied month therefore has to lie between startMonth and endMonth.
            // Weeks start on Monday.
            calendarView.setDayBinder(new CalendarBinder(this, 0));
            calendarView.setMonthHeaderBinder(new CalendarBinder(this, 1));
            calendarView.setup(startMonth, endMonth, DayOfWeek.MONDAY);
            calendarView.setMonthScrollListener(new MonthScrollListener(this));
            calendarView.i0(currentMonth);

            monthYearText = view.findViewById(R.id.monthYearTV);
            loggedDaysText = view.findViewById(R.id.loggedDaysTV);
            completedDaysText = view.findViewById(R.id.completedDaysTV);
            hoursFastedText = view.findViewById(R.id.hoursFastedTV);
            // This must come after monthYearText is looked up just above, because formatMonthTitle
            // writes into it.
            formatMonthTitle();
        } else {
            calendar.setVisibility(View.GONE);
            blurredCalendar.setVisibility(View.VISIBLE);
            TextView upgradeTextView = view.findViewById(R.id.upgradeToProTV);
            upgradeTextView.setOnClickListener(new ClickHandler(this, 2));
        }

        return view;
    }

    // Builds a formatter from the "MMMM yyyy" pattern and shows the current month with it.
    public final void formatMonthTitle() {
        // The pattern is turned into a formatter letter by letter. "MMMM yyyy" yields the full
        // month name, a literal space, and a year of at least four digits.
        final String pattern = "MMMM yyyy";

        PatternBuilder pb = new PatternBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // Text between single quotes is copied literally, and a doubled quote inside it stands
            // for one quote. For example, 'o''clock' prints o'clock.
            if (ch == '\'') {
                int start = i + 1;
                int count;
                for (count = start; count < pattern.length(); ++count) {
                    char next = pattern.charAt(count);
                    if (next == '\'') {
                        // A doubled quote is skipped as a pair, so it does not close the literal.
                        if (count + 1 < pattern.length() && pattern.charAt(count + 1) == '\'') {
                            count++;
                        }
                        else {
                            break;
                        }
                    }
                }
                // If the scan reaches the end, no closing quote was found.
                if (count >= pattern.length()) {
                    throw new IllegalArgumentException(
                            "Pattern ends with an incomplete string literal: " + pattern);
                }
                String str = pattern.substring(start, count);
                // An empty pair of quotes ('') prints a single quote.
                if (str.length() == 0) {
                    pb.appendLiteral('\'');
                }
                else {
                    pb.appendLiteral(str.replace("''", "'"));
                }
                // This points i at the closing quote, and the loop increment then steps past it.
                i = count;
                continue;
            }
            // Square brackets open and close optional sections. A "]" with no open section leaves
            // active.optional null and is rejected.
            if (ch == '[') {
                pb.optionalStart();
                continue;
            }
            if (ch == ']') {
                if (pb.active.optional == null) {
                    throw new IllegalArgumentException(
                            "Pattern invalid as it contains ] without previous [");
                }
                pb.optionalEnd();
                continue;
            }
            if (ch == '{' || ch == '}' || ch == '#') {
                throw new IllegalArgumentException(
                        "Pattern includes reserved character: '" + ch + "'");
            }
            // This counts a run of identical letters and leaves i on the last one. "MMMM" gives
            // count 4, and i ends on the fourth M.
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                int count = 1;
                for (int start = i + 1; start < pattern.length(); ++start) {
                    if (pattern.charAt(start) != ch) {
                        break;
                    }
                    ++count;
                }
                i += count - 1;
                // A run of 'p' sets the pad width, and the letter run after it is the field being
                // padded. "ppH" pads H, taking count 1, to width 2 with spaces.
                if (ch == 'p') {
                    // The pad letters are followed by the letters of the padded field.
                    int nextCount = 0;
                    if (i + 1 < pattern.length()) {
                        ch = pattern.charAt(i + 1);
                        if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                            nextCount = 1;
                            for (int start = i + 2; start < pattern.length(); ++start) {
                                if (pattern.charAt(start) != ch) {
                                    break;
                                }
                                ++nextCount;
                            }
                            i += nextCount;
                        }
                    }
                    if (nextCount == 0) {
                        throw new IllegalArgumentException(
                                "Pad letter 'p' must be followed by valid pad pattern: "
                                        + pattern);
                    }
                    if (count < 1) {
                        throw new IllegalArgumentException(
                                "The pad width must be at least one but was " + count);
                    }
                    PatternBuilder active = pb.active;
                    active.padWidth = count;
                    active.padChar = ' ';
                    active.subsequentWidth = -1;
                    // From here on, count describes the padded field, not the pad.
                    count = nextCount;
                }

                // Letters with an entry in FIELDS are handled by the first switch. Zone, offset
                // and week letters have no entry and fall to the second.
                LabeledValue field = (LabeledValue) PatternBuilder.FIELDS.get(ch);
                TextStyle shortStyle = TextStyle.SHORT;
                if (field != null) {
                    switch (ch) {
                        case 'e':
                        case 'c':
                            // 'e' and 'c' print as a number for count 1; 'e' also prints a number
                            // for count 2, while "cc" is rejected. Counts 3, 4 and 5 give short,
                            // full and narrow text, and 'c' uses the standalone forms.
                            if (count == 1 || (count == 2 && ch == 'e')) {
                                pb.append(new LetterPrinter(ch, count));
                            }
                            else if (count == 2) {
                                throw new IllegalArgumentException(
                                        "Invalid number of pattern letters: " + ch);
                            }
                            else if (count == 3) {
                                pb.appendText(field,
                                        ch == 'c' ? TextStyle.SHORT_STANDALONE :
                                                TextStyle.SHORT);
                            }
                            else if (count == 4) {
                                pb.appendText(field,
                                        ch == 'c' ? TextStyle.FULL_STANDALONE :
                                                TextStyle.FULL);
                            }
                            else if (count == 5) {
                                pb.appendText(field,
                                        ch == 'c' ? TextStyle.NARROW_STANDALONE :
                                                TextStyle.NARROW);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'L':
                        case 'q':
                        case 'M':
                        case 'Q':
                            // Counts 1 and 2 print a number, unpadded or two digits. Counts 3 to 5
                            // print text, using format forms for 'M' and 'Q' and standalone forms
                            // for 'L' and 'q'. "MMMM" takes the count-4 branch.
                            if (count == 1) {
                                pb.appendValue(field);
                            }
                            else if (count == 2) {
                                pb.appendValue(field, 2);
                            }
                            else if (count == 3) {
                                pb.appendText(field,
                                        ch == 'M' || ch == 'Q' ? TextStyle.SHORT :
                                                TextStyle.SHORT_STANDALONE);
                            }
                            else if (count == 4) {
                                pb.appendText(field,
                                        ch == 'M' || ch == 'Q' ? TextStyle.FULL :
                                                TextStyle.FULL_STANDALONE);
                            }
                            else if (count == 5) {
                                pb.appendText(field,
                                        ch == 'M' || ch == 'Q' ? TextStyle.NARROW :
                                                TextStyle.NARROW_STANDALONE);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'G':
                        case 'E':
                            if (count == 1 || count == 2 || count == 3) {
                                pb.appendText(field, shortStyle);
                            }
                            else if (count == 4) {
                                pb.appendText(field, TextStyle.FULL);
                            }
                            else if (count == 5) {
                                pb.appendText(field, TextStyle.NARROW);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'S':
                            // The fraction is printed with exactly count digits of the
                            // nano-of-second value.
                            pb.append(new FractionPrinter(
                                    ChronoField.NANO_OF_SECOND, count, count, false));
                            break;
                        case 'a':
                            if (count == 1) {
                                pb.appendText(field, shortStyle);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'D':
                            // days can be one to three digits
                            if (count == 1) {
                                pb.appendValue(field);
                            }
                            else if (count <= 3) {
                                pb.appendValue(field, count);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 's':
                        case 'm':
                        case 'H':
                        case 'K':
                        case 'h':
                        case 'k':
                        case 'd':
                            if (count == 1) {
                                pb.appendValue(field);
                            }
                            else if (count == 2) {
                                pb.appendValue(field, count);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'u':
                        case 'y':
                            // "yy" prints a two-digit year reduced against
                            // ReducedPrinter.BASE_DATE_TIME. A count of 1 or 3 sets the minimum
                            // width to the count. Four or more, as in "yyyy", also takes at least
                            // count digits; both allow up to 19.
                            if (count == 2) {
                                LocalDate baseDate = ReducedPrinter.BASE_DATE_TIME;
                                Preconditions.requireNonNull(baseDate, "baseDate");
                                pb.appendReduced(new ReducedPrinter(field, baseDate));
                            }
                            else if (count < 4) {
                                pb.appendValue(field, count, 19, 1);
                            }
                            else {
                                pb.appendValue(field, count, 19, 5);
                            }
                            break;
                        case 'F':
                            if (count == 1) {
                                pb.appendValue(field);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        // Any other field letter prints as a number, and a run longer than one
                        // letter fixes the width to the count.
                        default:
                            if (count == 1) {
                                pb.appendValue(field);
                            }
                            else {
                                pb.appendValue(field, count);
                            }
                            break;
                    }
                }
                else {
                    switch (ch) {
                        case 'z':
                            // 'z' gives the short zone name for 1 to 3 letters and the full name
                            // for 4.
                            if (count > 4) {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            else if (count == 4) {
                                pb.append(new ZoneNamePrinter(TextStyle.FULL));
                            }
                            else {
                                pb.append(new ZoneNamePrinter(shortStyle));
                            }
                            break;
                        case 'V':
                            if (count != 2) {
                                throw new IllegalArgumentException(
                                        "Pattern letter count must be 2: " + ch);
                            }
                            pb.append(new ConstantPrinter(ViewModels.ZONE_ID_QUERY, "ZoneId()"));
                            break;
                        case 'Z':
                            // "Z" to "ZZZ" print +HHMM, with +0000 for a zero offset. "ZZZZ"
                            // prints localized full text. "ZZZZZ" prints +HH:MM:ss, with Z for
                            // zero.
                            if (count < 4) {
                                pb.appendOffset("+HHMM", "+0000");
                            }
                            else if (count == 4) {
                                pb.appendOffsetText(TextStyle.FULL);
                            }
                            else if (count == 5) {
                                pb.appendOffset("+HH:MM:ss", "Z");
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'O':
                            if (count == 1) {
                                pb.appendOffsetText(shortStyle);
                            }
                            else if (count == 4) {
                                pb.appendOffsetText(TextStyle.FULL);
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Pattern letter count must be 1 or 4: " + ch);
                            }
                            break;
                        case 'X':
                            if (count > 5) {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            else {
                                // The index skips one slot after count 1: counts 1 to 5 map to
                                // OFFSET_PATTERNS indexes 1, 3, 4, 5 and 6. A zero offset prints
                                // "Z".
                                pb.appendOffset(
                                        OffsetPrinter.OFFSET_PATTERNS[count + (count == 1 ? 0 : 1)],
                                        "Z");
                            }
                            break;
                        case 'x':
                            if (count > 5) {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            else {
                                // This uses the same index mapping as 'X'. A zero offset prints
                                // "+00" for one letter, "+0000" for 2 or 4 letters, and "+00:00"
                                // for 3 or 5.
                                pb.appendOffset(OffsetPrinter.OFFSET_PATTERNS[count + (count == 1 ? 0 : 1)],
                                        count == 1 ? "+00" :
                                                count % 2 == 0 ? "+0000" : "+00:00");
                            }
                            break;
                        case 'W':
                            // 1
                            if (count <= 1) {
                                pb.append(new LetterPrinter('W', count));
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'w':
                            // 1, 2
                            if (count <= 2) {
                                pb.append(new LetterPrinter('w', count));
                            }
                            else {
                                throw new IllegalArgumentException(
                                        "Too many pattern letters: " + ch);
                            }
                            break;
                        case 'Y':
                            pb.append(new LetterPrinter('Y', count));
                            break;
                        default:
                            throw new IllegalArgumentException(
                                    "Unknown pattern letter: " + ch);
                    }
                }
                continue;
            }
            // Any character that is not a letter, quote, bracket or reserved character is copied
            // as is, such as the space in "MMMM yyyy".
            pb.appendLiteral(ch);
        }
        // Locale.US fixes English month names whatever the device locale is.
        final DateFormatter format = pb.toFormatter(Locale.US);
        final String temp = format.format(currentMonth);
        // Set month title
        monthYearText.setText(temp);
    }
}
