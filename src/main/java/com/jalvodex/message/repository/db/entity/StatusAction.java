/*
 * Value object pairing a status with an action, each kept as a code and a display name. It can be
 * filled from the network Status and Action models or from four raw strings. Equality and hashing
 * use all four fields.
 */
package com.jalvodex.message.repository.db.entity;

import com.jalvodex.message.repository.net.response.model.Action;
import com.jalvodex.message.repository.net.response.model.Status;

public class StatusAction {

  private String statusCode;

  private String statusName;

  private String actionCode;

  private String actionName;

  /**
   * Copies the code and name out of both models at construction, so later changes to those objects
   * do not show up here. Both arguments must be non-null.
   */
  public StatusAction(Status status, Action action) {
    statusCode = status.getCode();
    statusName = status.getName();
    actionCode = action.getCode();
    actionName = action.getName();
  }

  public StatusAction(String statusCode, String statusName,
      String actionCode, String actionName) {
    this.statusCode = statusCode;
    this.statusName = statusName;
    this.actionCode = actionCode;
    this.actionName = actionName;
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public String getStatusName() {
    return statusName;
  }

  public void setStatusName(String statusName) {
    this.statusName = statusName;
  }

  public String getActionCode() {
    return actionCode;
  }

  public void setActionCode(String actionCode) {
    this.actionCode = actionCode;
  }

  public String getActionName() {
    return actionName;
  }

  public void setActionName(String actionName) {
    this.actionName = actionName;
  }

  /**
   * Calls equals on statusCode and actionCode directly, so those two must be non-null here. The
   * names may be null and then match only another null.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StatusAction that = (StatusAction) o;

    if (!statusCode.equals(that.statusCode)) return false;
    if (statusName != null ? !statusName.equals(that.statusName) : that.statusName != null)
      return false;
    if (!actionCode.equals(that.actionCode)) return false;
    return actionName != null ? actionName.equals(that.actionName) : that.actionName == null;
  }

  /**
   * Hashes the same four fields as equals, so the two codes must also be non-null here.
   */
  @Override public int hashCode() {
    int result = statusCode.hashCode();
    result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
    result = 31 * result + actionCode.hashCode();
    result = 31 * result + (actionName != null ? actionName.hashCode() : 0);
    return result;
  }
}
