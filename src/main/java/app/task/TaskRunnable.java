/*
 * Packs one numbered action and up to three untyped operands into a single Runnable, so work of
 * many unrelated kinds can be handed to handlers and executors as one type. run() switches on kind
 * and casts owner, primary and secondary to whatever that branch needs. Kind 2 runs a Callable and
 * posts its result back as a new kind-1 task on a Handler. Other branches retry crash reports
 * after a computed back-off, replay fragment lifecycle steps, store and log measurement data,
 * fetch the app instance id, finish jobs, attach views and start purchases. Which constructor
 * builds a task decides which argument ends up in which field.
 */
package app.task;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.b_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.h2_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.l2_2;
import com.google.android.gms.internal.measurement.m2_2;
import com.google.android.gms.internal.measurement.v0_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z_2;
import com.google.android.gms.internal.play_billing.d0_2;
import com.torlera.garvavan.R;
import com.torlera.garvavan.notification.NotificationPublisher;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;

import async.ResultCallback;

import binder.ProxyBase;

import callbacks.ActivityRef;

import containers.ContainerAttacher;

import crashreports.ReportSendQueue;

import ees.EventSnapshot;

import fonts.FontCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jobs.JobTask;

import lifecycle.CallbackFragment;
import lifecycle.SupportCallbackFragment;

import lookup.NameLookup;

import parcelables.AnalyticsEvents;
import parcelables.AppMeasurementService;
import parcelables.ConsentType;
import parcelables.EventDatabase;
import parcelables.ExtrasBundle;
import parcelables.FastRecord;
import parcelables.FastSettings;
import parcelables.JobCompletion;
import parcelables.LoggableAppId;
import parcelables.Measurement;
import parcelables.MeasurementEngine;
import parcelables.MeasurementUtils;
import parcelables.ProtoUtils;
import parcelables.ReferrerConnection;
import parcelables.ReferrerRequest;
import parcelables.Reminder;
import parcelables.RemoteConfigStore;
import parcelables.RemoteService;
import parcelables.ServiceBinder;
import parcelables.ServiceClient;
import parcelables.ServiceLogger;
import parcelables.ServiceStats;
import parcelables.WorkScheduler;

import preferences.AppPreferences;

import purchase.PurchaseFlow;

import reportdata.CrashReport;

import app.listeners.DialogClickListener;
import screens.FastControls;

import store.StoreItem;

import tasks.CompletionSource;

import textlayout.TextLayoutHelper;

import ui.UiUtils;

import widgets.ViewController;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch of run(). It is not final, so a holder of the task can change which
     * action a later run() performs.
     */
    public int kind;
    /**
     * These operands have no fixed type. Each branch casts them to its own types, so a mismatch
     * between kind and operands shows up as a ClassCastException only when run() executes.
     */
    public final Object primary;
    public final Object secondary;
    public final Object owner;

    /**
     * Stores context as primary, reminder as secondary and event as owner, an order that differs
     * from the other constructor. Java picks this overload only when the third argument's static
     * type is Parcelable. The call in kind 2 passes a plain Object result, so that call resolves
     * to the other constructor.
     */
    public TaskRunnable(Object context, Object reminder, Parcelable event, int extra) {
        this.kind = extra;
        this.primary = context;
        this.secondary = reminder;
        this.owner = event;
    }

    /**
     * Java picks this overload when the third argument is not statically Parcelable. Kind 2 uses
     * it: new TaskRunnable(this, callback, result, 1) gives owner = the posting task, primary =
     * callback, secondary = result.
     */
    public TaskRunnable(Object owner, Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
    }

    public TaskRunnable(ReportSendQueue queue, CrashReport report, CompletionSource completion) {
        // Fixes kind at 17, so run() goes to sleepBeforeReport. The queue becomes owner, the
        // report primary and the completion secondary, matching the casts in that method.
        this(queue, report, completion, 17);
    }

   /**
    * Sends the report through the queue, clears the rate limiter's pending counter, then blocks
    * the current thread for a back-off delay. That delay is what spaces out successive sends made
    * on this thread.
    */
   private void sleepBeforeReport() {
       ReportSendQueue queue = (ReportSendQueue) this.owner;
       queue.send((CrashReport) this.primary, (CompletionSource) this.secondary);

       ((AtomicInteger) ((ReportSendQueue) this.owner).rateLimiter.pending).set(0);
       // The queue is read again from owner before the delay is computed, so the delay uses the
       // queue's rate, step and base as they stand after send.
       queue = (ReportSendQueue) this.owner;
       // The base interval in milliseconds is one minute split by the allowed rate. Example:
       // ratePerMinute 10 gives 6000 ms.
       double delay = 60000.0D / queue.ratePerMinute;
       double step = queue.computeStep();
       // The interval grows by base raised to the step and is capped at 3,600,000 ms, one hour.
       // Example: 6000 ms with base 2 and step 3 gives 48000 ms. A zero rate makes the base
       // interval infinite, and a positive multiplier then leaves the delay at the one-hour cap.
       delay = Math.min((double) 3600000, delay * Math.pow(queue.base, step));
       // The delay is logged in seconds with two decimals and the US locale, so 48000 ms prints as
       // "48.00 s" whatever the device locale.
       String message = "Delay for: " + String.format(Locale.US, "%.2f", Double.valueOf(delay / 1000.0)) + " s for report: " + ((CrashReport) this.primary).reportId;
       // Level 3 is Log.DEBUG, so the message is built every time but written only when debug
       // logging is enabled for that tag.
       if (Log.isLoggable("FirebaseCrashlytics", 3)) {
           Log.d("FirebaseCrashlytics", message, (Throwable) null);
       }

       // The double delay is truncated to whole milliseconds. An interrupt ends the wait early and
       // the method then returns normally.
       try {
           Thread.sleep((long) delay);
       } catch (InterruptedException ignored) { }

   }

    @Override
    public final void run() {
        // Only kinds 0 through 18 have branches. Any other kind falls out of the switch and the
        // task does nothing.
        switch (this.kind) {
            case 0: {
                // Applies the loaded typeface to the text layout, if one is attached
                FontCallback view = (FontCallback) this.primary;
                Typeface typeface = (Typeface) this.secondary;
                TextLayoutHelper textView = (TextLayoutHelper) view.helper;
                // Without an attached helper the loaded typeface is dropped, and nothing else is
                // updated.
                if (textView != null) {
                    textView.applyTypeface(typeface);
                    return;
                }
                return;
            }
            case 1: {
                ResultCallback callback = (ResultCallback) this.primary;
                // Delivers secondary to the callback on whatever thread runs this task. In kind 2
                // that thread is the Handler's thread.
                callback.onResult(this.secondary);
                return;
            }
            case 2: {
                // Executes a callable
                Object result;
                try {
                    // Any exception from the Callable is swallowed and the result becomes null, so
                    // the callback cannot tell a failure from a real null result.
                    result = ((Callable) this.primary).call();
                } catch (Exception ignored) {
                    result = null;
                }
                // Posts the result to the callback on the handler
                ResultCallback callback = (ResultCallback) this.secondary;
                // owner must be a Handler. The result is wrapped in a kind-1 task and posted, so
                // onResult runs on the Handler's looper thread rather than on the thread that ran
                // the Callable.
                Object handler = this.owner;
                ((Handler) handler).post(new TaskRunnable(this, callback, result, 1));
                return;
            }
            case 3: {
                CallbackFragment adView = (CallbackFragment) this.owner;
                adView.getClass();
                adView.getClass();
                adView.getClass();
                adView.getClass();
                adView.getClass();
                return;
            }
            case 4: {
                // Replays the lifecycle states already reached to a newly added callback
                SupportCallbackFragment fragment = (SupportCallbackFragment) this.owner;
                LifecycleCallback currentCallback = (LifecycleCallback) this.primary;
                // The steps are cumulative and run in a fixed order. A state above 0 triggers c
                // with the saved bundle, 2 or more adds f, 3 or more adds d, and 4 or more adds g.
                // Example: lifecycleState 3 calls c, f and d but not g. A state of 0 or less
                // triggers none of them.
                if (fragment.lifecycleState > 0) {
                    Bundle passedBundle = fragment.savedState;
                    Bundle bundle;
                    if (passedBundle != null) {
                        // The callback's own state is stored under the key held in secondary. With
                        // no saved state at all, c receives null.
                        bundle = passedBundle.getBundle((String) this.secondary);
                    } else {
                        bundle = null;
                    }
                    currentCallback.c(bundle);
                }

                if (fragment.lifecycleState >= 2) {
                    currentCallback.f();
                }

                if (fragment.lifecycleState >= 3) {
                    currentCallback.d();
                }

                if (fragment.lifecycleState >= 4) {
                    currentCallback.g();
                }

                if (fragment.lifecycleState >= 5) {
                    currentCallback.getClass();
                }

                return;
            }
            case 5: {
                ReferrerRequest install = (ReferrerRequest) this.owner;
                ReferrerConnection connection = install.connection;
                b0_2 referrerService = (b0_2) this.primary;
                AppMeasurementService service = connection.service;
                WorkScheduler scheduler = service.scheduler;
                // Both checks must pass before the binder call. The scheduler check requires that
                // this branch run on the measurement worker thread.
                AppMeasurementService.checkInitialized(scheduler);
                scheduler.checkOnWorkerThread();
                Bundle bundle = new Bundle();
                // The request bundle carries only the package name, under the key "package_name".
                bundle.putString("package_name", install.packageName);

                try {
                    // Binder call to the install referrer service
                    ProxyBase proxy = (z_2) referrerService;
                    Parcel parcel = proxy.obtainParcel();
                    y_2.c(parcel, bundle);
                    // The transaction code used is 1. The reply parcel is recycled right after the
                    // response Bundle is read from it.
                    Parcel reply = proxy.transact(parcel, 1);
                    Bundle response = (Bundle) y_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    // A null response is logged as an error but does not end the branch early.
                    if (response == null) {
                        ServiceLogger logger = service.logger;
                        AppMeasurementService.checkInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    ServiceLogger logger = service.logger;
                    AppMeasurementService.checkInitialized(logger);
                    // Any exception from the binder exchange is logged with its message instead of
                    // propagating, so control still reaches the code after the try.
                    String message = e.getMessage();
                    logger.error.logWithArg(message, "Exception occurred while retrieving the Install Referrer");
                }

                // After either outcome the worker-thread check runs again, and the branch ends by
                // throwing IllegalStateException. This branch therefore never returns normally.
                WorkScheduler finalScheduler = service.scheduler;
                AppMeasurementService.checkInitialized(finalScheduler);
                finalScheduler.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 6: {
                // Stores the default event parameters for an app
                ServiceBinder binder = (ServiceBinder) this.primary;
                String appId = (String) this.secondary;
                Bundle parameters = (Bundle) this.owner;

                // primary is the binder, secondary the app id and owner the parameter Bundle. The
                // database must be ready, and the branch must run on its worker thread after the
                // database has initialized.
                EventDatabase database = binder.engine.database;
                MeasurementEngine.checkReady(database);

                database.verifyWorkerThread();
                database.verifyInitialized();

                Object serviceRef = database.service;
                AppMeasurementService service = (AppMeasurementService) serviceRef;

                d0_2.d(appId);
                d0_2.d("dep");
                TextUtils.isEmpty("");
                ExtrasBundle extras;
                // A null or empty parameter Bundle is stored as an empty parameter set rather than
                // skipped. The row is still written, which replaces any earlier defaults stored
                // for the app.
                if (parameters != null && !parameters.isEmpty()) {
                    // The work is done on a copy, so removing or rewriting keys never touches the
                    // Bundle the caller passed in.
                    Bundle copy = new Bundle(parameters);
                    Iterator<String> iterator = copy.keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // A null key cannot be stored. It is logged as an error and removed
                        // through the iterator, which is the only way to remove entries while
                        // iterating the key set without breaking the iteration.
                        if (key == null) {
                            ServiceLogger logger = service.logger;
                            AppMeasurementService.checkInitialized(logger);
                            logger.error.log("Param name can't be null");
                            iterator.remove();
                            continue;
                        }
                        MeasurementUtils utils = service.utils;
                        AppMeasurementService.checkCreated(utils);
                        // Each value is passed through the service's normalizer together with its
                        // key. A value the normalizer rejects comes back as null.
                        Object value = utils.normalizeValue(copy.get(key), key);
                        // A value that normalizes to null is logged as a warning under its
                        // formatted name and dropped, so it never reaches storage.
                        if (value == null) {
                            ServiceLogger logger = service.logger;
                            AppMeasurementService.checkInitialized(logger);
                            String paramName = service.formatter.formatParamName(key);
                            logger.warning.logWithArg(paramName, "Param value can't be null");
                            iterator.remove();
                            continue;
                        }
                        MeasurementUtils putUtils = service.utils;
                        AppMeasurementService.checkCreated(putUtils);
                        // A surviving value is written back under its key in normalized form,
                        // replacing the raw value in the copy.
                        putUtils.putValue(copy, key, value);
                    }

                    extras = new ExtrasBundle(copy);
                } else {
                    // An empty Bundle, rather than null, keeps the encoding loop below working
                    // with no special case.
                    extras = new ExtrasBundle(new Bundle());
                }

                ProtoUtils protoUtils = database.engine.protoUtils;
                MeasurementEngine.checkReady(protoUtils);

                h2_2 builder = i2_2.u();
                builder.e();
                i2_2.G(0L, (i2_2) builder.l);

                // Every key and value that survived filtering becomes one parameter entry on the
                // builder. Keys with null values were already removed above.
                for (String key : extras.bundle.keySet()) {
                    l2_2 paramBuilder = m2_2.u();
                    paramBuilder.g(key);
                    Object value = extras.bundle.get(key);
                    d0_2.h(value);
                    protoUtils.setValue(paramBuilder, value);
                    builder.h(paramBuilder);
                }

                // The byte array built from these entries is what gets stored, and its length is
                // logged along with the formatted app id.
                byte[] data = ((i2_2) builder.c()).c();

                ServiceLogger logger = service.logger;
                AppMeasurementService.checkInitialized(logger);
                String formattedAppId = service.formatter.formatAppId(appId);
                Integer size = data.length;
                logger.verbose.logWithArgs(formattedAppId, size, "Saving default event parameters, appId, data size");

                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("parameters", data);

                try {
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that
                    // conflicts on a constraint is replaced rather than causing a failure. A
                    // return of -1 means no row was written and is only logged.
                    if (database.openDatabase().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                        ServiceLogger errorLogger = ((AppMeasurementService) serviceRef).logger;
                        AppMeasurementService.checkInitialized(errorLogger);
                        errorLogger.error.logWithArg(ServiceLogger.forAppId(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e) {
                    ServiceLogger errorLogger = service.logger;
                    AppMeasurementService.checkInitialized(errorLogger);
                    LoggableAppId loggableAppId = ServiceLogger.forAppId(appId);
                    errorLogger.error.logWithArgs(loggableAppId, e, "Error storing default event parameters. appId");
                }
                return;
            }
            case 7: {
                ServiceBinder binder = (ServiceBinder) this.owner;
                // The engine is started before the record is touched, so removal or saving never
                // runs against an unstarted engine.
                binder.engine.ensureStarted();

                FastRecord record = (FastRecord) this.primary;
                Object value = record.measurement.getValue();
                // A null value means delete. Otherwise the record is saved with the settings held
                // in secondary.
                if (value == null) {
                    binder.engine.removeRecord(record, (FastSettings) this.secondary);
                } else {
                    binder.engine.saveRecord(record, (FastSettings) this.secondary);
                }
                return;
            }
            case 8: {
                ServiceBinder binder = (ServiceBinder) this.owner;
                Reminder reminder = (Reminder) this.primary;
                binder.getClass();

                // Only an event named "_cmp" whose params carry a "_cis" value of "referrer
                // broadcast" or "referrer API" is renamed. For example, a "_cmp" event from
                // "referrer API" continues as "_cmpx" with the same params, origin and timestamp.
                if ("_cmp".equals(reminder.name)) {
                    ExtrasBundle extras = reminder.params;
                    if (extras != null && extras.bundle.size() != 0) {
                        String source = extras.bundle.getString("_cis");
                        if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                            ServiceLogger logger = binder.engine.getLogger();
                            String description = reminder.toString();
                            logger.debug.logWithArg(description, "Event has been filtered ");
                            reminder = new Reminder("_cmpx", reminder.params, reminder.origin, reminder.timestamp);
                        }
                    }
                }

                // The name is read after the possible rename, so evaluation and logging below see
                // "_cmpx" for a renamed event.
                String eventName = reminder.name;
                FastSettings fastSettings = (FastSettings) this.secondary;
                MeasurementEngine engine = binder.engine;
                RemoteConfigStore configStore = engine.configStore;
                ProtoUtils protoUtils = engine.protoUtils;
                MeasurementEngine.checkReady(configStore);
                // Without an EES config for the package, the event is logged unchanged and no
                // evaluator is consulted.
                if (!configStore.hasEesConfig(fastSettings.packageName)) {
                    binder.logEvent(reminder, fastSettings);
                } else {
                    ServiceLogger configLogger = engine.getLogger();
                    String packageName = fastSettings.packageName;
                    configLogger.verbose.logWithArg(packageName, "EES config found for");

                    RemoteConfigStore eesStore = engine.configStore;
                    MeasurementEngine.checkReady(eesStore);

                    f0_2 evaluator = null;
                    // An empty package name skips the cache lookup, so the branch falls back to
                    // logging the event unchanged.
                    if (!TextUtils.isEmpty(packageName)) {
                        evaluator = (f0_2) eesStore.eesCache.lookup(packageName);
                    }
                    if (evaluator != null) {
                        // Runs the event through the EES evaluator before logging
                        EventSnapshot snapshot = null;
                        boolean applied = false;
                        try {
                            snapshot = evaluator.c;
                            MeasurementEngine.checkReady(protoUtils);
                            // The evaluator gets a map built from a copy of the event params, so
                            // the original reminder's params are left as they were.
                            HashMap params = ProtoUtils.toMap(reminder.params.copy(), true);
                            String mappedName = NameLookup.find(eventName, UiUtils.nameKeys, UiUtils.nameValues);
                            // The name is mapped through the lookup tables. When no mapping
                            // exists, the original event name is used.
                            String evaluatedName = mappedName == null ? eventName : mappedName;
                            // applied stays false if the evaluator throws v0_2, so an evaluation
                            // error and a false result both lead to logging the original event.
                            applied = evaluator.b(new b_2(evaluatedName, reminder.timestamp, params));
                        } catch (v0_2 e) {
                            engine.getLogger().error.logWithArgs(fastSettings.appId, eventName, "EES error. appId, eventName");
                        }
                        if (!applied) {
                            engine.getLogger().verbose.logWithArg(eventName, "EES was not applied to event");
                            binder.logEvent(reminder, fastSettings);
                            return;
                        }

                        EventSnapshot latest = evaluator.c;
                        // When the evaluated event differs from the original, only the edited
                        // version is logged. Otherwise the original reminder is logged, so exactly
                        // one version of the event is recorded.
                        if (!((b_2) latest.current).equals((b_2) latest.original)) {
                            engine.getLogger().verbose.logWithArg(eventName, "EES edited event");
                            MeasurementEngine.checkReady(protoUtils);
                            binder.logEvent(ProtoUtils.toEvent((b_2) snapshot.current), fastSettings);
                        } else {
                            binder.logEvent(reminder, fastSettings);
                        }
                        // Each event the evaluator generated is converted and logged separately
                        // with the same settings, after the main event.
                        if (!((List) evaluator.c.generated).isEmpty()) {
                            for (b_2 created : (List<b_2>) snapshot.generated) {
                                ServiceLogger createdLogger = engine.getLogger();
                                String createdName = created.a;
                                createdLogger.verbose.logWithArg(createdName, "EES logging created event");
                                MeasurementEngine.checkReady(protoUtils);
                                binder.logEvent(ProtoUtils.toEvent(created), fastSettings);
                            }
                        }
                    } else {
                        engine.getLogger().verbose.logWithArg(packageName, "EES not loaded for");
                        binder.logEvent(reminder, fastSettings);
                    }
                }

                return;
            }
            case 9: {
                ServiceBinder binder = (ServiceBinder) this.owner;
                // The engine is started first. The event is then logged for the app named by the
                // string in secondary.
                binder.engine.ensureStarted();
                binder.engine.logEventForApp((Reminder) this.primary, (String) this.secondary);
                return;
            }
            case 10: {
                ServiceBinder binder = (ServiceBinder) this.owner;
                binder.engine.ensureStarted();

                Measurement measurement = (Measurement) this.primary;
                Object value = measurement.getValue();
                // As in kind 7, a null value removes the measurement by name and a non-null value
                // saves it.
                if (value == null) {
                    binder.engine.removeMeasurement(measurement.name, (FastSettings) this.secondary);
                } else {
                    binder.engine.saveMeasurement(measurement, (FastSettings) this.secondary);
                }
                return;
            }
            case 11: {
                // Fetches the app instance id and wakes up the waiting thread
                AtomicReference instanceId = (AtomicReference) this.primary;
                // The body runs while holding the monitor of the shared AtomicReference. That is
                // required for notify() in the finally block, which runs on every exit path,
                // including the early returns.
                synchronized (instanceId) {
                    try {
                        ServiceStats stats = ((AppMeasurementService) ((ServiceClient) this.owner).service).stats;
                        AppMeasurementService.checkCreated(stats);
                        if (stats.getConsent().allows(ConsentType.ANALYTICS_STORAGE)) {
                            ServiceClient client = (ServiceClient) this.owner;
                            RemoteService remote = client.remoteService;
                            // With no remote service connected, the error is logged and the branch
                            // returns. The reference keeps its previous value, but the finally
                            // block still notifies.
                            if (remote == null) {
                                ServiceLogger logger = ((AppMeasurementService) client.service).logger;
                                AppMeasurementService.checkInitialized(logger);
                                logger.error.log("Failed to get app instance id");
                                return;
                            }

                            d0_2.h((FastSettings) this.secondary);
                            ((AtomicReference) this.primary).set(remote.getAppInstanceId((FastSettings) this.secondary));
                            String appInstanceId = (String) ((AtomicReference) this.primary).get();
                            // A non-null id is written to the in-memory cache and to the
                            // persistent store. A null id from the service leaves both untouched.
                            if (appInstanceId != null) {
                                AnalyticsEvents events = ((AppMeasurementService) ((ServiceClient) this.owner).service).events;
                                AppMeasurementService.checkComponent(events);
                                events.cachedInstanceId.set(appInstanceId);
                                ServiceStats savedStats = ((AppMeasurementService) ((ServiceClient) this.owner).service).stats;
                                AppMeasurementService.checkCreated(savedStats);
                                savedStats.instanceIdStore.save(appInstanceId);
                            }
                            ((ServiceClient) this.owner).onRemoteCallDone();
                            return;
                        }

                        // Reached only when analytics storage consent is denied. The cached id,
                        // the stored id and the shared reference are all cleared, so no earlier id
                        // survives a withdrawal of consent.
                        ServiceLogger logger = ((AppMeasurementService) ((ServiceClient) this.owner).service).logger;
                        AppMeasurementService.checkInitialized(logger);
                        logger.notice.log("Analytics storage consent denied; will not get app instance id");
                        AnalyticsEvents events = ((AppMeasurementService) ((ServiceClient) this.owner).service).events;
                        AppMeasurementService.checkComponent(events);
                        events.cachedInstanceId.set(null);
                        ServiceStats clearedStats = ((AppMeasurementService) ((ServiceClient) this.owner).service).stats;
                        AppMeasurementService.checkCreated(clearedStats);
                        clearedStats.instanceIdStore.save(null);
                        ((AtomicReference) this.primary).set(null);
                    } catch (RemoteException e) {
                        ServiceLogger logger = ((AppMeasurementService) ((ServiceClient) this.owner).service).logger;
                        AppMeasurementService.checkInitialized(logger);
                        logger.error.logWithArg(e, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) this.primary).notify();
                    }
                }
                return;
            }
            case 12: {
                // Fetches the app instance id and always hands it (or null) to the receiver
                Object settings = this.primary;
                Object receiver = this.secondary;
                Object clientRef = this.owner;
                String appInstanceId = null;
                try {
                    // Settings come from primary and the receiver from secondary. appInstanceId
                    // stays null unless the remote call returns a value.
                    ServiceStats stats = ((AppMeasurementService) ((ServiceClient) clientRef).service).stats;
                    AppMeasurementService.checkCreated(stats);
                    if (stats.getConsent().allows(ConsentType.ANALYTICS_STORAGE)) {
                        ServiceClient client = (ServiceClient) clientRef;
                        RemoteService remote = client.remoteService;
                        if (remote == null) {
                            ServiceLogger logger = ((AppMeasurementService) client.service).logger;
                            AppMeasurementService.checkInitialized(logger);
                            logger.error.log("Failed to get app instance id");
                        } else {
                            d0_2.h((FastSettings) settings);
                            // A RemoteException here leaves appInstanceId null and skips the
                            // caching and onRemoteCallDone.
                            appInstanceId = remote.getAppInstanceId((FastSettings) settings);
                            if (appInstanceId != null) {
                                AnalyticsEvents events = ((AppMeasurementService) ((ServiceClient) clientRef).service).events;
                                AppMeasurementService.checkComponent(events);
                                events.cachedInstanceId.set(appInstanceId);
                                ServiceStats savedStats = ((AppMeasurementService) ((ServiceClient) clientRef).service).stats;
                                AppMeasurementService.checkCreated(savedStats);
                                savedStats.instanceIdStore.save(appInstanceId);
                            }
                            ((ServiceClient) clientRef).onRemoteCallDone();
                        }
                    } else {
                        ServiceLogger logger = ((AppMeasurementService) ((ServiceClient) clientRef).service).logger;
                        AppMeasurementService.checkInitialized(logger);
                        logger.notice.log("Analytics storage consent denied; will not get app instance id");
                        AnalyticsEvents events = ((AppMeasurementService) ((ServiceClient) clientRef).service).events;
                        AppMeasurementService.checkComponent(events);
                        events.cachedInstanceId.set(null);
                        ServiceStats clearedStats = ((AppMeasurementService) ((ServiceClient) clientRef).service).stats;
                        AppMeasurementService.checkCreated(clearedStats);
                        clearedStats.instanceIdStore.save(null);
                    }
                } catch (RemoteException e) {
                    ServiceLogger logger = ((AppMeasurementService) ((ServiceClient) clientRef).service).logger;
                    AppMeasurementService.checkInitialized(logger);
                    logger.error.logWithArg(e, "Failed to get app instance id");
                } finally {
                    // Sending happens in finally, so the receiver gets an answer even after denied
                    // consent, a missing service or a RemoteException. In each of those cases the
                    // answer is null.
                    MeasurementUtils utils = ((AppMeasurementService) ((ServiceClient) clientRef).service).utils;
                    AppMeasurementService.checkCreated(utils);
                    utils.sendString(appInstanceId, (k0_2) receiver);
                }
                return;
            }
            case 13: {
                Object settings = this.primary;
                ServiceClient client = (ServiceClient) this.owner;
                RemoteService remote = client.remoteService;
                // Without a connected remote service the parameters are not sent anywhere. The
                // failure is only logged.
                if (remote == null) {
                    ServiceLogger logger = ((AppMeasurementService) client.service).logger;
                    AppMeasurementService.checkInitialized(logger);
                    logger.error.log("Failed to send default event parameters to service");
                } else {
                    try {
                        d0_2.h((FastSettings) settings);
                        // Sends the parameter Bundle from secondary with the settings from
                        // primary. A RemoteException is logged and not retried.
                        remote.setDefaultEventParameters((Bundle) this.secondary, (FastSettings) settings);
                    } catch (RemoteException e) {
                        ServiceLogger logger = ((AppMeasurementService) client.service).logger;
                        AppMeasurementService.checkInitialized(logger);
                        logger.error.logWithArg(e, "Failed to send default event parameters to service");
                    }
                }
                return;
            }
            case 14: {
                JobTask task = (JobTask) this.primary;
                ServiceLogger logger = (ServiceLogger) this.secondary;
                JobParameters params = (JobParameters) this.owner;
                task.getClass();
                // The last upload is logged before the job service is told the job with these
                // parameters is done.
                logger.verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobCompletion) task.jobService).onJobDone(params);
                return;
            }
            case 15:
                if ((View) this.secondary != null) {
                    ((ViewController) this.owner).getClass();
                }
                return;

            // Places the view from primary into the FrameLayout from secondary through the
            // attacher held in owner.
            case 16:
                ((ContainerAttacher) this.owner).attach((View) this.primary, (FrameLayout) this.secondary);
                return;

            case 17:
                // Runs on the thread executing this task, and blocks that thread for the whole
                // back-off delay.
                sleepBeforeReport();
                return;

            case 18: {
                PurchaseFlow requestQueue = (PurchaseFlow) this.owner;
                StoreItem currentActivity = requestQueue.item;
                // When an item is already known, the purchase launches directly with the Activity
                // from primary.
                if (currentActivity != null) {
                    PurchaseFlow.launch(requestQueue, (Activity) this.primary, currentActivity);
                } else {
                    // With no item yet, a query is sent. Its callback is an ActivityRef of kind 24
                    // that holds this task, so the same operands remain reachable when the result
                    // arrives.
                    requestQueue.client.query(PurchaseFlow.buildRequest(requestQueue), new ActivityRef(24, this));
                }
                return;
            }
        }
    }
}
