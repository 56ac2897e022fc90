/*
 * Renders one row per day entry of a week, showing either a day with no fast or the details of the
 * fast recorded on that day. The entry array is held in one field, is swapped in whole by
 * updateFastWeekDtos, and stays null until then, so the adapter reports no rows. Each bind
 * compares the row's date with the current date in the device time zone to set the today marker,
 * the day-name colour and whether the no-fast message shows. Rows that have a fast are clickable
 * and open the AddEditFast screen with that fast attached as an extra.
 */
package com.torlera.garvavan.view.stats;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastWeekDto;
import com.torlera.garvavan.view.AddEditFast;

import java.util.Locale;

import org.joda.time.LocalDate;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {

    /**
     * Used to resolve colours and plural strings and to start the edit activity, so it must be an
     * Activity-capable context for startActivity to work without extra flags.
     */
    private Context context;
    /**
     * Null until updateFastWeekDtos is first called; the fragment fills it with one entry per day,
     * in order.
     */
    private FastWeekDto[] fastWeekDtoArray;

    WeekAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout params of week_item apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item, parent, false);
        return new WeekViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekViewHolder holder, int position) {
        // Guards a bind that arrives before any data is set, although getItemCount already reports
        // zero in that case.
        if (fastWeekDtoArray == null || fastWeekDtoArray.length == 0) {
            return;
        }

        // The adapter position is used directly as the array index, so row 0 is the first day of
        // the array.
        FastWeekDto fastWeekDto = fastWeekDtoArray[position];

        // Show the "today" marker only if the day displayed matches with today
        boolean today = LocalDate.now(FastUtils.getDeviceTimezone()).equals(fastWeekDto.getDayOfTheWeek());
        // Holders are recycled, so every visibility is set in both directions; otherwise a marker
        // or label from an earlier day would leak into this row.
        if (today) {
            holder.weekItemTodayV.setVisibility(View.VISIBLE);
        } else {
            holder.weekItemTodayV.setVisibility(View.GONE);
        }

        Fast fast = fastWeekDto.getFast();
        // A null fast means no ended fast was placed on this day.
        if (fast == null) {
            // Set the day of the week in the same color as normal text
            holder.weekItemNoFastDoWTV.setVisibility(View.VISIBLE);
            holder.weekItemNoFastDoWTV.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.weekItemNoFastDoWTV.setText(FastUtils.getDoWFromLocalDate(fastWeekDto.getDayOfTheWeek()));
            holder.weekItemFastLL.setVisibility(View.GONE);

            // If the date is in the future, set the day of the week in light blue
            // This must be done after the default color is set
            if (LocalDate.now(FastUtils.getDeviceTimezone()).isBefore(fastWeekDto.getDayOfTheWeek())) {
                holder.weekItemNoFastDoWTV.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
            }

            // Only show the no fast message for days before today
            if (LocalDate.now(FastUtils.getDeviceTimezone()).minusDays(1).isBefore(fastWeekDto.getDayOfTheWeek())) {
                holder.weekItemNoFastTV.setVisibility(View.GONE);
            } else {
                holder.weekItemNoFastTV.setVisibility(View.VISIBLE);
            }

            holder.weekItemFastDetailsLL.setVisibility(View.GONE);

            // Hide the edit icon and remove the onClick listener
            holder.weekItemEditIV.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from still opening the fast it showed
            // before.
            holder.setOnClickListener(null);
        } else {
            holder.weekItemNoFastDoWTV.setVisibility(View.GONE);
            holder.weekItemFastLL.setVisibility(View.VISIBLE);
            // The label comes from the fast's own start date rather than the entry's date; the
            // fragment files fasts under their start day, so both give the same weekday.
            holder.weekItemDoWTV.setText(FastUtils.getDoWFromLocalDate(fast.getStartTime().toLocalDate()));
            float fastedHours = fast.getFastedHours();
            // The plural form is chosen from the rounded-up hour count, while the shown text keeps
            // one decimal. For example, 15.5 hours picks the form for 16 and prints "15.5"; 0.4
            // hours picks the form for 1. Locale.US forces a dot as the decimal separator.
            holder.weekItemHoursFastedTV.setText(
                    context.getResources().getQuantityString(
                            R.plurals.n_hours,
                            (int) Math.ceil(fastedHours),
                            String.format(Locale.US, "%.1f", fastedHours)
                    )
            );
            if (fast.isFastCompleted()) {
                holder.weekItemCompletedTV.setVisibility(View.VISIBLE);
            } else {
                holder.weekItemCompletedTV.setVisibility(View.GONE);
            }
            holder.weekItemNoFastTV.setVisibility(View.GONE);
            holder.weekItemFastDetailsLL.setVisibility(View.VISIBLE);
            holder.weekItemStartTimeTV.setText(FastUtils.getWeekItemTimeWithProperTimeFormat(fast.getStartTime()));
            holder.weekItemEndTimeTV.setText(FastUtils.getWeekItemTimeWithProperTimeFormat(fast.getEndTime()));

            // Show the edit icon and set the listener to launch the AddEditFast activity with that fast instance
            holder.weekItemEditIV.setVisibility(View.VISIBLE);
            // The lambda captures this row's fast, so each rebind installs a new listener tied to
            // the current item.
            holder.setOnClickListener(view -> {
                Intent intent = new Intent(context, AddEditFast.class);
                intent.putExtra("fast", fast);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows while no array has been supplied.
        return fastWeekDtoArray != null ? fastWeekDtoArray.length : 0;
    }

    /**
     * The array reference is stored as given, and the whole list is rebound because no per-item
     * change information is available.
     */
    void updateFastWeekDtos(FastWeekDto[] fastWeekDtoArray) {
        this.fastWeekDtoArray = fastWeekDtoArray;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up every child view once so binds can reuse the references.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder {
        private View weekItemTodayV;
        private TextView weekItemNoFastDoWTV;
        private LinearLayout weekItemFastLL;
        private TextView weekItemDoWTV;
        private TextView weekItemHoursFastedTV;
        private TextView weekItemCompletedTV;
        private TextView weekItemNoFastTV;
        private LinearLayout weekItemFastDetailsLL;
        private TextView weekItemStartTimeTV;
        private TextView weekItemEndTimeTV;
        private ImageView weekItemEditIV;

        WeekViewHolder(@NonNull View itemView) {
            super(itemView);
            weekItemTodayV = itemView.findViewById(R.id.weekItemTodayV);
            weekItemNoFastDoWTV = itemView.findViewById(R.id.weekItemNoFastDoWTV);
            weekItemFastLL = itemView.findViewById(R.id.weekItemFastLL);
            weekItemDoWTV = itemView.findViewById(R.id.weekItemDoWTV);
            weekItemHoursFastedTV = itemView.findViewById(R.id.weekItemHoursFastedTV);
            weekItemCompletedTV = itemView.findViewById(R.id.weekItemCompletedTV);
            weekItemNoFastTV = itemView.findViewById(R.id.weekItemNoFastTV);
            weekItemFastDetailsLL = itemView.findViewById(R.id.weekItemFastDetailsLL);
            weekItemStartTimeTV = itemView.findViewById(R.id.weekItemStartTimeTV);
            weekItemEndTimeTV = itemView.findViewById(R.id.weekItemEndTimeTV);
            weekItemEditIV = itemView.findViewById(R.id.weekItemEditIV);
        }

        /**
         * Passing null removes the click handler from the whole row.
         */
        private void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }
}
