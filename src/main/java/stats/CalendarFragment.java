/*
 * Shows a month calendar of fasts with monthly totals, gated by the pro flag from AppPreferences.
 * onCreateView restores currentMonth from the string saved by D. On the pro path it then gets the
 * shared FastingViewModel, hands the month to fastHistoryTrigger and observes fastHistorySource
 * with a FastsObserver. Each delivered list becomes a map from date string to FastDay, stored in
 * extras; fasts longer than a day are spread onto later dates, the logged, completed and hours
 * texts are written, and h0 is called on calendarView. formatMonthTitle builds a formatter letter
 * by letter from a fixed pattern and writes currentMonth into monthYearText. The view fields are
 * assigned only on the pro path, and both the title code and the observer read them.
 */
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
import android.content.res.Resources;
import calendar.FastDay;
import f6.p_2;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import util.Ordinals;
import android.widget.TextView;
import java.util.Locale;
import androidx.lifecycle.Observer;
import com.torlera.garvavan.persistence.entity.Fast;
import java.util.List;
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

public class CalendarFragment extends Fragment {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Obtained from ViewModels.of(i()) on the pro path only and left null otherwise; its
     * fastHistoryTrigger and fastHistorySource are the two members used.
     */
    public FastingViewModel fastViewModel;
    /**
     * Assigned only on the pro path; FastsObserver calls h0 on it after every list, so observer
     * callbacks depend on it being set.
     */
    public CalendarView calendarView;
    /**
     * This view and the three totals views below are looked up only on the pro path;
     * formatMonthTitle and FastsObserver write to them without null checks.
     */
    public android.widget.TextView monthYearText;
    public android.widget.TextView loggedDaysText;
    public android.widget.TextView completedDaysText;
    public android.widget.TextView hoursFastedText;

    /**
     * Defaults to the month at construction. D saves it, onCreateView parses it back over this
     * default, and it feeds the title, the history trigger, i0 on the calendar and the day count
     * in the totals.
     */
    public YearMonth currentMonth = YearMonth.now();
    /**
     * Earliest month passed to calendarView.setup.
     */
    public final YearMonth startMonth = YearMonth.of(2016, 1);
    /**
     * Latest month passed to setup, taken once when the fragment is built, so an instance kept
     * alive across a month change keeps the month it started in.
     */
    public final YearMonth endMonth = YearMonth.now();
    /**
     * Maps the n().toString() of a fast's start time to its FastDay. FastsObserver builds a new
     * map for each list and swaps it in, so entries from an earlier list never remain.
     */
    public HashMap extras = new HashMap<>();

    /**
     * Writes under calendarCurrentMonth, the key onCreateView reads back; the saved text must stay
     * in a form YearMonth.PARSER accepts or the restore throws DateParseException.
     */
    @Override
    public final void D(Bundle outState) {
        // Saves the current month.
        outState.putString("calendarCurrentMonth", currentMonth.toString());
    }

    /**
     * Inflates the calendar layout without attaching it to container, restores currentMonth when
     * state exists, then shows either the live calendar or the blurred upgrade panel based on
     * isPro.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_calendar, container, false);

        // A null bundle means a fresh start, so currentMonth keeps its construction-time value.
        if (savedInstanceState != null) {
            // Restores the displayed month from the saved state.
            String cal = savedInstanceState.getString("calendarCurrentMonth");
            DateFormatter formatter = YearMonth.PARSER;
            Preconditions.requireNonNull(formatter, "formatter");
            TemporalQuery query = YearMonth.FROM;
            // A bundle lacking the key yields null for cal, which reaches this requireNonNull
            // check labelled text before any parsing is attempted.
            Preconditions.requireNonNull(cal, "text");
            Object month;
            try {
                // Parsing has three steps: parseToContext, then resolve with the formatter's own
                // resolverStyle and resolverFields, then the FROM query reads the resolved context
                // to produce the month.
                ParseContext context = formatter.parseToContext(cal);
                context.resolve(formatter.resolverStyle, formatter.resolverFields);
                month = query.queryFrom(context);
            } catch (DateParseException e) {
                throw e;
            } catch (RuntimeException e) {
                // Text over 64 characters is cut for the message: a 70-character string shows its
                // first 64 characters plus "...", while the full string is still passed to the
                // exception.
                String shown = cal.length() > 64 ? cal.subSequence(0, 64).toString() + "..." : cal;
                throw new DateParseException("Text '" + shown + "' could not be parsed: " + e.getMessage(), cal, e);
            }
            // The cast relies on the FROM query returning a YearMonth.
            this.currentMonth = (YearMonth) month;
        }

        LinearLayout calendar = view.findViewById(R.id.calendarLL);
        FrameLayout blurredCalendar = view.findViewById(R.id.blurredCalendarFL);
        // isPro is read once per view creation, so which panel shows reflects the flag at that
        // moment.
        boolean pro = AppPreferences.INSTANCE.isPro();
        if (pro) {
            calendar.setVisibility(View.VISIBLE);
            blurredCalendar.setVisibility(View.GONE);

            this.fastViewModel = (FastingViewModel) ViewModels.of(i()).get(FastingViewModel.class);
            YearMonth month = currentMonth;
            // The trigger receives currentMonth before fastHistorySource is observed below.
            fastViewModel.fastHistoryTrigger.k(month);
            e1_2 owner = Y;
            // Y is the owner used for the observation; when it is null this throws before any
            // observer is attached.
            if (owner == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            // The observer holds this fragment as an Object target and casts it back on each
            // change.
            FastsObserver l = new FastsObserver(this);
            fastViewModel.fastHistorySource.observe(owner, l);

            // Set listeners for arrows
            ImageView leftArrow = view.findViewById(R.id.calendarLeftArrowIV);
            // ClickHandler kind 0 serves the left arrow and kind 1 the right; kind 2 is used for
            // the upgrade text on the non-pro path.
            leftArrow.setOnClickListener(new ClickHandler(this, 0));
            ImageView rightArrow = view.findViewById(R.id.calendarRightArrowIV);
            rightArrow.setOnClickListener(new ClickHandler(this, 1));

            // Set up calendar itself
            calendarView = view.findViewById(R.id.calendarCV);

            // One CalendarBinder class serves both days (kind 0) and month headers (kind 1); both
            // binders are set before setup is called.
            calendarView.setDayBinder(new CalendarBinder(this, 0));
            calendarView.setMonthHeaderBinder(new CalendarBinder(this, 1));
            // setup gets the fixed startMonth to endMonth range with weeks starting on Monday; the
            // scroll listener and i0 with currentMonth are applied after it.
            calendarView.setup(startMonth, endMonth, DayOfWeek.MONDAY);
            calendarView.setMonthScrollListener(new MonthScrollListener(this));
            calendarView.i0(currentMonth);

            monthYearText = view.findViewById(R.id.monthYearTV);
            loggedDaysText = view.findViewById(R.id.loggedDaysTV);
            completedDaysText = view.findViewById(R.id.completedDaysTV);
            hoursFastedText = view.findViewById(R.id.hoursFastedTV);
            // The four text views are found first because formatMonthTitle writes into
            // monthYearText and FastsObserver into the other three.
            formatMonthTitle();
        } else {
            // Non-pro path: no view model, observer or calendar wiring happens, and every view
            // field above stays null.
            calendar.setVisibility(View.GONE);
            blurredCalendar.setVisibility(View.VISIBLE);
            TextView upgradeTextView = view.findViewById(R.id.upgradeToProTV);
            upgradeTextView.setOnClickListener(new ClickHandler(this, 2));
        }

        return view;
    }

    // Builds a formatter from the "MMMM yyyy" pattern and shows the current month with it.
    public final void formatMonthTitle() {
        final String pattern = "MMMM yyyy";

        // pb.active is the builder that the optional-section check and pad settings below read and
        // write.
        PatternBuilder pb = new PatternBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // A quote opens a literal that runs to the next lone quote: for 'o''clock' the scan
            // skips the doubled quote, stops on the last one, takes o''clock and replaces '' with
            // ', giving o'clock.
            if (ch == '\'') {
                int start = i + 1;
                int count;
                for (count = start; count < pattern.length(); ++count) {
                    char next = pattern.charAt(count);
                    if (next == '\'') {
                        // Two quotes in a row inside a literal stand for one quote and do not
                        // close it; count steps over the second so the scan continues.
                        if (count + 1 < pattern.length() && pattern.charAt(count + 1) == '\'') {
                            count++;
                        }
                        else {
                            break;
                        }
                    }
                }
                // Reaching the end means no closing quote was found.
                if (count >= pattern.length()) {
                    throw new IllegalArgumentException(
                            "Pattern ends with an incomplete string literal: " + pattern);
                }
                String str = pattern.substring(start, count);
                // An empty literal comes from two adjacent quotes outside any literal, and is
                // appended as a single quote character.
                if (str.length() == 0) {
                    pb.appendLiteral('\'');
                }
                else {
                    pb.appendLiteral(str.replace("''", "'"));
                }
                // i is left on the closing quote; the loop increment moves past it.
                i = count;
                continue;
            }
            // [ and ] open and close optional sections; a ] with no open section, seen as
            // pb.active.optional being null, is rejected.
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
            // Letters are read as runs of one repeated letter: for MMMM, count becomes 4 and i
            // advances by 3, so the loop increment lands on the following space.
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                int count = 1;
                for (int start = i + 1; start < pattern.length(); ++start) {
                    if (pattern.charAt(start) != ch) {
                        break;
                    }
                    ++count;
                }
                i += count - 1;
                // A run of p sets the pad width to its length and applies to the letter run right
                // after it: for ppH, width is 2, ch becomes H and count becomes 1 before field
                // handling. A p run with no letter after it throws.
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
                    // Padding is set on the active builder with space as the pad character and
                    // subsequentWidth -1; count is then replaced by the padded field's run length
                    // for the switches below.
                    PatternBuilder active = pb.active;
                    active.padWidth = count;
                    active.padChar = ' ';
                    active.subsequentWidth = -1;
                    count = nextCount;
                }

                // Letters present in FIELDS map to a field and take the first switch; any other
                // letter falls to the second switch, which handles zone, offset and week letters
                // or throws.
                LabeledValue field = (LabeledValue) PatternBuilder.FIELDS.get(ch);
                TextStyle shortStyle = TextStyle.SHORT;
                if (field != null) {
                    switch (ch) {
                        case 'e':
                        case 'c':
                            // e accepts 1 or 2 letters as a LetterPrinter and c only 1; counts 3,
                            // 4 and 5 choose short, full and narrow text, the standalone forms for
                            // c.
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
                            // One letter appends the value unpadded and two with width 2; 3 to 5
                            // letters append text, in format styles for M and Q and standalone
                            // styles for L and q. MMMM in this pattern takes the count 4 branch
                            // with TextStyle.FULL.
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
                            // Counts 1 to 3 all share the short style.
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
                            // Both width arguments of the FractionPrinter are the letter count, so
                            // SSS passes 3 and 3.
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
                                // One D appends the value unpadded; two or three use the count as
                                // width.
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
                            // These letters allow one letter (unpadded) or two (width 2) only.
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
                            // Two letters use a ReducedPrinter built on BASE_DATE_TIME; 1 or 3
                            // letters call appendValue with 1 as the last argument and 4 or more
                            // with 5, so yyyy here becomes appendValue(field, 4, 19, 5).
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
                        default:
                            // Other mapped letters: one letter appends unpadded, any longer run
                            // uses the run length as width.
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
                            // Up to three z letters give the short zone name, four the full one,
                            // more throw.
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
                            // V must appear exactly twice and is printed through a ConstantPrinter
                            // over ViewModels.ZONE_ID_QUERY.
                            if (count != 2) {
                                throw new IllegalArgumentException(
                                        "Pattern letter count must be 2: " + ch);
                            }
                            pb.append(new ConstantPrinter(ViewModels.ZONE_ID_QUERY, "ZoneId()"));
                            break;
                        case 'Z':
                            // One to three Z letters use the +HHMM pattern with +0000 as second
                            // argument, four use full offset text, five use +HH:MM:ss with Z.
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
                            // O accepts only one letter (short offset text) or four (full).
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
                                // The pattern index is count + 1 except for a single letter, so
                                // counts 1 to 5 pick OFFSET_PATTERNS entries 0, 3, 4, 5 and 6; X
                                // always passes Z as second argument.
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
                                // Same indices as X; the second argument is +00 for one letter,
                                // +0000 for two or four, and +00:00 for three or five.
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
                            // Y takes a run of any length; the count is handed to the
                            // LetterPrinter.
                            pb.append(new LetterPrinter('Y', count));
                            break;
                        default:
                            // Any letter not in FIELDS and not listed above is rejected.
                            throw new IllegalArgumentException(
                                    "Unknown pattern letter: " + ch);
                    }
                }
                continue;
            }
            // Any other character, such as the space in MMMM yyyy, is copied as a literal.
            pb.appendLiteral(ch);
        }
        // The formatter is built with Locale.US instead of the device locale.
        final DateFormatter format = pb.toFormatter(Locale.US);
        final String temp = format.format(currentMonth);
        // Set month title
        monthYearText.setText(temp);
    }

    /**
     * Builds the day markers and the month totals (was app.listeners.FastListCallback's mode for this fragment).
     */
    static final class FastsObserver implements Observer {
        /**
         * Held as Object and cast to CalendarFragment in each pass of onChanged.
         */
        final Object target;

        FastsObserver(Object target) {
            this.target = target;
        }

        /**
         * Runs three passes over the same list: classify each fast by its list neighbours into a
         * new FastDay map, stretch fasts over 24 hours onto later dates, then count and display
         * totals and call h0 on calendarView.
         */
        @Override
        public final void onChanged(Object obj) {
            List list = (List) obj;
                // Build the calendar day markers and the monthly totals
                List<Fast> fastList = list;
                CalendarFragment calendarFragment = (CalendarFragment) this.target;
                int i = CalendarFragment.ZERO;
                calendarFragment.getClass();
                // Kept local during the first pass and swapped into extras only afterwards, so the
                // spread pass reads this list's complete map.
                HashMap hashMap = new HashMap();
                float f = 0.0f;
                for (int index = 0; index < fastList.size(); index++) {
                    Fast fast = fastList.get(index);
                    // Null entries are skipped entirely, adding neither a day nor hours.
                    if (fast != null) {
                        FastDay day = null;
                        // Completed fasts get a type from 1 to 4 depending on their neighbours;
                        // any other fast gets type 5.
                        if (fast.isFastCompleted()) {
                            // previousFast is the list entry before this one, kept only when this
                            // start time shifted by h(1) and reduced by n() equals the previous
                            // entry's n(); index 0 has none.
                            Fast previousFast = index != 0 ? fastList.get(index - 1) : null;
                            if (index != 0 && !fast.getStartTime().h(1).n().equals(previousFast.getStartTime().n())) {
                                previousFast = null;
                            }
                            // nextFast mirrors this with l(1) and the following entry; the last
                            // index has none.
                            Fast nextFast = index != fastList.size() - 1 ? fastList.get(index + 1) : null;
                            if (index != fastList.size() - 1 && !fast.getStartTime().l(1).n().equals(nextFast.getStartTime().n())) {
                                nextFast = null;
                            }
                            // boundaryDate is the start date with the chronology's e() field set
                            // to 1 through B and passed through A; a new p_2 is built only when
                            // that changes the millis.
                            p_2 startDate = fast.getStartTime().n();
                            p_2 boundaryDate = fast.getStartTime().n();
                            f6.a_2 chronology = boundaryDate.l;
                            f6.d_2 field = chronology.e();
                            long localMillis = boundaryDate.k;
                            long setMillis = field.B(localMillis, 1);
                            long roundedMillis = chronology.e().A(setMillis);
                            if (roundedMillis != localMillis) {
                                boundaryDate = new p_2(roundedMillis, chronology);
                            }
                            // When the start date compares equal to that boundary (f returns 0)
                            // and there is no completed next fast, the day is type 1 and the rest
                            // of the chain is skipped.
                            if (startDate.f(boundaryDate) == 0 && (nextFast == null || !nextFast.isFastCompleted())) {
                                day = new FastDay(fast, 1);
                            } else {
                                p_2 startDate2 = fast.getStartTime().n();
                                p_2 boundaryDate2 = fast.getStartTime().n();
                                f6.c_2 startTime = fast.getStartTime();
                                f6.d_2 field2 = startTime.l.e();
                                f6.b_2 property = new f6.b_2(startTime, field2, 0);
                                g6.e_2 limitInstant;
                                // limitInstant sets field2 to the value p gives for the property;
                                // if that throws and f6.n_2.a accepts the exception, it is rebuilt
                                // from property.c() plus 86400000 millis, and any other failure
                                // propagates.
                                try {
                                    int value = field2.p(property.c());
                                    limitInstant = startTime.q(field2.B(startTime.k, value));
                                } catch (RuntimeException e) {
                                    if (!f6.n_2.a(e)) {
                                        throw e;
                                    }
                                    long millis = property.a().n().o(property.c() + 86400000L);
                                    limitInstant = new f6.c_2(millis, property.a());
                                }
                                // boundaryDate2 is the start date with its e() field set to
                                // limitInstant's value of that field, again rebuilt only when the
                                // millis change.
                                int fieldValue = limitInstant.l.e().c(limitInstant.k);
                                f6.a_2 chronology2 = boundaryDate2.l;
                                f6.d_2 field3 = chronology2.e();
                                long localMillis2 = boundaryDate2.k;
                                long setMillis2 = field3.B(localMillis2, fieldValue);
                                long roundedMillis2 = chronology2.e().A(setMillis2);
                                if (roundedMillis2 != localMillis2) {
                                    boundaryDate2 = new p_2(roundedMillis2, chronology2);
                                }
                                // Equal to boundaryDate2 with no completed previous gives 1;
                                // completed on both sides gives 3; only next completed gives 2;
                                // only previous completed gives 4; else 1. Three consecutive
                                // completed fasts clear of both boundaries become 2, 3 and 4.
                                if (startDate2.f(boundaryDate2) == 0 && (previousFast == null || !previousFast.isFastCompleted())) {
                                    day = new FastDay(fast, 1);
                                } else if (previousFast != null && previousFast.isFastCompleted() && nextFast != null && nextFast.isFastCompleted()) {
                                    day = new FastDay(fast, 3);
                                } else if ((previousFast == null || !previousFast.isFastCompleted()) && nextFast != null && nextFast.isFastCompleted()) {
                                    day = new FastDay(fast, 2);
                                } else if (previousFast != null && previousFast.isFastCompleted() && (nextFast == null || !nextFast.isFastCompleted())) {
                                    day = new FastDay(fast, 4);
                                } else {
                                    day = new FastDay(fast, 1);
                                }
                            }
                        } else {
                            day = new FastDay(fast, 5);
                        }
                        // Keyed by start date string, so a later fast with the same key replaces
                        // the earlier one's day while both fasts' hours still add to f.
                        hashMap.put(fast.getStartTime().n().toString(), day);
                        f += fast.getFastedHours();
                    }
                }
                TextView textView = calendarFragment.hoursFastedText;
                Resources resources = calendarFragment.o();
                // The plural quantity is the total rounded up and the shown number has one
                // decimal: 12.4 hours selects the quantity for 13 and shows 12.4.
                int ceil = (int) Math.ceil(f);
                textView.setText(resources.getQuantityString(R.plurals.n_hours, ceil, String.format(Locale.US, "%.1f", Float.valueOf(f))));
                // The new map replaces extras only now, after the first pass, so the second pass
                // reads and edits this list's days.
                calendarFragment.extras = hashMap;
                // Spread fasts longer than a day over the following days
                CalendarFragment calendarFragment2 = (CalendarFragment) this.target;
                List<Fast> fastList2 = list;
                calendarFragment2.getClass();
                for (int index = 0; index < fastList2.size(); index++) {
                    Fast longFast = fastList2.get(index);
                    // Only fasts over 24 hours are spread; exactly 24.0 stays on its start date.
                    if (longFast != null && longFast.getFastedHours() > 24.0f) {
                        // Days after the start date: 30 hours gives ceil(1.25) - 1 = 1, 50 hours
                        // gives ceil(2.08) - 1 = 2, and 72 hours gives ceil(3.0) - 1 = 2.
                        int extraDays = ((int) Math.ceil(longFast.getFastedHours() / 24.0f)) - 1;
                        // Read back by the same key the first pass used; the fast is non-null so
                        // that key was filled, though possibly by another fast with the same start
                        // date.
                        FastDay startDay = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().n().toString());
                        // For a completed long fast the start date adapts to its previous date: no
                        // entry makes it 2; a completed previous day moves from 1 to 2 or 4 to 3
                        // and the start becomes 3; otherwise the start becomes 2. Both checks use
                        // previousType read before any change, so a 1 never becomes 3.
                        if (startDay.isFastCompleted()) {
                            FastDay previousDay = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().h(1).n().toString());
                            if (previousDay == null) {
                                startDay.type = 2;
                            } else if (previousDay.isFastCompleted()) {
                                int previousType = previousDay.type;
                                if (Ordinals.equal(1, previousType)) {
                                    previousDay.type = 2;
                                }
                                if (Ordinals.equal(4, previousType)) {
                                    previousDay.type = 3;
                                }
                                startDay.type = 3;
                            } else {
                                startDay.type = 2;
                            }
                        }
                        // Dates strictly between the start and lastKey are filled: extraDays 2
                        // fills offset 1 only, extraDays 1 fills none. They get 3 when the start
                        // day is completed and 5 when not, replacing any entry already there.
                        for (int offset = 1; offset < extraDays; offset++) {
                            String dateKey = longFast.getStartTime().l(offset).n().toString();
                            if (startDay.isFastCompleted()) {
                                calendarFragment2.extras.put(dateKey, new FastDay(longFast, 3));
                            } else {
                                calendarFragment2.extras.put(dateKey, new FastDay(longFast, 5));
                            }
                        }
                        // lastKey is the final date the fast reaches, and dayAfter the date after
                        // it, both built from the start time with l.
                        String lastKey = longFast.getStartTime().l(extraDays).n().toString();
                        FastDay lastDay = (FastDay) calendarFragment2.extras.get(lastKey);
                        FastDay dayAfter = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().l(extraDays + 1).n().toString());
                        // If lastKey already has an entry and the start is completed, a completed
                        // last day moves 1 to 4 or 2 to 3, while a not completed one is left alone
                        // and the day before it moves 2 to 1 or 3 to 4. A start that is not
                        // completed sets the last day to 5.
                        if (lastDay != null) {
                            if (startDay.isFastCompleted()) {
                                if (lastDay.isFastCompleted()) {
                                    int lastType = lastDay.type;
                                    if (Ordinals.equal(1, lastType)) {
                                        lastDay.type = 4;
                                    }
                                    if (Ordinals.equal(2, lastType)) {
                                        lastDay.type = 3;
                                    }
                                } else {
                                    FastDay dayBefore = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().l(extraDays - 1).n().toString());
                                    if (dayBefore != null) {
                                        int beforeType = dayBefore.type;
                                        if (Ordinals.equal(2, beforeType)) {
                                            dayBefore.type = 1;
                                        }
                                        if (Ordinals.equal(3, beforeType)) {
                                            dayBefore.type = 4;
                                        }
                                    }
                                }
                            } else {
                                lastDay.type = 5;
                            }
                        } else if (dayAfter != null) {
                            if (startDay.isFastCompleted()) {
                                if (dayAfter.isFastCompleted()) {
                                    int afterType = dayAfter.type;
                                    if (Ordinals.equal(1, afterType)) {
                                        dayAfter.type = 4;
                                    }
                                    if (Ordinals.equal(2, afterType)) {
                                        dayAfter.type = 3;
                                    }
                                    calendarFragment2.extras.put(lastKey, new FastDay(longFast, 3));
                                } else {
                                    calendarFragment2.extras.put(lastKey, new FastDay(longFast, 4));
                                }
                            } else {
                                calendarFragment2.extras.put(lastKey, new FastDay(longFast, 5));
                            }
                        } else if (startDay.isFastCompleted()) {
                            g6.a_2 dayStart = startDay.getStartTime();
                            g6.a_2 dayEnd = startDay.getEndTime();
                            boolean equals = m6.m_2.q(dayStart.f(), dayStart.e()).n().equals(m6.m_2.q(dayEnd.f(), dayEnd.e()).n());
                            if (equals) {
                                calendarFragment2.extras.put(lastKey, new FastDay(longFast, 4));
                            } else {
                                FastDay dayBefore = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().l(extraDays - 1).n().toString());
                                if (dayBefore != null) {
                                    int beforeType = dayBefore.type;
                                    if (Ordinals.equal(2, beforeType)) {
                                        dayBefore.type = 1;
                                    }
                                    if (Ordinals.equal(3, beforeType)) {
                                        dayBefore.type = 4;
                                    }
                                }
                            }
                        } else {
                            calendarFragment2.extras.put(lastKey, new FastDay(longFast, 5));
                        }
                    }
                }
                CalendarFragment calendarFragment3 = (CalendarFragment) this.target;
                int completedCount = 0;
                // Counts completed entries over the whole map including spread dates, so one
                // completed 50-hour fast adds three completed days.
                for (Map.Entry entry : (Set<Map.Entry>) calendarFragment3.extras.entrySet()) {
                    if (((FastDay) entry.getValue()).isFastCompleted()) {
                        completedCount++;
                    }
                }
                // Logged days are every key in the map, completed or not.
                int size = calendarFragment3.extras.size();
                // Whole month for past months, days so far for the current one
                int dayCount = calendarFragment3.currentMonth.m(m6.m_2.p()) < 0 ? calendarFragment3.currentMonth.o() : m6.g_2.w(m6.b_2.a()).m;
                TextView loggedText = calendarFragment3.loggedDaysText;
                Object[] loggedArgs = new Object[2];
                loggedArgs[0] = Integer.valueOf(size);
                loggedArgs[1] = Integer.valueOf(dayCount);
                // Both totals use n_of_m_days with the same dayCount as the second number.
                loggedText.setText(calendarFragment3.o().getString(R.string.n_of_m_days, loggedArgs));
                calendarFragment3.completedDaysText.setText(calendarFragment3.o().getString(R.string.n_of_m_days, Integer.valueOf(completedCount), Integer.valueOf(dayCount)));
                ((CalendarFragment) this.target).calendarView.h0();
                return;
        }
    }
}
