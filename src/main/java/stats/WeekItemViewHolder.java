/*
 * Holds the views of one week row, looked up by id once in the constructor, so WeekAdapter can
 * switch their visibility and text on each bind without searching the layout again.
 */
package stats;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.R;

public final class WeekItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView editButton;
    public final LinearLayout fastLayout;
    public final LinearLayout fastDetailsLayout;
    public final TextView hoursFastedText;
    public final TextView startTimeText;
    public final TextView endTimeText;
    public final TextView noFastText;
    public final TextView completedText;
    /**
     * Used inside fastLayout for a day that has a fast.
     */
    public final TextView dayOfWeekText;
    /**
     * The separate weekday label used when a day has no fast; the adapter recolors it white or
     * light blue.
     */
    public final TextView noFastDayOfWeekText;
    /**
     * Visible only on the row whose day equals the current date.
     */
    public final View todayMarker;
    public WeekItemViewHolder(View itemView) {
        super(itemView);

        todayMarker = itemView.findViewById(R.id.weekItemTodayV);
        noFastDayOfWeekText = itemView.findViewById(R.id.weekItemNoFastDoWTV);
        fastLayout = itemView.findViewById(R.id.weekItemFastLL);
        dayOfWeekText = itemView.findViewById(R.id.weekItemDoWTV);
        hoursFastedText = itemView.findViewById(R.id.weekItemHoursFastedTV);
        completedText = itemView.findViewById(R.id.weekItemCompletedTV);
        noFastText = itemView.findViewById(R.id.weekItemNoFastTV);
        fastDetailsLayout = itemView.findViewById(R.id.weekItemFastDetailsLL);
        startTimeText = itemView.findViewById(R.id.weekItemStartTimeTV);
        endTimeText = itemView.findViewById(R.id.weekItemEndTimeTV);
        editButton = itemView.findViewById(R.id.weekItemEditIV);
    }
}
