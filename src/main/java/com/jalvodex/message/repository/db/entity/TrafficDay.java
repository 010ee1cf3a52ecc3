/*
 * Holds a time value paired with a total in kilobytes, read and written through plain accessors.
 */
package com.jalvodex.message.repository.db.entity;

public class TrafficDay {

  private long time;

  private long totalKB;

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public long getTotalKB() {
    return totalKB;
  }

  public void setTotalKB(long totalKB) {
    this.totalKB = totalKB;
  }
}
