/*
 * A Runnable that picks one of eighteen small jobs by the integer given at construction and runs
 * it on the object given with it. The jobs include refreshing an invalidation tracker from its
 * modification-log table, ending a session, stepping an auto-scroll loop, handing a pending
 * LiveData value on, reporting that the app went to the background, settling a bottom sheet and
 * showing the soft keyboard. Each case casts the target to the type it expects, so the integer and
 * the object must match. Case 7 runs b, which calls a and then notifies observers. Case 4 reposts
 * itself for as long as scrolling continues.
 */
package androidx.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b2_2;
import androidx.appcompat.widget.m_2;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.measurement.r9;
import com.google.android.gms.internal.measurement.s9;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kizitonwose.calendarview.ui.CalendarLayoutManager;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.RemindersAndNotifications;

import common.BottomSheetSettler;
import common.Response;
import common.ResponseFactory;
import common.ResponseHandler;
import common.Responses;

import compat.ViewHelper;
import compat.ViewTagStore;

import customview.ViewDragHelper;

import dialogs.DialogBuilder;

import drawable.AnimatedDrawable;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.listeners.DialogClickListener;
import listeners.RemindersCallback;

import logging.Logger;

import parcelables.AnalyticsEvents;
import parcelables.AppMeasurementService;
import parcelables.AppMeasurementSession;
import parcelables.BackgroundRunnable;
import parcelables.BackgroundTask;
import parcelables.MeasurementConfig;
import parcelables.ServiceLogger;
import parcelables.ServiceStats;
import parcelables.UploadScheduler;

import reporting.ReportScheduler;

import room.InvalidationObserver;
import room.InvalidationTracker;

import session.Session;
import session.SessionScheduler;

import sqlite.FrameworkSQLiteDatabase;

import app.crashreport.DispatchTask;

import threading.ThreadLocalHolder;

import time.CalendarDate;
import time.DateTime;

import widget.AutoScrollHelper;
import widget.ClampedScroller;
import widget.ScrollCompat;

/**
 * Runnable that performs one of several small tasks, selected by {@code k}, on the object in {@code l}.
 */
public final class e_2 implements Runnable {
	/**
	 * Chooses the case in run; any value outside 0 to 17 makes run do nothing.
	 */
	public final int k;
	/**
	 * Cast to a different type in each case, so a target that does not match k fails with
	 * ClassCastException.
	 */
	public final Object l;

	public e_2(int taskId, Object target) {
		this.k = taskId;
		this.l = target;
	}

	/**
	 * The refresh is skipped if the tracker's b() is false, if flag g was not set, or if the
	 * database is in a transaction. Otherwise the statement in i.l is executed, d[0] is seeded
	 * with the last seen version e, and a reads the newer log rows.
	 */
	private void b() {
		InvalidationTracker invalidationTracker = (InvalidationTracker) this.l;
		ReentrantLock closeLock = invalidationTracker.f.h;
		boolean refreshed = false;
		try {
			closeLock.lock();
			if (!invalidationTracker.b()) {
				return;
			}
			// The compare-and-set consumes the pending flag, so only one run refreshes per
			// request; later runs return until g is set again.
			if (!invalidationTracker.g.compareAndSet(true, false)) {
				return;
			}
			if (((FrameworkSQLiteDatabase) invalidationTracker.f.c.z()).k.inTransaction()) {
				return;
			}
			invalidationTracker.i.l.executeUpdateDelete();
			// Sets the lower bound used by a; if e is 42, only log rows with a version above 42
			// are read.
			invalidationTracker.d[0] = invalidationTracker.e;
			// When f.f is set, the read is wrapped in a transaction, and the finally block calls
			// a() on the wrapper even if the read throws.
			if (invalidationTracker.f.f) {
				FrameworkSQLiteDatabase frameworkSQLiteDatabase = (FrameworkSQLiteDatabase) invalidationTracker.f.c.z();
				try {
					frameworkSQLiteDatabase.k.beginTransaction();
					refreshed = this.a();
					frameworkSQLiteDatabase.k.setTransactionSuccessful();
				} finally {
					frameworkSQLiteDatabase.a();
				}
			} else {
				refreshed = this.a();
			}
		} catch (IllegalStateException | SQLiteException exception) {
			Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", exception);
		} finally {
			closeLock.unlock();
		}
		// Observers are notified after the close lock is released, but while k's monitor is held;
		// each one receives the whole version array c.
		if (refreshed) {
			synchronized (invalidationTracker.k) {
				Iterator iterator = invalidationTracker.k.iterator();
				while (iterator.hasNext()) {
					((InvalidationObserver) ((Map.Entry) iterator.next()).getValue()).a(invalidationTracker.c);
				}
			}
		}
	}

	/**
	 * Under m's monitor, calls i() on the current session n; when n is null nothing happens.
	 */
	private final void c() {
		SessionScheduler sessionScheduler = (SessionScheduler) this.l;
		synchronized (sessionScheduler.m) {
			Session session = sessionScheduler.n;
			if (session != null) {
				session.i();
			}
		}
	}

	/** Reads the modification log newer than the last seen version; returns whether any row was found. */
	public final boolean a() {
		InvalidationTracker invalidationTracker = (InvalidationTracker) this.l;
		Object[] queryArgs = invalidationTracker.d;
		FrameworkSQLiteDatabase frameworkSQLiteDatabase = (FrameworkSQLiteDatabase) invalidationTracker.f.c.z();
		n3_2 query = new n3_2("SELECT * FROM room_table_modification_log WHERE version  > ? ORDER BY version ASC;", 7, queryArgs);
		Cursor cursor = frameworkSQLiteDatabase.c(query);
		boolean changed = false;
		try {
			// Rows arrive in ascending version order, so e ends at the highest version. For rows
			// (5, table 2) and (7, table 0), c[2]=5, c[0]=7, e=7 and the result is true; no rows
			// leave e as it was and return false. A table id beyond c's length throws.
			while (cursor.moveToNext()) {
				long version = cursor.getLong(0);
				int tableId = cursor.getInt(1);
				invalidationTracker.c[tableId] = version;
				invalidationTracker.e = version;
				changed = true;
			}
		} finally {
			// Closed even when reading throws.
			cursor.close();
		}
		return changed;
	}

	@Override
	public final void run() {
		switch (this.k) {
			case 0: {
				try {
					// Only an IllegalStateException carrying exactly this message is swallowed;
					// any other one is rethrown.
					l_2.i((l_2) this.l);
				} catch (IllegalStateException illegalStateException) {
					if (!TextUtils.equals(illegalStateException.getMessage(), "Can not perform this action after onSaveInstanceState")) {
						throw illegalStateException;
					}
				}
				return;
			}
			case 1: {
				AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.l;
				animatedDrawable.a(true);
				animatedDrawable.invalidateSelf();
				return;
			}
			case 2: {
				b2_2 view = (b2_2) this.l;
				// Clears v before drawableStateChanged so that the state is recomputed without it.
				view.v = null;
				view.drawableStateChanged();
				return;
			}
			case 3: {
				// Either the menu view or its presenter D may be null, and then the case does
				// nothing.
				ActionMenuView actionMenuView = ((Toolbar) this.l).k;
				if (actionMenuView != null) {
					m_2 presenter = actionMenuView.D;
					if (presenter != null) {
						presenter.l();
					}
				}
				return;
			}
			case 4: {
				AutoScrollHelper autoScrollHelper = (AutoScrollHelper) this.l;
				// Runs only while y is set. Flag w marks the first step, which resets the
				// scroller's start times, clears g to -1 and sets h to 0.5.
				if (autoScrollHelper.y) {
					if (autoScrollHelper.w) {
						autoScrollHelper.w = false;
						ClampedScroller scroller = autoScrollHelper.k;
						long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
						scroller.g = -1L;
						scroller.f = startTime;
						scroller.h = 0.5f;
					}
					ClampedScroller clampedScroller = autoScrollHelper.k;
					// The scroll counts as finished only once g is positive and the current time
					// is past g plus i; right after a start g is -1, so the first step never
					// finishes.
					boolean finished = clampedScroller.g > 0L
							&& AnimationUtils.currentAnimationTimeMillis() > clampedScroller.g + clampedScroller.i;
					if (!finished && autoScrollHelper.f()) {
						// When x is set, one ACTION_CANCEL event is sent to view m before
						// scrolling, and x is then cleared.
						if (autoScrollHelper.x) {
							autoScrollHelper.x = false;
							long uptimeMillis = SystemClock.uptimeMillis();
							MotionEvent motionEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
							autoScrollHelper.m.onTouchEvent(motionEvent);
							motionEvent.recycle();
						}
						// A zero f means no start time was ever recorded, so no delta can be
						// computed.
						if (clampedScroller.f == 0L) {
							throw new RuntimeException("Cannot compute scroll delta before calling start()");
						}
						long currentTime = AnimationUtils.currentAnimationTimeMillis();
						float value = clampedScroller.a(currentTime);
						long elapsed = currentTime - clampedScroller.f;
						clampedScroller.f = currentTime;
						// The factor is 4v minus 4v squared. For v = 0.5 it is 1, so 16 ms elapsed
						// with d = 2 gives a delta of 32 pixels, truncated toward zero.
						int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * clampedScroller.d);
						ScrollCompat.b(autoScrollHelper.A, delta);
						View view = autoScrollHelper.m;
						WeakHashMap viewMap = ViewTagStore.a;
						// Reposts this same runnable on m so the next step runs; the loop stops
						// when the else branch clears y.
						ViewHelper.m(view, this);
					} else {
						autoScrollHelper.y = false;
					}
				}
				return;
			}
			case 5: {
				((ViewDragHelper) this.l).p(0);
				return;
			}
			case 6: {
				LiveData liveData = (LiveData) this.l;
				Object pendingData;
				// Takes the pending value and puts the sentinel k back under lock a, then passes
				// the value to k() outside the lock.
				synchronized (liveData.a) {
					pendingData = liveData.f;
					liveData.f = LiveData.k;
				}
				liveData.k(pendingData);
				return;
			}
			case 7: {
				this.b();
				return;
			}
			case 8: {
				ViewPager viewPager = (ViewPager) this.l;
				viewPager.setScrollState(0);
				viewPager.p();
				return;
			}
			case 9: {
				ResponseHandler responseHandler = (ResponseHandler) this.l;
				// Resets m.a and m.g, records the result of ResponseFactory.a through h, then
				// hands the same Responses.k to the handler's a.
				responseHandler.m.a = 0;
				responseHandler.m.g = null;
				Response response = Responses.k;
				responseHandler.m.h(ResponseFactory.a(24, 6, response));
				responseHandler.a(response);
				return;
			}
			case 10: {
				// Any Exception from the wrapped task is logged and dropped; Errors still
				// propagate.
				try {
					((Runnable) this.l).run();
				} catch (Exception exception) {
					Logger.c("Executor", "Background execution failure.", exception);
				}
				return;
			}
			case 11: {
				// Uses the task in m, the background time k and the session end time l.
				BackgroundRunnable backgroundRunnable = (BackgroundRunnable) this.l;
				BackgroundTask backgroundTask = backgroundRunnable.m;
				long backgroundTimeMillis = backgroundRunnable.k;
				((AppMeasurementSession) backgroundTask.m).i();
				ServiceLogger serviceLogger = ((AppMeasurementService) ((AppMeasurementSession) backgroundTask.m).k).s;
				AppMeasurementService.k(serviceLogger);
				serviceLogger.w.a("Application going to the background");
				ServiceStats serviceStats = ((AppMeasurementService) ((AppMeasurementSession) backgroundTask.m).k).r;
				AppMeasurementService.i(serviceStats);
				serviceStats.A.a(true);
				AppMeasurementSession appMeasurementSession = (AppMeasurementSession) backgroundTask.m;
				appMeasurementSession.i();
				appMeasurementSession.n = true;
				// Upload scheduling happens only when q.s() is false: the scheduler's c.a() runs
				// first, then a(false, false, endTime).
				if (!((AppMeasurementService) ((AppMeasurementSession) backgroundTask.m).k).q.s()) {
					UploadScheduler uploadScheduler = ((AppMeasurementSession) backgroundTask.m).p;
					long sessionEndTime = backgroundRunnable.l;
					uploadScheduler.c.a();
					((AppMeasurementSession) backgroundTask.m).p.a(false, false, sessionEndTime);
				}
				((s9) r9.l.k.a()).getClass();
				// With config v0 enabled, only the timestamp is logged; otherwise an "_ab" event
				// with origin "auto" and an empty Bundle is recorded at that time.
				if (((AppMeasurementService) ((AppMeasurementSession) backgroundTask.m).k).q.r(null, MeasurementConfig.v0)) {
					ServiceLogger logger = ((AppMeasurementService) ((AppMeasurementSession) backgroundTask.m).k).s;
					AppMeasurementService.k(logger);
					Long timestamp = backgroundTimeMillis;
					logger.v.b(timestamp, "Application backgrounded at: timestamp_millis");
				} else {
					AnalyticsEvents analyticsEvents = ((AppMeasurementService) ((AppMeasurementSession) backgroundTask.m).k).z;
					AppMeasurementService.j(analyticsEvents);
					analyticsEvents.q(backgroundTimeMillis, new Bundle(), "auto", "_ab");
				}
				return;
			}
			case 12: {
				this.c();
				return;
			}
			case 13: {
				BottomSheetSettler bottomSheetSettler = (BottomSheetSettler) this.l;
				// Clears b. While the drag helper is still settling, the case calls a(c) again;
				// otherwise, if state L equals 2, it sets the state to c.
				bottomSheetSettler.b = false;
				ViewDragHelper viewDragHelper = ((BottomSheetBehavior) bottomSheetSettler.e).M;
				if (viewDragHelper != null && viewDragHelper.g()) {
					bottomSheetSettler.a(bottomSheetSettler.c);
				} else {
					BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) bottomSheetSettler.e;
					if (bottomSheetBehavior.L == 2) {
						bottomSheetBehavior.A(bottomSheetSettler.c);
					}
				}
				return;
			}
			case 14: {
				View view = (View) this.l;
				// Asks the input method service to show the keyboard for this view, passing flag
				// 1.
				InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
				inputMethodManager.showSoftInput(view, 1);
				return;
			}
			case 15: {
				((ThreadLocal) ((ThreadLocalHolder) this.l).d).set(Boolean.TRUE);
				return;
			}
			case 16: {
				((ReportScheduler) this.l).i();
				return;
			}
			case 17: {
				((CalendarLayoutManager) this.l).d1().i();
				return;
			}
		}
	}
}
