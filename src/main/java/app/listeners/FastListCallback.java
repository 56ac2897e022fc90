package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.torlera.garvavan.R;
import com.torlera.garvavan.backup.BackupService;
import com.torlera.garvavan.persistence.database.FastingViewModel;
import com.torlera.garvavan.view.Settings;

import com.torlera.garvavan.FastDialogs;

import com.torlera.garvavan.FastException;

import java.io.File;
import java.util.List;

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
     * mode picks both the branch and the type that target is cast to: 0 means Settings (the
     * calendar and week modes moved into stats/CalendarFragment and stats/WeekStatsFragment).
     */
    public final void onFastsChanged(List list) {
        switch (this.mode) {
            case 0: {
                // Share the exported fasts file
                Settings settings = (Settings) this.target;
                // One export per tap: later changes to the fasts must not share again.
                ViewModelProviders.of(settings).get(FastingViewModel.class).getCustomFastData().removeObserver(this);
                try {
                    // Export errors arrive as FastException and end in a dialog showing the
                    // exception's message instead of the share sheet.
                    File csvFile = BackupService.INSTANCE.exportEndedFastToCsvFile(list);
                    Intent sendIntent = new Intent().setAction(Intent.ACTION_SEND);
                    Uri uri = FileProvider.getUriForFile(settings, "com.torlera.garvavan.fileprovider", csvFile);
                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the
                    // FileProvider URI.
                    Intent shareIntent = sendIntent.putExtra(Intent.EXTRA_STREAM, uri).setType("text/plain").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With no matching activity, startActivity would throw, so a toast is shown
                    // instead.
                    if (shareIntent.resolveActivity(settings.getPackageManager()) != null) {
                        settings.startActivity(Intent.createChooser(shareIntent, settings.getResources().getText(R.string.share_with)));
                    } else {
                        Toast.makeText(settings, settings.getString(R.string.sharing_option_not_found), Toast.LENGTH_SHORT).show();
                    }
                } catch (FastException e) {
                    FastDialogs.showErrorDialog(settings, null, e.getMessage(), null);
                }
                return;
            }
        }
    }

    public FastListCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
