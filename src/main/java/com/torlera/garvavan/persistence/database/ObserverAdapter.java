/*
 * Room invalidation observer that makes a ComputableLiveData recompute when any watched table
 * changes. kind picks the cast: 0 to 5 expect a FastQueryLiveData and any other value a
 * WeightTrackingQuery. A mismatched target throws ClassCastException on the first change.
 */
package com.torlera.garvavan.persistence.database;

import java.util.Set;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public final class ObserverAdapter extends InvalidationTracker.Observer {

  public ObserverAdapter(ComputableLiveData target, String tableName, String[] tables,
    int kind) {

    // The first table and the rest are given to InvalidationTracker.Observer separately, as its
    // constructor takes them.
    super(tableName, tables);
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onInvalidated(Set tables) {

    switch (kind) {
      case 0: {
        ((FastQueryLiveData) target).invalidate();
        break;
      }
      case 1: {
        ((FastQueryLiveData) target).invalidate();
        break;
      }
      case 2: {
        ((FastQueryLiveData) target).invalidate();
        break;
      }
      case 3: {
        ((FastQueryLiveData) target).invalidate();
        break;
      }
      case 4: {
        ((FastQueryLiveData) target).invalidate();
        break;
      }
      case 5: {
        ((FastQueryLiveData) target).invalidate();
        break;
      }
      case 6: {
        ((WeightTrackingQuery) target).invalidate();
        break;
      }
      case 7: {
        ((WeightTrackingQuery) target).invalidate();
        break;
      }
      case 8: {
        ((WeightTrackingQuery) target).invalidate();
        break;
      }
      default: {
        ((WeightTrackingQuery) target).invalidate();
        break;
      }
    }
  }

  public final ComputableLiveData target;

  public final int kind;
}
