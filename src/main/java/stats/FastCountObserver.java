/*
 * Reacts to a list of fasts in one of three ways chosen by kind at construction, all routed
 * through handleFasts. Kind 0 and any other value start a background thread that fetches the
 * ongoing fast from AppRepository, finds its index in the list with Converters.findFastIndex and
 * passes an IndexedRunnable to the fragment's runIfAttached. Kind 1 counts on the calling thread,
 * writes the fragment's text directly and then calls loadDataInBackground with fastType.
 */
package stats;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.torlera.garvavan.persistence.entity.Fast;

import com.torlera.garvavan.persistence.database.AppRepository;

import ui.IndexedRunnable;
import util.Converters;

import java.util.Iterator;
import java.util.List;

public final class FastCountObserver implements Observer {
    public final StatsSummaryFragment fragment;
    public final FastType fastType;
    /**
     * Selects the branch in handleFasts: 0, 1, or any other value.
     */
    public final int kind;

    @Override
    public final void onChanged(Object o) {
        // Every kind reaches handleFasts, which switches on kind again.
        switch(this.kind) {
            case 0:
                handleFasts((List)o);
                return;
            case 1:
                handleFasts((List)o);
                return;
            default:
                handleFasts((List)o);
                return;
        }
    }

    public final void handleFasts(List list) {
        switch(this.kind) {
            case 0:
                // The repository lookup runs off the calling thread; its result reaches the
                // fragment only through runIfAttached.
                new Thread(() -> completedStreak(this, list)).start();
                return;
            case 1:
                Iterator iterator = list.iterator();
                int completedDays = 0;

                // Counts the completed fasts at the start of the list.
                while(iterator.hasNext() && ((Fast)iterator.next()).isFastCompleted())  ++completedDays;

                StatsSummaryFragment statsSummaryFragment = this.fragment;
                TextView completedDaysText = statsSummaryFragment.extendedCompletedDaysText;
                completedDaysText.setText(String.valueOf(completedDays));
                // The text is set before loadDataInBackground is called with this observer's
                // fastType.
                StatsSummaryFragment.loadDataInBackground(statsSummaryFragment, fastType);
                return;
            default:
                new Thread(() -> loggedStreak(this, list)).start();
        }
    }

    /**
     * Completed-days streak, then the texts on the UI thread (was DispatchTask kind 13).
     */
    final void completedStreak(Object target, Object payload) {
                Fast fast3 = AppRepository.getInstance().getOngoingFast();
                // The list is the payload captured by the thread; the IndexedRunnable receives the
                // index, code 3 and this observer, while loggedStreak passes code 4.
                int index3 = Converters.findFastIndex((List) payload, fast3);
                StatsSummaryFragment fragment3 = ((FastCountObserver) target).fragment;
                fragment3.runIfAttached(new IndexedRunnable(index3, 3, this));
                return;
    }

    /**
     * Logged-days streak (was DispatchTask's default kind).
     */
    final void loggedStreak(Object target, Object payload) {
                Fast fast = AppRepository.getInstance().getOngoingFast();
                int position = Converters.findFastIndex((List) payload, fast);
                StatsSummaryFragment fragment2 = ((FastCountObserver) target).fragment;
                fragment2.runIfAttached(new IndexedRunnable(position, 4, this));
    }

    public FastCountObserver(StatsSummaryFragment statsSummaryFragment, FastType type, int kind) {
        this.kind = kind;
        this.fragment = statsSummaryFragment;
        this.fastType = type;
    }
}
