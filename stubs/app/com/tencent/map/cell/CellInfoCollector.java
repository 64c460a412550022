/*
 * Stand-in for Tencent's map SDK class com.tencent.map.cell.CellInfoCollector, which can't be had: just the
 * members that NeighboringCellRefreshThread uses.
 */
package com.tencent.map.cell;

import android.telephony.NeighboringCellInfo;

import java.util.ArrayList;
import java.util.List;

public class CellInfoCollector {

    /** SDK 35's TelephonyManager no longer has getNeighboringCellInfo(). */
    interface NeighboringCellSource {
        List<NeighboringCellInfo> getNeighboringCellInfo();
    }

    NeighboringCellSource telephonyManager;
    final Object lock = new Object();
    final List<NeighboringCellInfo> neighboringCells = new ArrayList<NeighboringCellInfo>();
    boolean refreshing;

    /** Sets the "refresh running" flag. */
    static void setRefreshing(CellInfoCollector collector, boolean running) {
        collector.refreshing = running;
    }
}
