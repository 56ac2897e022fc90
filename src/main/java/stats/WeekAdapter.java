/*
 * Binds one row per day entry of a week list. Each entry pairs a day (first) with its fast or null
 * (second). A day with a fast shows its weekday, hours, completion, start and end times, an edit
 * icon and a click handled by NavigationClickListener. An empty day shows only its weekday,
 * colored by whether it lies after now, plus a no-fast note for days up to the start of yesterday.
 */
package stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.garvavan.ui.NavigationClickListener;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import compat.ContextResources;
import format.DateFormatter;
import parcelables.BackgroundTask;
import time.Chronology;
import time.Instant;
import util.Converters;

import java.util.Locale;

public final class WeekAdapter extends RecyclerView.Adapter {
    public final Context context;

    /**
     * Null until assigned; while it is null or empty, the list has no rows and binding returns
     * early.
     */
    public BackgroundTask[] items;

    public WeekAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {

        final WeekItemViewHolder holder = (WeekItemViewHolder) holder_;

        if (items == null || items.length == 0) return;

        BackgroundTask task = items[position];
        Instant dateStart = (Instant) task.first;

        // The today marker shows only for the entry equal to Instant.now in the default zone.
        if (Instant.now(Converters.defaultZone()).equals(dateStart)) {
            holder.todayMarker.setVisibility(View.VISIBLE);
        } else {
            holder.todayMarker.setVisibility(View.GONE);
        }

        final Fast fast = (Fast) task.second;
        if (fast != null) {
            holder.noFastDayOfWeekText.setVisibility(View.GONE);
            holder.fastLayout.setVisibility(View.VISIBLE);

            // The weekday label comes from the fast's start time, not from the entry's day.
            Instant instant = fast.getStartTime().toDate();
            String dayOfWeek = DateFormatter.forPattern("EEE").withLocale(Locale.US).printDate(instant);
            holder.dayOfWeekText.setText(dayOfWeek);

            float fastedHours = fast.getFastedHours();
            // The plural form uses the hours rounded up, while the text shows one decimal: 15.2
            // hours picks the quantity-16 form and shows "15.2".
            String fastedHoursText = context.getResources().getQuantityString(R.plurals.n_hours, (int) Math.ceil(fastedHours), String.format(Locale.US, "%.1f", fastedHours));
            holder.hoursFastedText.setText(fastedHoursText);

            if (fast.isFastCompleted()) {
                holder.completedText.setVisibility(View.VISIBLE);
            } else holder.completedText.setVisibility(View.GONE);

            holder.noFastText.setVisibility(View.GONE);
            holder.fastDetailsLayout.setVisibility(View.VISIBLE);

            String startTime = Converters.formatTime(fast.getStartTime());
            holder.startTimeText.setText(startTime);

            String endTime = Converters.formatTime(fast.getEndTime());
            holder.endTimeText.setText(endTime);

            holder.editButton.setVisibility(View.VISIBLE);

            // Only rows with a fast are clickable. The empty branch clears the listener, so a
            // recycled row cannot keep an old one.
            holder.itemView.setOnClickListener(new NavigationClickListener(this, 1, fast));

        } else {
            /*
             * no fast logged for this day
             */
            holder.noFastDayOfWeekText.setVisibility(View.VISIBLE);
            // White is set on every bind so a recycled row does not keep the light blue used for a
            // future day.
            holder.noFastDayOfWeekText.setTextColor(ContextResources.getColor(context, R.color.white));

            Instant instant = (Instant) task.first;
            String dayOfWeek = instant == null ? "" : DateFormatter.forPattern("EEE").withLocale(Locale.US).printDate(instant);
            holder.noFastDayOfWeekText.setText(dayOfWeek);

            holder.fastLayout.setVisibility(View.GONE);

            Instant today = Instant.now(Converters.defaultZone());
            Instant partial = (Instant) task.first;
            if (partial == null) {
                // An entry without a day is rejected with an exception at this point.
                throw new IllegalArgumentException("Partial cannot be null");
            }
            // Days after now are drawn in light blue.
            if (today.compareTo(partial) < 0) {
                holder.noFastDayOfWeekText.setTextColor(ContextResources.getColor(context, R.color.lightBlue));
            }

            Instant today1 = Instant.now(Converters.defaultZone());
            Chronology chronology = today1.chronology;
            long millis = today1.millis;
            // This moves one day back from now and floors the result to the start of that day,
            // giving the start of yesterday.
            long dayStart = chronology.days().subtract(millis, 1);
            long midnight = chronology.dayOfMonth().roundFloor(dayStart);

            // The existing object is reused when now already sits exactly on that boundary.
            Instant startOfDay = midnight == millis ? today1 : new Instant(midnight, chronology);
            Instant partial1 = (Instant) task.first;
            if (partial1 == null) {
                throw new IllegalArgumentException("Partial cannot be null");
            }
            // Entries after the start of yesterday hide the no-fast note; that boundary and
            // earlier entries show it.
            if (startOfDay.compareTo(partial1) < 0) {
                holder.noFastText.setVisibility(View.GONE);
            } else holder.noFastText.setVisibility(View.VISIBLE);

            holder.fastDetailsLayout.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder f(RecyclerView parent) {

        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item, parent, false);

        return new WeekItemViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // Zero rows until items is assigned.
        return items != null ? items.length : 0;
    }
}
