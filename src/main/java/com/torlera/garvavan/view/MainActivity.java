/*
 * Home screen for starting a fast: it shows and edits the default fast length, observes fast data
 * from the view model, and shows the daily reminder state and the upgrade banner. Starting a fast
 * runs a MainActivityRunnable on a new thread. createFast builds a running fast from the default
 * hours, schedules its target reminder if that is enabled, saves it and posts a follow-up runnable
 * to the UI thread.
 */
package com.torlera.garvavan.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.BuildConfig;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastingViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.AddFastWeightDialog;
import com.torlera.garvavan.view.howto.HowToIntro;
import com.torlera.garvavan.view.stats.Stats;
import com.torlera.garvavan.view.stats.StatsDisplayMode;

import org.joda.time.DateTime;



import app.listeners.MainActivityRunnable;

import app.listeners.MainActivityObserver;

import app.garvavan.ui.PurchaseAwareActivity;

public class MainActivity extends PurchaseAwareActivity
{
    public static final int INITIAL_VALUE = 0;

    public FastingViewModel viewModel;
    public TextView fastHoursView;
    public LinearLayout streakLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        streakLayout = findViewById(R.id.streakLL);
        fastHoursView = findViewById(R.id.fastHoursTV);

        PreferencesService appPreferences = PreferencesService.INSTANCE;
        fastHoursView.setText(String.valueOf(appPreferences.getDefaultFastHours()));

        viewModel = ViewModelProviders.of(this).get(FastingViewModel.class);

        SharedPreferences preferences = appPreferences.sharedPreferences;
        // While the rating request flag is true or unset, the ended-fast count is observed; the
        // LiveData is kept in the view model and created once, so a recreated activity reuses it.
        if (preferences.getBoolean("showAppRatingRequest", true))
        {
            if (viewModel.endedFastCount == null)
            {
                viewModel.endedFastCount = AppRepository.getInstance().getAllEndedFastCount();
            }
            viewModel.endedFastCount.observe(this, new MainActivityObserver(this, 2));
        }

        boolean openedFromNotification = getIntent().getBooleanExtra("notification", false);
        // Launched on top of an existing task without the notification extra, this instance just
        // finishes; opening from a notification still shows it.
        if (!isTaskRoot() && !openedFromNotification) {
            finish();
            return;
        }

        boolean showHowToTour = preferences.getBoolean("showHowToTour", true);
        // The flag is cleared before the tour opens, so the tour shows on first launch only, and
        // that launch skips the background runnable.
        if (showHowToTour) {
            preferences.edit().putBoolean("showHowToTour", false).apply();
        }

        if (showHowToTour)
        {
            startActivity(new Intent(this, HowToIntro.class));
        } else
        {
            new Thread(new MainActivityRunnable(this, 0)).start();
        }

        FirebaseAnalytics.getInstance(this);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // onStart runs each time the screen returns, so this owner's observers are removed from
        // both sources first; otherwise each visit would add another observer.
        if (viewModel.getCustomFastData().hasObservers())
        {
            viewModel.getCustomFastData().removeObservers(this);
        }

        if (viewModel.getDefaultFastData().hasObservers())
        {
            viewModel.getDefaultFastData().removeObservers(this);
        }

        // The stats display mode preference picks which of the two sources is watched, each with
        // its own observer code.
        if (StatsDisplayMode.DEFAULT.equals(PreferencesService.INSTANCE.getStatsDisplayMode()))
        {
            viewModel.getDefaultFastData().observe(this, new MainActivityObserver(this, 0));
        }
        else
        {
            viewModel.getCustomFastData().observe(this, new MainActivityObserver(this, 1));
        }

        TextView reminderTV = findViewById(R.id.reminderTV);

        PreferencesService appPreferences = PreferencesService.INSTANCE;
        String dailyReminderTime = appPreferences.sharedPreferences.getString("dailyReminderTime", null);
        // With no stored time, or with the daily reminder off, the label invites the user to set
        // one.
        if (dailyReminderTime == null || !appPreferences.isDailyReminderEnabled())
        {
            reminderTV.setText(R.string.set_reminder);
        }
        else
        {
            DateTime now = DateTime.now(FastUtils.getDeviceTimezone());
            // The stored value needs hour and minute separated by a colon: for "07:30", hour is 7
            // and minutes is 30.
            int hour = Integer.parseInt(dailyReminderTime.substring(0, dailyReminderTime.indexOf(":")));
            int minutes = Integer.parseInt(dailyReminderTime.substring(dailyReminderTime.indexOf(":") + 1));
            DateTime reminderTime = new DateTime().withTime(hour, minutes, 0, 0);
            // For example, at 06:00 a 07:30 reminder is still ahead today and the next-fast text
            // shows; at 09:00 it has passed and the last-reminder text shows.
            if ((reminderTime.getMillis() > now.getMillis()) && (reminderTime.getMillis() < reminderTime.withTimeAtStartOfDay().plusDays(1).getMillis()))
            {
                reminderTV.setText(FastUtils.fromHtml(this.getString(R.string.next_fast_today, FastUtils.getTimeWithProperTimeFormat(reminderTime))));
            }
            else
            {
                reminderTV.setText(FastUtils.fromHtml(this.getString(R.string.last_reminder_sent_today, FastUtils.getTimeWithProperTimeFormat(reminderTime))));
            }
        }

        // Called here as well, so the banner matches the current pro state each time the screen
        // shows.
        onPurchaseTokenUpdated();
    }

    public void addFast(View view)
    {
        if (BuildConfig.WEIGHT_TRACKING)
        {
            new AddFastWeightDialog(this, PreferencesService.INSTANCE.areProFeaturesEnabled()).show();
        }
        else
        {
            startActivity(new Intent(this, AddEditFast.class));
        }
    }

    public void startFast(View view)
    {
        new Thread(new MainActivityRunnable(this,1)).start();
    }

    public void goToStats(View view)
    {
        startActivity(new Intent(this, Stats.class));
    }

    public void goToRemindersAndNotifications(View view)
    {
        startActivity(new Intent(this, RemindersAndNotifications.class));
    }

    public void goToSettings(View view)
    {
        startActivity(new Intent(this, Settings.class));
    }

    public void goToUpgradeToProFeatures(View view)
    {
        startActivity(new Intent(this, UpgradeToPro.class));
    }

    @Override
    public final void onPurchaseTokenUpdated()
    {
        LinearLayout upgradeBanner = findViewById(R.id.upgradeToProBannerLL);
        // INVISIBLE keeps the banner's space in the layout when pro features are on.
        upgradeBanner.setVisibility(PreferencesService.INSTANCE.areProFeaturesEnabled() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    public void editTime(View view)
    {
        int hours = PreferencesService.INSTANCE.getDefaultFastHours();
        FastDialogs.getFastHoursPicker(this, hours).show();
    }

    public void updateDefaultFastHours(int fastHours)
    {
        // Stores the new default and updates the label, so fasts created later use it.
        PreferencesService.INSTANCE.setDefaultFastHours(fastHours);
        fastHoursView.setText(String.valueOf(fastHours));
    }

    /**
     * The creation time and the start time are the same moment, now.
     */
    public static void createFast(MainActivity mainActivity, DateTime now)
    {
        Fast fast = new Fast();
        fast.setCreatedAt(now);
        fast.setStartTime(now);

        PreferencesService appPreferences = PreferencesService.INSTANCE;
        fast.setExpectedFastInMillis((long) (appPreferences.getDefaultFastHours() * FastConstants.MILLIS_IN_AN_HOUR));
        fast.setStatus(FastStatus.RUNNING);
        if (appPreferences.isTargetReminderEnabled())
        {
            AlarmScheduler.INSTANCE.setTargetReminderAlarm(fast);
        }

        AppRepository.getInstance().saveOnExecutor(fast);

        // Posted with runOnUiThread, so the follow-up runs on the UI thread even when createFast
        // is called from a worker thread.
        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 2));
    }

    public void testCrashlytics(View view)
    {
    }
}
