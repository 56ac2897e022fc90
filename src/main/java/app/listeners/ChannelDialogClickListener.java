/*
 * Handles a button in a dialog about one reminder setting on the RemindersAndNotifications screen.
 * Action 0 treats target as a NotificationChannel and opens the system settings page for that
 * channel of this app. Any other action treats target as a Switch, turns it off if it is on, and
 * cancels the dialog.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Switch;

import com.torlera.garvavan.view.RemindersAndNotifications;

public final class ChannelDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final RemindersAndNotifications notifications;
    /**
     * Its runtime type must match action: a NotificationChannel for 0 and a Switch otherwise, or
     * the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public ChannelDialogClickListener(final RemindersAndNotifications notifications,
                                      final Object target, final int action) {
        this.action = action;
        this.notifications = notifications;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        switch (action) {
            case 0:
                final Intent settingsIntent =
                    new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, notifications.getPackageName());
                settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID,
                                        ((NotificationChannel) target).getId());
                notifications.startActivity(settingsIntent);
                dialogInterface.dismiss();
                break;
            default:
                final Switch reminderSwitch = (Switch) target;
                if (reminderSwitch.isChecked()) {
                    reminderSwitch.setChecked(false);
                }
                dialogInterface.cancel();
        }
    }
}
