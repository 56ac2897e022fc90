/*
 * Converts fasts to and from a comma-and-space separated text file with a fixed six-column header.
 * Export checks storage, writes the header and then one row per fast into the app cache directory,
 * and returns the file. Import opens a content URI and checks that the first line names every
 * column. It then turns each later line into a fast, skipping lines that cannot be parsed. Both
 * paths report problems as FastException carrying a localized message.
 */
package com.torlera.garvavan.backup;

import android.content.Context;
import android.net.Uri;

import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastException;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public enum BackupService {
    INSTANCE;

    /**
     * Column names: written quoted as the export header, and each one must appear in the first
     * line of an imported file.
     */
    private static final String START_DATE = "Start Date";
    private static final String START_TIME = "Start Time";
    private static final String END_DATE = "End Date";
    private static final String END_TIME = "End Time";
    private static final String HOURS_FASTED = "Hours Fasted";
    private static final String EXPECTED_FAST_SECONDS = "Expected Fast Seconds";

    private static final String EXPORT_FILE_NAME = "MyGarvaVanData.csv";

    public File exportEndedFastToCsvFile(final List<Fast> fastList) throws FastException {
        final GarvaVanApp app = GarvaVanApp.getInstance();

        if (!FastUtils.isStorageAvailable()) {
            throw new FastException(app.getString(R.string.not_storage_available));
        }

        // The same file name is reused, so each export replaces the previous file in the cache
        // directory.
        final File csvFile = new File(app.getCacheDir(), EXPORT_FILE_NAME);

        FileWriter writer = null;
        try {
            writer = new FileWriter(csvFile);

            final String[] header = {START_DATE, START_TIME, END_DATE, END_TIME, HOURS_FASTED, EXPECTED_FAST_SECONDS};
            writeLine(writer, header, true);

            // An empty list yields a file holding only the header; fasts whose prepareForExport
            // returns null are left out.
            for (final Fast fast : fastList) {
                final String[] data = fast.prepareForExport();

                if (data != null) {
                    writeLine(writer, data, false);
                }
            }

            writer.flush();
        } catch (final IOException e) {
            e.printStackTrace();
            throw new FastException(app.getString(R.string.not_enough_storage_available_for_exporting_fasts));
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return csvFile;
    }

    public List<Fast> importEndedFastsFromCsvFile(final Uri uri) throws FastException {
        final Context context = GarvaVanApp.getInstance();

        if (uri == null) {
            throw new FastException(context.getString(R.string.no_file_found));
        }

        final DateTime now = DateTime.now(FastUtils.getDeviceTimezone());

        final List<Fast> fastList = new ArrayList<>();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri)));

            // Reads one line ahead so that each pass knows whether the current line is the last.
            // An empty source skips the header check and returns an empty list.
            String line = reader.readLine();
            boolean isLastLine = line == null;
            boolean isFirstLine = true;

            while (!isLastLine) {
                final String nextLine = reader.readLine();
                isLastLine = nextLine == null;

                // The first line must be the header; a missing column name throws and ends the
                // import.
                if (isFirstLine) {
                    validateHeaders(line);
                } else {
                    final Fast fast = getFastFromLine(now, line);

                    if (fast != null) {
                        fastList.add(fast);
                    }
                }

                line = nextLine;
                isFirstLine = false;
            }
        } catch (final Exception e) {
            if (e instanceof FastException) {
                throw (FastException) e;
            } else {
                throw new FastException(context.getString(R.string.some_unknown_error_happened));
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fastList;
    }

    private void writeLine(final Writer writer, final String[] values, final boolean isHeader) throws IOException {
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            // The header quotes every name, but data rows quote only columns 1 and 3 (start and
            // end time), so a row reads D, "T", D, "T", H, S.
            if (isHeader || i == 1 || i == 3) {
                value = '\"' + value + '\"';
            }

            if (!isHeader) {
                writer.append(value);
            } else {
                writer.write(value);
            }

            // Values are joined by a comma plus a space, the exact separator that parseLine splits
            // on.
            if (i != values.length - 1) {
                writer.append(", ");
            }
        }

        writer.append("\n");
    }

    private Fast getFastFromLine(final DateTime now, final String line) {
        if (now == null) {
            return null;
        }

        try {
            // Columns are read by position: 0 and 1 form the start, 2 and 3 the end, and 5 the
            // expected duration in seconds; column 4 is ignored. For example, "57600" in column 5
            // becomes 57600 times MILLIS_IN_A_SECOND.
            final String[] splitLine = parseLine(line);
            final DateTime startDate = FastUtils.getImportDateTime(splitLine[0] + ' ' + splitLine[1]);
            final DateTime endDate = FastUtils.getImportDateTime(splitLine[2] + ' ' + splitLine[3]);
            final Long expectedFastMillis = Long.parseLong(splitLine[5]) * FastConstants.MILLIS_IN_A_SECOND;

            // A row whose dates fail to parse, or whose end is not after its start, gives null,
            // and the caller leaves it out.
            if (startDate != null && endDate != null && endDate.isAfter(startDate)) {
                return new Fast(now, startDate, endDate, expectedFastMillis);
            }
        } catch (final Exception e) {
            // malformed lines are skipped
        }

        return null;
    }

    private String[] parseLine(final String line) {
        // Splitting on a comma plus a space matches writeLine. Quotes are then stripped from every
        // field, so quoted and unquoted values parse alike.
        final String[] splitLine = line.split(", ");

        for (int i = 0; i < splitLine.length; i++) {
            if (splitLine[i].contains("\"")) {
                splitLine[i] = splitLine[i].replace("\"", "");
            }
        }

        return splitLine;
    }

    private void validateHeaders(final String headers) throws FastException {
        final Context context = GarvaVanApp.getInstance();

        // Only the presence of each name somewhere in the line is checked, not column order or
        // quoting.
        if (!headers.contains(START_DATE) || !headers.contains(START_TIME) || !headers.contains(END_DATE) || !headers.contains(END_TIME)
                || !headers.contains(HOURS_FASTED) || !headers.contains(EXPECTED_FAST_SECONDS)) {
            throw new FastException(context.getString(R.string.invalid_file));
        }
    }
}
