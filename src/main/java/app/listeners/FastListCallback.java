package app.listeners;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import calendar.FastDay;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.Settings;

import dialogs.DialogBuilder;

import errors.ImportException;

import f6.p_2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import parcelables.BackgroundTask;

import stats.CalendarFragment;
import stats.WeekAdapter;
import stats.WeekStatsFragment;

import util.Ordinals;

public final class FastListCallback implements Observer {
    public final int mode;
    public final Object target;

    /**
     * Every mode takes the same path; the value must be a List or the cast throws.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                onFastsChanged((List) obj);
                return;
            case 1:
                onFastsChanged((List) obj);
                return;
            default:
                onFastsChanged((List) obj);
                return;
        }
    }

    /**
     * mode picks both the branch and the type that target is cast to: 0 means Settings, 1 means
     * CalendarFragment, and anything else means WeekStatsFragment.
     */
    public final void onFastsChanged(List list) {
        switch (this.mode) {
            case 0: {
                // Share the exported fasts file
                Settings settings = (Settings) this.target;
                List<Fast> allFasts = list;
                try {
                    // Export errors arrive as ImportException and end in a dialog showing the
                    // exception's message instead of the share sheet.
                    File exportFastsToCsv = androidx.activity.f_2.e(allFasts);
                    Intent action = new Intent().setAction("android.intent.action.SEND");
                    Uri uri = FileProvider.b(settings, exportFastsToCsv);
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app read the
                    // FileProvider URI.
                    Intent addFlags = action.putExtra("android.intent.extra.STREAM", uri).setType("text/plain").addFlags(1);
                    // With no matching activity, startActivity would throw, so a toast is shown
                    // instead.
                    if (addFlags.resolveActivity(settings.getPackageManager()) != null) {
                        settings.startActivity(Intent.createChooser(addFlags, settings.getResources().getText(R.string.share_with)));
                    } else {
                        Toast.makeText(settings, settings.getString(R.string.sharing_option_not_found), Toast.LENGTH_SHORT).show();
                    }
                } catch (ImportException e) {
                    DialogBuilder.show(settings, null, e.getMessage(), null);
                }
                return;
            }
            case 1: {
                // Build the calendar day markers and the monthly totals
                List<Fast> fastList = list;
                CalendarFragment calendarFragment = (CalendarFragment) this.target;
                int i = CalendarFragment.ZERO;
                calendarFragment.getClass();
                HashMap hashMap = new HashMap();
                float f = 0.0f;
                for (int index = 0; index < fastList.size(); index++) {
                    Fast fast = fastList.get(index);
                    if (fast != null) {
                        FastDay day = null;
                        if (fast.isFastCompleted()) {
                            Fast previousFast = index != 0 ? fastList.get(index - 1) : null;
                            if (index != 0 && !fast.getStartTime().h(1).n().equals(previousFast.getStartTime().n())) {
                                previousFast = null;
                            }
                            Fast nextFast = index != fastList.size() - 1 ? fastList.get(index + 1) : null;
                            if (index != fastList.size() - 1 && !fast.getStartTime().l(1).n().equals(nextFast.getStartTime().n())) {
                                nextFast = null;
                            }
                            // A new boundaryDate is built only when field.B(..., 1) followed by A
                            // changes the millis; otherwise the same instance is compared.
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
                            // Type 1 when the start date equals the boundary built above and no
                            // completed fast is kept as next.
                            if (startDate.f(boundaryDate) == 0 && (nextFast == null || !nextFast.isFastCompleted())) {
                                day = new FastDay(fast, 1);
                            } else {
                                p_2 startDate2 = fast.getStartTime().n();
                                p_2 boundaryDate2 = fast.getStartTime().n();
                                f6.c_2 startTime = fast.getStartTime();
                                f6.d_2 field2 = startTime.l.e();
                                f6.b_2 property = new f6.b_2(startTime, field2, 0);
                                g6.e_2 limitInstant;
                                try {
                                    int value = field2.p(property.c());
                                    limitInstant = startTime.q(field2.B(startTime.k, value));
                                } catch (RuntimeException e) {
                                    // Only exceptions accepted by f6.n_2.a fall back; any other
                                    // RuntimeException still propagates. The fallback moves
                                    // 86400000 ms (24 × 3600 × 1000) past property.c().
                                    if (!f6.n_2.a(e)) {
                                        throw e;
                                    }
                                    long millis = property.a().n().o(property.c() + 86400000L);
                                    limitInstant = new f6.c_2(millis, property.a());
                                }
                                int fieldValue = limitInstant.l.e().c(limitInstant.k);
                                f6.a_2 chronology2 = boundaryDate2.l;
                                f6.d_2 field3 = chronology2.e();
                                long localMillis2 = boundaryDate2.k;
                                long setMillis2 = field3.B(localMillis2, fieldValue);
                                long roundedMillis2 = chronology2.e().A(setMillis2);
                                if (roundedMillis2 != localMillis2) {
                                    boundaryDate2 = new p_2(roundedMillis2, chronology2);
                                }
                                // The type comes from the kept neighbours: 3 when both are
                                // completed, 2 when only the next one is, 4 when only the previous
                                // one is, and 1 when neither is.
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
                            // A fast that is not completed always gets type 5, whatever its
                            // neighbours.
                            day = new FastDay(fast, 5);
                        }
                        // Keyed by the start date's string. A later fast with the same key
                        // replaces the earlier one, so each key counts once in the totals below.
                        hashMap.put(fast.getStartTime().n().toString(), day);
                        // Hours add up for every non-null fast, completed or not.
                        f += fast.getFastedHours();
                    }
                }
                TextView textView = calendarFragment.hoursFastedText;
                Resources resources = calendarFragment.o();
                // The rounded-up value only picks the plural form; the text shows one decimal, so
                // 0.4 hours reads "0.4" with quantity 1. Locale.US keeps the dot as the decimal
                // separator.
                int ceil = (int) Math.ceil(f);
                textView.setText(resources.getQuantityString(R.plurals.n_hours, ceil, String.format(Locale.US, "%.1f", Float.valueOf(f))));
                // This must be assigned before the spreading pass, which reads and rewrites this
                // map.
                calendarFragment.extras = hashMap;
                // Spread fasts longer than a day over the following days
                CalendarFragment calendarFragment2 = (CalendarFragment) this.target;
                List<Fast> fastList2 = list;
                calendarFragment2.getClass();
                for (int index = 0; index < fastList2.size(); index++) {
                    Fast longFast = fastList2.get(index);
                    if (longFast != null && longFast.getFastedHours() > 24.0f) {
                        // Days beyond the start day. 50 hours gives ceil(2.08) = 3, so 2; 25 hours
                        // gives 1, and the middle-day loop below does not run. Exactly 24 hours
                        // never gets here because of the strict > check.
                        int extraDays = ((int) Math.ceil(longFast.getFastedHours() / 24.0f)) - 1;
                        // Never null here: the first pass stored a FastDay under this same key for
                        // every non-null fast, and later puts only replace values.
                        FastDay startDay = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().n().toString());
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
                        // offset starts at 1 and stops before extraDays, so only days strictly
                        // between the start and the last day are handled here. Their entries
                        // replace whatever those keys held.
                        for (int offset = 1; offset < extraDays; offset++) {
                            String dateKey = longFast.getStartTime().l(offset).n().toString();
                            if (startDay.isFastCompleted()) {
                                calendarFragment2.extras.put(dateKey, new FastDay(longFast, 3));
                            } else {
                                calendarFragment2.extras.put(dateKey, new FastDay(longFast, 5));
                            }
                        }
                        // The last day sits at offset extraDays. The entries on it and on the day
                        // after decide how the run joins a neighbouring fast.
                        String lastKey = longFast.getStartTime().l(extraDays).n().toString();
                        FastDay lastDay = (FastDay) calendarFragment2.extras.get(lastKey);
                        FastDay dayAfter = (FastDay) calendarFragment2.extras.get(longFast.getStartTime().l(extraDays + 1).n().toString());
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
                            // When there is neither a last-day entry nor a following one, the last
                            // day gets type 4 only if startDay's start and end map to the same
                            // date. Otherwise no entry is written for it, and the day before is
                            // retyped instead.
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
                for (Map.Entry entry : (Set<Map.Entry>) calendarFragment3.extras.entrySet()) {
                    if (((FastDay) entry.getValue()).isFastCompleted()) {
                        completedCount++;
                    }
                }
                // This counts keys, so days added by spreading and fasts that are not completed
                // both count as logged.
                int size = calendarFragment3.extras.size();
                // Whole month for past months, days so far for the current one
                int dayCount = calendarFragment3.currentMonth.m(m6.m_2.p()) < 0 ? calendarFragment3.currentMonth.o() : m6.g_2.w(m6.b_2.a()).m;
                TextView loggedText = calendarFragment3.loggedDaysText;
                Object[] loggedArgs = new Object[2];
                loggedArgs[0] = Integer.valueOf(size);
                loggedArgs[1] = Integer.valueOf(dayCount);
                loggedText.setText(calendarFragment3.o().getString(R.string.n_of_m_days, loggedArgs));
                calendarFragment3.completedDaysText.setText(calendarFragment3.o().getString(R.string.n_of_m_days, Integer.valueOf(completedCount), Integer.valueOf(dayCount)));
                ((CalendarFragment) this.target).calendarView.h0();
                return;
            }
            default: {
                // Fill the seven days of the selected week
                List<Fast> fastList3 = list;
                WeekStatsFragment weekStatsFragment = (WeekStatsFragment) this.target;
                WeekAdapter weekAdapter = weekStatsFragment.weekAdapter;
                // Every slot gets a BackgroundTask even when it has no fast, so the adapter always
                // receives seven items.
                BackgroundTask[] weekDays = new BackgroundTask[7];
                for (int day = 0; day < 7; day++) {
                    weekDays[day] = new BackgroundTask(weekStatsFragment.selectedWeekStart.l(day).n());
                }
                for (Fast fast : fastList3) {
                    g6.e_2 startTime = fast.getStartTime();
                    startTime.getClass();
                    // The field value is used as a 1-based index into seven slots, so it must be 1
                    // to 7. A second fast with the same value replaces the first. Entries here are
                    // dereferenced without a null check.
                    weekDays[startTime.l.f().c(startTime.k) - 1].fast = fast;
                }
                weekAdapter.items = weekDays;
                weekAdapter.a.b();
                WeekStatsFragment weekStatsFragment2 = (WeekStatsFragment) this.target;
                TextView weekRangeText = weekStatsFragment2.weekRangeText;
                f6.c_2 weekStart = weekStatsFragment2.selectedWeekStart;
                String range;
                if (weekStart == null) {
                    range = "";
                } else {
                    k6.b_2 formatter = k6.a_2.a("MMMM dd");
                    Locale locale = Locale.US;
                    // Locale.US makes the month names English whatever the device locale is.
                    range = String.format("%s - %s", formatter.j(locale).d(weekStart.o(1)), formatter.j(locale).d(weekStart.o(7)));
                }
                weekRangeText.setText(range);
                ((WeekStatsFragment) this.target).weekRecycler.a0(0);
                return;
            }
        }
    }

    public FastListCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
