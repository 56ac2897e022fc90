/*
 * Routes several unrelated callbacks through one class, with the constructor id choosing what each
 * method does. convert does an event store's database work: it runs the transport-context query,
 * reads numbers, flags and blobs from cursors, and wraps timeouts as SyncTimeoutException. By
 * default it serializes a payload to JSON bytes. create builds components from a container, among
 * them scheduled executors and a user-agent source. The same id means different things in each
 * method: id 2 runs a query in convert but returns an executor in create.
 */
package com.torlera.garvavan.persistence.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.appcompat.widget.k4_2;

import builders.ContextBuilder;

import calendar.CalendarDate;
import calendar.CalendarDateTime;
import calendar.Moment;
import calendar.MonthOfYear;
import calendar.TimeOfDay;
import calendar.TimeZoneId;
import calendar.ZonedCalendarDateTime;

import callbacks.ResultCallback;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import components.InstanceFactory;
import components.LazyValue;
import components.RegistrarProcessor;

import context.EventContext;

import converters.Converters;

import dates.DateTime;

import encoder.ObjectEncoder;

import events.Event;
import events.EventHandler;

import eventstore.EventStore;
import eventstore.StoreFunction;

import executors.SharedExecutor;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import mapping.ValueMapper;

import payload.Payload;

import platform.ErrorListener;
import platform.UserAgentSource;
import platform.VersionInfo;
import platform.VersionRegistry;

import priority.Priorities;

import serialization.PayloadSerialization;

import storage.RoomSqlStatement;

import sync.SyncTimeoutException;

import timestamps.Timestamp;

import transport.PayloadEncoding;
import transport.PayloadTransformer;
import transport.ScheduleCallback;

/**
 * Shared implementation of several callback interfaces; {@code id} selects what each call does.
 */
public final class FunctionDispatcher implements RegistrarProcessor, PayloadTransformer, StoreFunction,
        ResultCallback, ErrorListener, InstanceFactory, EventHandler, ScheduleCallback {
    /**
     * Fixed at construction. An id with no matching case in a method falls to that method's
     * default branch.
     */
    public final int id;

    @Override
    public Object convert(Object obj) {
        switch (this.id) {
            case 2:
                {
                    SQLiteDatabase query = (SQLiteDatabase) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    // DISTINCT returns each context once even when many events point to it. The
                    // cursor goes to a new instance with id 6, which turns the rows into context
                    // objects.
                    return (List) EventStore.withCursor(query.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]), new FunctionDispatcher(6));
                }
            case 3:
                {
                    Throwable cause = (Throwable) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    // Turns a failure to open the database into a SyncTimeoutException that keeps
                    // the original cause; case 5 does the same for the lock.
                    throw new SyncTimeoutException("Timed out while trying to open db.", cause);
                }
            case 4:
                {
                    Cursor query2 = (Cursor) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    // Reads the first column of the first row and gives 0 for an empty cursor.
                    // Case 7 reads the same value but gives null instead, so callers can tell "no
                    // row" from zero.
                    return query2.moveToNext() ? Long.valueOf(query2.getLong(0)) : Long.valueOf(0L);
                }
            case 5:
                {
                    Throwable cause = (Throwable) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    throw new SyncTimeoutException("Timed out while trying to acquire the lock.", cause);
                }
            case 6:
                {
                    Cursor query3 = (Cursor) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    ArrayList arrayList = new ArrayList();
                    while (query3.moveToNext()) {
                        ContextBuilder builder = EventContext.builder();
                        // Columns 1 to 3 follow the SELECT order of case 2 (_id, backend_name,
                        // priority, extras); the _id at index 0 is not read.
                        builder.setBackendName(query3.getString(1));
                        builder.setPriority(Priorities.fromValue(query3.getInt(2)));
                        String extras = query3.getString(3);
                        // Extras are stored as Base64 text and decoded with flag 0
                        // (Base64.DEFAULT). A NULL column leaves extras null rather than an empty
                        // array.
                        builder.extras = extras == null ? null : Base64.decode(extras, 0);
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                }
            case 7:
                {
                    Cursor query4 = (Cursor) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    return query4.moveToNext() ? Long.valueOf(query4.getLong(0)) : null;
                }
            case 8:
                {
                    Cursor query5 = (Cursor) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    // True when the query matched at least one row; the cursor position is left as
                    // it was.
                    return query5.getCount() > 0;
                }
            case 9:
                // Advances the cursor, so the result tells whether one more row existed past the
                // current position.
                return ((Cursor) obj).moveToNext();
            case 10:
                {
                    Cursor query6 = (Cursor) obj;
                    PayloadEncoding encoding = EventStore.ENCODING;
                    ArrayList arrayList1 = new ArrayList();
                    // Gathers every blob first to learn the total size, then copies them in row
                    // order. For example, chunks of 3 and 5 bytes give an 8-byte array, with the
                    // second chunk starting at offset 3.
                    int totalLength = 0;
                    while (query6.moveToNext()) {
                        byte[] blob = query6.getBlob(0);
                        arrayList1.add(blob);
                        totalLength += blob.length;
                    }
                    byte[] bytes = new byte[totalLength];
                    int offset = 0;
                    for (int i2 = 0; i2 < arrayList1.size(); i2++) {
                        byte[] chunk = (byte[]) arrayList1.get(i2);
                        System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                        offset += chunk.length;
                    }
                    return bytes;
                }
            default:
                {
                    Payload payload = (Payload) obj;
                    ObjectEncoder jsonEncoder = PayloadSerialization.JSON_ENCODER;
                    // Encodes the payload as JSON into a string and returns its UTF-8 bytes. If
                    // encoding throws IOException, the text written before the failure is what
                    // gets returned.
                    StringWriter writer = new StringWriter();
                    try {
                        jsonEncoder.encode(payload, writer);
                    } catch (IOException unused) {
                    }
                    return writer.toString().getBytes(Charset.forName("UTF-8"));
                }
        }
    }

    @Override
    public Object create(k4_2 container) {
        // Cases 0 to 2 each return the value held by a different registrar field, cast to
        // ScheduledExecutorService. Case 3 returns the single shared executor.
        switch (this.id) {
            case 0:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 1:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 2:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 3:
                {
                    LazyValue executorLazy = ExecutorsRegistrar.a;
                    return SharedExecutor.INSTANCE;
                }
            case 4:
                return FirebaseInstallationsRegistrar.a(container);
            default:
                {
                    // Collects the VersionInfo set from the container and pairs it with the
                    // process-wide VersionRegistry.
                    Set versionProviderSet = container.i(VersionInfo.class);
                    VersionRegistry registry = VersionRegistry.instance;
                    // The registry is created on first use. The null check is repeated inside the
                    // lock, so two threads racing here create only one instance.
                    if (registry == null) {
                        synchronized (VersionRegistry.class) {
                            registry = VersionRegistry.instance;
                            if (registry == null) {
                                registry = new VersionRegistry(0);
                                VersionRegistry.instance = registry;
                            }
                        }
                    }
                    return new UserAgentSource(versionProviderSet, registry);
                }
        }
    }

    public FunctionDispatcher(int id) {
        this.id = id;
    }

    /**
     * Every id ignores events here, and onFailure likewise ignores failures.
     */
    @Override
    public void handle(Event event) {
    }

    @Override
    public void onFailure(Exception exc) {
    }

    /**
     * Returns the registrar's component list as given, whatever the id.
     */
    @Override
    public List process(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }
}
