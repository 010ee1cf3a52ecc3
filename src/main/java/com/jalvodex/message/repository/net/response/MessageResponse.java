/*
 * Reply carrying a list of MessageWithFiles and a list of InfoMessage, each paired with a
 * timestamp string, on top of the inherited status.
 */
package com.jalvodex.message.repository.net.response;

import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;

import java.util.List;

public class MessageResponse extends AbstractResponse {

  /**
   * Kept as the raw string the server sends, and nothing here parses it or checks its format.
   */
  private String lastUpdateTimestamp;

  private List<MessageWithFiles> messages;

  /**
   * Like lastUpdateTimestamp, a raw string left unparsed, named for the infoMessage list.
   */
  private String infoMessageLastDt;

  private List<InfoMessage> infoMessage;

  public String getLastUpdateTimestamp() {
    return lastUpdateTimestamp;
  }

  public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
    this.lastUpdateTimestamp = lastUpdateTimestamp;
  }

  public List<MessageWithFiles> getMessages() {
    return messages;
  }

  public void setMessages(List<MessageWithFiles> messages) {
    this.messages = messages;
  }

  public String getInfoMessageLastDt() {
    return infoMessageLastDt;
  }

  public void setInfoMessageLastDt(String infoMessageLastDt) {
    this.infoMessageLastDt = infoMessageLastDt;
  }

  public List<InfoMessage> getInfoMessage() {
    return infoMessage;
  }

  public void setInfoMessage(List<InfoMessage> infoMessage) {
    this.infoMessage = infoMessage;
  }
}
