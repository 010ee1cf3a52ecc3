/*
 * Base class for server replies that holds the response status. @Expose matters only when Gson is
 * set to skip unannotated fields.
 */
package com.jalvodex.message.repository.net.response;

import com.jalvodex.message.repository.net.response.model.ResponseStatus;
import com.google.gson.annotations.Expose;

public abstract class AbstractResponse {

  @Expose private ResponseStatus status;

  public ResponseStatus getStatus() {
    return status;
  }

  public void setStatus(ResponseStatus status) {
    this.status = status;
  }
}
