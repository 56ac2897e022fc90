/*
 * Handles the buttons of a dialog on the RemindersAndNotifications screen. Action 0 opens the
 * app's notification settings and dismisses the dialog. Any other action cancels the dialog and
 * finishes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.torlera.garvavan.view.RemindersAndNotifications;

public final class RemindersDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final RemindersAndNotifications notifications;

    public RemindersDialogClickListener(final RemindersAndNotifications notifications,
                                        final int action) {
        this.action = action;
        this.notifications = notifications;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        switch (action) {
            case 0:
                final Intent settingsIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                // From Android O the package goes in EXTRA_APP_PACKAGE. Older releases read the
                // extras app_package and app_uid, so both the package name and the app uid are
                // sent there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, notifications.getPackageName());
                } else {
                    settingsIntent.putExtra("app_package", notifications.getPackageName());
                    settingsIntent
                        .putExtra("app_uid", notifications.getApplicationInfo().uid);
                }

                notifications.startActivity(settingsIntent);
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.cancel();
                notifications.finish();
        }
    }
}
