/*
 * Refreshes a CellInfoCollector's neighboring-cell list off the caller's thread by querying its
 * telephony manager, replacing the list contents under the collector's lock, then clearing the
 * collector's refreshing flag.
 */
package com.tencent.map.cell;

import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Background thread that reloads the neighboring cell list of its collector.
 */
final class NeighboringCellRefreshThread
  extends Thread
{
  private CellInfoCollector owner;

  NeighboringCellRefreshThread(CellInfoCollector collector)
  {
    owner = collector;
  }
  
  @Override
  public final void run()
  {
    if (owner.telephonyManager != null)
    {
      List<NeighboringCellInfo> cells = owner.telephonyManager.getNeighboringCellInfo();
      synchronized (owner.lock)
      {
        if (cells != null)
        {
          owner.neighboringCells.clear();
          owner.neighboringCells.addAll(cells);
        }
      }
    }
    // Also reached when the manager or its result is null, so the old list stays but the flag
    // still resets.
    CellInfoCollector.setRefreshing(owner, false);
  }
}
