/*
 * Reads Android Parcel data into one of fifteen record types, chosen by the integer kind fixed at
 * construction, and builds typed arrays for the same kinds. Kinds 0 to 8 read a tagged block: each
 * field starts with an int header whose low 16 bits give the field number, so fields may arrive in
 * any order, unlisted numbers are handed to d0_2.C, and absent fields keep their defaults. The two
 * static writers emit blocks with the field numbers and types that kinds 2 and 3 read back, so
 * both sides must change together. Kinds 9 to 14 delegate to constructors or read raw values in a
 * fixed order.
 */
package parcelables;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.play_billing.d0_2;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;

import java.util.ArrayList;

import payload.ConfigPayload;
import payload.VersionedPayload;
import status.StatusRecord;

/**
 * Parcelable creator shared by several types; {@code kind} selects the type to read.
 */
public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Set once in the constructor and final; createFromParcel and newArray both switch on it, each
     * with a branch for 0 to 14, so adding a kind means adding a matching branch to both switches.
     */
    public final int kind;

    /**
     * Writes a Reminder as a tagged block using field numbers 2 to 5, the same numbers kind 2
     * reads: 2 firedId, 3 the pendingIntent object, 4 tag, 5 uptimeMillis. The flags argument is
     * passed only to the nested object's write at field 3.
     */
    public static void writeEntryToParcel(Reminder reminder, Parcel parcel, int flags) {
        // The int returned here is kept and handed to Y after the last field, so every field write
        // has to sit between these two calls.
        int headerPosition = d0_2.R(parcel, 20293);
        d0_2.O(parcel, 2, reminder.firedId);
        // Kind 2 reads field 3 back through ExtrasBundle.CREATOR, so the object written here has
        // to be readable by that creator.
        d0_2.N(parcel, 3, reminder.pendingIntent, flags);
        d0_2.O(parcel, 4, reminder.tag);
        // Written last as field 5; kind 2 reads it into a long that stays 0 when the field is
        // missing.
        d0_2.M(parcel, 5, reminder.uptimeMillis);
        d0_2.Y(parcel, headerPosition);
    }

    /**
     * Writes a Measurement as a tagged block with fields 1 to 4 and 6 to 8, matching the numbers
     * and types kind 3 reads; the two boxed values are written only when non-null, everything else
     * unconditionally.
     */
    public static void writeRecordToParcel(Measurement measurement, Parcel parcel) {
        int headerPosition = d0_2.R(parcel, 20293);
        d0_2.L(parcel, 1, measurement.index);
        d0_2.O(parcel, 2, measurement.date);
        d0_2.M(parcel, 3, measurement.lengthMeasureMillis);
        Long rapidLengthMeasureMillis = measurement.rapidLengthMeasureMillis;
        // When null, field 4 is left out entirely, so the reader never sees it and keeps
        // rapidLengthMeasureMillis at its null default.
        if (rapidLengthMeasureMillis != null) {
            // header of field 4 with an 8-byte size
            parcel.writeInt(524292);
            parcel.writeLong(rapidLengthMeasureMillis.longValue());
        }
        d0_2.O(parcel, 6, measurement.condition);
        d0_2.O(parcel, 7, measurement.caption);
        Double overallRate = measurement.overallRate;
        if (overallRate != null) {
            // header of field 8 with an 8-byte size
            parcel.writeInt(524296);
            parcel.writeDouble(overallRate.doubleValue());
        }
        // Called only after the optional fields so that they also fall inside the block opened by
        // R.
        d0_2.Y(parcel, headerPosition);
    }

    /**
     * Builds one object of the type chosen by kind. Kinds 0 to 8 share one pattern: take an end
     * bound from H, read one int header per field until the parcel position reaches that bound,
     * dispatch on the field number, call q with the bound, then construct the object from whatever
     * fields were seen. Because only one branch runs per call, each object starts from the initial
     * values its branch declares.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        // intent, bundle and code sit outside the switch and are reused across kinds: bundle by
        // kind 1, intent by kind 5, code by kinds 5, 7 and 8; they start at null or 0, which is
        // what the result holds when the field is missing.
        Intent intent = null;
        Bundle bundle = null;
        int code = 0;
        switch (kind) {
            case 0: {
                // Fields missing from the block keep the initial values below: null for the
                // strings and nested objects, 0 for the longs, false for flag6.
                int end = d0_2.H(parcel);
                Measurement measurement = null;
                Reminder reminder = null;
                Reminder reminder2 = null;
                Reminder reminder3 = null;
                String text2 = null;
                String text3 = null;
                String text7 = null;
                long time5 = 0;
                long time9 = 0;
                long time11 = 0;
                boolean flag6 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Casting to char keeps the low 16 bits of the header as the field number, so
                    // header 524292 dispatches to case 4 here.
                    switch ((char) header) {
                        case 2:
                            text2 = d0_2.o(parcel, header);
                            break;
                        case 3:
                            text3 = d0_2.o(parcel, header);
                            break;
                        case 4:
                            // Nested objects are read through the CREATOR field of their own
                            // class, so their layout is set by that creator rather than by this
                            // branch.
                            measurement = (Measurement) d0_2.n(parcel, header, Measurement.CREATOR);
                            break;
                        case 5:
                            time5 = d0_2.A(parcel, header);
                            break;
                        case 6:
                            flag6 = d0_2.x(parcel, header);
                            break;
                        case 7:
                            text7 = d0_2.o(parcel, header);
                            break;
                        case 8:
                            // Three separate Reminder values arrive under field numbers 8, 10 and
                            // 12 and keep that order in the constructor call.
                            reminder = (Reminder) d0_2.n(parcel, header, Reminder.CREATOR);
                            break;
                        case 9:
                            time9 = d0_2.A(parcel, header);
                            break;
                        case 10:
                            reminder2 = (Reminder) d0_2.n(parcel, header, Reminder.CREATOR);
                            break;
                        case 11:
                            time11 = d0_2.A(parcel, header);
                            break;
                        case 12:
                            reminder3 = (Reminder) d0_2.n(parcel, header, Reminder.CREATOR);
                            break;
                        default:
                            // Every field number without a case, including 1, goes to C instead of
                            // a typed read.
                            d0_2.C(parcel, header);
                            break;
                    }
                }
                d0_2.q(parcel, end);
                // Constructor arguments follow field numbers 2 to 12 in ascending order.
                return new FastRecord(text2, text3, measurement, time5, flag6, text7, reminder, time9, reminder2, time11, reminder3);
            }
            case 1: {
                // Only field 2 is read, as a Bundle; if it is missing the ExtrasBundle is built
                // with null.
                int end = d0_2.H(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((char) header != 2) {
                        d0_2.C(parcel, header);
                    } else {
                        bundle = d0_2.m(parcel, header);
                    }
                }
                d0_2.q(parcel, end);
                return new ExtrasBundle(bundle);
            }
            case 2: {
                // Field 3 is a nested ExtrasBundle, fields 2 and 4 are strings and field 5 is the
                // uptime. The dispatch is an if-chain whose final else handles field 5.
                int end = d0_2.H(parcel);
                long uptimeMillis = 0;
                ExtrasBundle extrasBundle = null;
                String firedId = null;
                String tag = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 2) {
                        firedId = d0_2.o(parcel, header);
                    } else if (field == 3) {
                        extrasBundle = (ExtrasBundle) d0_2.n(parcel, header, ExtrasBundle.CREATOR);
                    } else if (field == 4) {
                        tag = d0_2.o(parcel, header);
                    } else if (field != 5) {
                        d0_2.C(parcel, header);
                    } else {
                        uptimeMillis = d0_2.A(parcel, header);
                    }
                }
                d0_2.q(parcel, end);
                // Argument order matches field numbers 2 to 5, the order writeEntryToParcel writes
                // them.
                return new Reminder(firedId, extrasBundle, tag, uptimeMillis);
            }
            case 3: {
                // Fields 4, 5 and 8 are boxed and nullable: they stay null both when missing and
                // when B reports a size of 0 for their header, while the primitive index and
                // length default to 0.
                int end = d0_2.H(parcel);
                String date = null;
                String condition = null;
                String caption = null;
                Float floatValue = null;
                Long rapidLengthMeasureMillis = null;
                Double overallRate = null;
                long lengthMeasureMillis = 0;
                int index = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            index = d0_2.z(parcel, header);
                            break;
                        case 2:
                            date = d0_2.o(parcel, header);
                            break;
                        case 3:
                            lengthMeasureMillis = d0_2.A(parcel, header);
                            break;
                        case 4:
                            // B's result is kept so that 0 can map to null; a non-zero size is
                            // passed to T together with the expected width, 8 bytes for a long,
                            // before the raw long is read.
                            int longSize = d0_2.B(parcel, header);
                            if (longSize != 0) {
                                d0_2.T(parcel, longSize, 8);
                                rapidLengthMeasureMillis = Long.valueOf(parcel.readLong());
                                break;
                            } else {
                                rapidLengthMeasureMillis = null;
                                break;
                            }
                        case 5:
                            int floatSize = d0_2.B(parcel, header);
                            if (floatSize != 0) {
                                // A float is 4 bytes wide, so 4 is passed to T here instead of 8.
                                d0_2.T(parcel, floatSize, 4);
                                floatValue = Float.valueOf(parcel.readFloat());
                                break;
                            } else {
                                floatValue = null;
                                break;
                            }
                        case 6:
                            condition = d0_2.o(parcel, header);
                            break;
                        case 7:
                            caption = d0_2.o(parcel, header);
                            break;
                        case 8:
                            int doubleSize = d0_2.B(parcel, header);
                            if (doubleSize != 0) {
                                // Same 8-byte pattern as field 4, here reading a double.
                                d0_2.T(parcel, doubleSize, 8);
                                overallRate = Double.valueOf(parcel.readDouble());
                                break;
                            } else {
                                overallRate = null;
                                break;
                            }
                        default:
                            d0_2.C(parcel, header);
                            break;
                    }
                }
                d0_2.q(parcel, end);
                // Arguments run index, date, length, rapid length, float, condition, caption,
                // rate, that is field numbers 1 to 8 in order.
                return new Measurement(index, date, lengthMeasureMillis, rapidLengthMeasureMillis, floatValue, condition, caption, overallRate);
            }
            case 4: {
                // The defaults below apply whenever a field is missing and are not all zero or
                // null: flag9 and flag16 start true, text25 and text26 start as empty strings
                // rather than null, and time11 starts at -2147483648, the smallest int value
                // widened to long.
                int end = d0_2.H(parcel);
                long time6 = 0;
                long time7 = 0;
                long time13 = 0;
                long time14 = 0;
                long time22 = 0;
                long time29 = 0;
                boolean flag28 = false;
                boolean flag16 = true;
                int number15 = 0;
                Boolean flag21 = null;
                String text25 = "";
                String text26 = "";
                String text2 = null;
                String text3 = null;
                String text4 = null;
                String text5 = null;
                String text8 = null;
                String text12 = null;
                String text19 = null;
                String text24 = null;
                String text27 = null;
                boolean flag9 = true;
                boolean flag10 = false;
                boolean flag18 = false;
                ArrayList<String> list23 = null;
                long time11 = -2147483648L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Field numbers 1, 17 and 20 have no case and go to C along with any other
                    // unlisted number.
                    switch ((char) header) {
                        case 2:
                            text2 = d0_2.o(parcel, header);
                            break;
                        case 3:
                            text3 = d0_2.o(parcel, header);
                            break;
                        case 4:
                            text4 = d0_2.o(parcel, header);
                            break;
                        case 5:
                            text5 = d0_2.o(parcel, header);
                            break;
                        case 6:
                            time6 = d0_2.A(parcel, header);
                            break;
                        case 7:
                            time7 = d0_2.A(parcel, header);
                            break;
                        case 8:
                            text8 = d0_2.o(parcel, header);
                            break;
                        case 9:
                            flag9 = d0_2.x(parcel, header);
                            break;
                        case 10:
                            flag10 = d0_2.x(parcel, header);
                            break;
                        case 11:
                            time11 = d0_2.A(parcel, header);
                            break;
                        case 12:
                            text12 = d0_2.o(parcel, header);
                            break;
                        case 13:
                            time13 = d0_2.A(parcel, header);
                            break;
                        case 14:
                            time14 = d0_2.A(parcel, header);
                            break;
                        case 15:
                            number15 = d0_2.z(parcel, header);
                            break;
                        case 16:
                            flag16 = d0_2.x(parcel, header);
                            break;
                        case 18:
                            flag18 = d0_2.x(parcel, header);
                            break;
                        case 19:
                            text19 = d0_2.o(parcel, header);
                            break;
                        case 21:
                            int booleanSize = d0_2.B(parcel, header);
                            if (booleanSize != 0) {
                                d0_2.T(parcel, booleanSize, 4);
                                // Any non-zero stored int gives true; a stored 2, for example,
                                // also yields Boolean.TRUE.
                                flag21 = Boolean.valueOf(parcel.readInt() != 0);
                                break;
                            } else {
                                flag21 = null;
                                break;
                            }
                        case 22:
                            time22 = d0_2.A(parcel, header);
                            break;
                        case 23:
                            int listSize = d0_2.B(parcel, header);
                            // The start position is saved before the list is read; afterwards the
                            // position is set to start plus listSize instead of being left where
                            // createStringArrayList stopped, so the next header is read at that
                            // offset.
                            int dataPosition = parcel.dataPosition();
                            if (listSize != 0) {
                                list23 = parcel.createStringArrayList();
                                parcel.setDataPosition(dataPosition + listSize);
                                break;
                            } else {
                                list23 = null;
                                break;
                            }
                        case 24:
                            text24 = d0_2.o(parcel, header);
                            break;
                        case 25:
                            text25 = d0_2.o(parcel, header);
                            break;
                        case 26:
                            text26 = d0_2.o(parcel, header);
                            break;
                        case 27:
                            text27 = d0_2.o(parcel, header);
                            break;
                        case 28:
                            flag28 = d0_2.x(parcel, header);
                            break;
                        case 29:
                            time29 = d0_2.A(parcel, header);
                            break;
                        default:
                            d0_2.C(parcel, header);
                            break;
                    }
                }
                d0_2.q(parcel, end);
                // Arguments follow the field numbers in ascending order; flag21 is passed as a
                // Boolean that may be null, and list23 may be null as well.
                return new FastSettings(text2, text3, text4, text5, time6, time7, text8, flag9, flag10, time11, text12, time13, time14, number15, flag16, flag18, text19, flag21, time22, list23, text24, text25, text26, text27, flag28, time29);
            }
            case 5: {
                int end = d0_2.H(parcel);
                // version and code stay 0 and intent stays null when their fields are missing.
                int version = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        version = d0_2.z(parcel, header);
                    } else if (field == 2) {
                        // code is the method-level local declared before the switch, also used by
                        // kinds 7 and 8.
                        code = d0_2.z(parcel, header);
                    } else if (field != 3) {
                        d0_2.C(parcel, header);
                    } else {
                        intent = (Intent) d0_2.n(parcel, header, Intent.CREATOR);
                    }
                }
                d0_2.q(parcel, end);
                // Arguments follow field numbers 1 to 3 in order.
                return new records.ActivityResult(version, code, intent);
            }
            case 6: {
                int end = d0_2.H(parcel);
                String text = null;
                ArrayList<String> strings = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        // Same size-then-reposition pattern as field 23 of kind 4: the start is
                        // saved after B, and after the list is built the position is set to start
                        // plus listSize.
                        int listSize = d0_2.B(parcel, header);
                        int dataPosition = parcel.dataPosition();
                        if (listSize != 0) {
                            strings = parcel.createStringArrayList();
                            parcel.setDataPosition(dataPosition + listSize);
                        } else {
                            strings = null;
                        }
                    } else if (field != 2) {
                        d0_2.C(parcel, header);
                    } else {
                        text = d0_2.o(parcel, header);
                    }
                }
                d0_2.q(parcel, end);
                // The constructor takes the field 2 text first and the field 1 list second, the
                // reverse of their field numbers.
                return new records.StringListHolder(text, strings);
            }
            case 7: {
                // Field 1 is the int code and field 2 a VersionedPayload read through its own
                // CREATOR; either stays 0 or null when missing.
                int end = d0_2.H(parcel);
                VersionedPayload versionedPayload = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        code = d0_2.z(parcel, header);
                    } else if (field != 2) {
                        d0_2.C(parcel, header);
                    } else {
                        versionedPayload = (VersionedPayload) d0_2.n(parcel, header, VersionedPayload.CREATOR);
                    }
                }
                d0_2.q(parcel, end);
                return new records.VersionedRecord(code, versionedPayload);
            }
            case 8: {
                // Field 1 is the code, field 2 a StatusRecord and field 3 a ConfigPayload; the
                // final else handles field 3 because the test before it sends every other number
                // to C.
                int end = d0_2.H(parcel);
                StatusRecord statusRecord = null;
                ConfigPayload configPayload = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char field = (char) header;
                    if (field == 1) {
                        code = d0_2.z(parcel, header);
                    } else if (field == 2) {
                        statusRecord = (StatusRecord) d0_2.n(parcel, header, StatusRecord.CREATOR);
                    } else if (field != 3) {
                        d0_2.C(parcel, header);
                    } else {
                        configPayload = (ConfigPayload) d0_2.n(parcel, header, ConfigPayload.CREATOR);
                    }
                }
                d0_2.q(parcel, end);
                return new records.ConfigHolder(code, statusRecord, configPayload);
            }
            case 9:
                // Kinds 9, 10 and 14 hand the whole parcel to the target constructor, which
                // decides what it reads.
                return new selection.Selection(parcel);
            case 10:
                return new state.ParcelState(parcel);
            case 11: {
                // Reads three q_2 values, one b_2 value and then an int, strictly in this order,
                // each with its own class's loader. The third and fourth values read swap places
                // in the constructor call: the b_2 goes in third position and the third q_2 in
                // fourth.
                com.google.android.material.datepicker.q_2 first = (com.google.android.material.datepicker.q_2) parcel.readParcelable(com.google.android.material.datepicker.q_2.class.getClassLoader());
                com.google.android.material.datepicker.q_2 second = (com.google.android.material.datepicker.q_2) parcel.readParcelable(com.google.android.material.datepicker.q_2.class.getClassLoader());
                com.google.android.material.datepicker.q_2 third = (com.google.android.material.datepicker.q_2) parcel.readParcelable(com.google.android.material.datepicker.q_2.class.getClassLoader());
                com.google.android.material.datepicker.b_2 fourth = (com.google.android.material.datepicker.b_2) parcel.readParcelable(com.google.android.material.datepicker.b_2.class.getClassLoader());
                int number = parcel.readInt();
                return new com.google.android.material.datepicker.c_2(first, second, fourth, third, number);
            }
            case 12:
                // Reads a single long and passes it to the constructor.
                return new com.google.android.material.datepicker.e_2(parcel.readLong());
            case 13:
                // Java evaluates arguments left to right, so the first int read becomes a's first
                // argument and the second int its second.
                return com.google.android.material.datepicker.q_2.a(parcel.readInt(), parcel.readInt());
            case 14:
                return new com.google.android.material.timepicker.g_2(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new FastRecord[size];
            case 1:
                return new ExtrasBundle[size];
            case 2:
                return new Reminder[size];
            case 3:
                return new Measurement[size];
            case 4:
                return new FastSettings[size];
            case 5:
                return new records.ActivityResult[size];
            case 6:
                return new records.StringListHolder[size];
            case 7:
                return new records.VersionedRecord[size];
            case 8:
                return new records.ConfigHolder[size];
            case 9:
                return new selection.Selection[size];
            case 10:
                return new state.ParcelState[size];
            case 11:
                return new com.google.android.material.datepicker.c_2[size];
            case 12:
                return new com.google.android.material.datepicker.e_2[size];
            case 13:
                return new com.google.android.material.datepicker.q_2[size];
            case 14:
                return new com.google.android.material.timepicker.g_2[size];
        }
    }

    /**
     * The kind cannot change after construction, so each record type needs its own instance.
     */
    public TypedParcelCreator(int kind) {
        this.kind = kind;
    }
}
