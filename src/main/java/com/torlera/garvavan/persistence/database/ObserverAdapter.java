package com.torlera.garvavan.persistence.database;

import java.util.Set;

import roomdb.TableObserver;

public final class ObserverAdapter extends TableObserver {

  /**
   * kind selects the cast in onInvalidated: 0 to 5 expect a FastQueryLiveData target, anything
   * else a WeightTrackingQuery; a mismatch throws ClassCastException.
   */
  public ObserverAdapter(androidx.lifecycle.g_2 target, String tableName, String[] tables,
    int kind) {

    super(tableName, tables);
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onInvalidated(Set tables) {

    // The changed table set is ignored; any invalidation of an observed table triggers a full
    // refresh.
    switch (kind) {
      case 0: {
        ((FastQueryLiveData) target).refresh();
        break;
      }
      case 1: {
        ((FastQueryLiveData) target).refresh();
        break;
      }
      case 2: {
        ((FastQueryLiveData) target).refresh();
        break;
      }
      case 3: {
        ((FastQueryLiveData) target).refresh();
        break;
      }
      case 4: {
        ((FastQueryLiveData) target).refresh();
        break;
      }
      case 5: {
        ((FastQueryLiveData) target).refresh();
        break;
      }
      case 6: {
        ((WeightTrackingQuery) target).refresh();
        break;
      }
      case 7: {
        ((WeightTrackingQuery) target).refresh();
        break;
      }
      case 8: {
        ((WeightTrackingQuery) target).refresh();
        break;
      }
      default: {
        ((WeightTrackingQuery) target).refresh();
        break;
      }
    }
  }

  public final androidx.lifecycle.g_2 target;

  public final int kind;
}
