/*
 * Receiver extended with a last message and a new-message count, for rows that show a receiver
 * together with its latest message.
 */
package com.jalvodex.message.repository.db.entity;

public class ReceiverMessage extends Receiver {

  private Message lastMessage;

  private int newCount;

  public Message getLastMessage() {
    return lastMessage;
  }

  public void setLastMessage(Message lastMessage) {
    this.lastMessage = lastMessage;
  }

  public int getNewCount() {
    return newCount;
  }

  public void setNewCount(int newCount) {
    this.newCount = newCount;
  }

  /**
   * First runs Receiver.equals, then also compares newCount and lastMessage. lastMessage is
   * compared through Message.equals, with null matching only null.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    ReceiverMessage that = (ReceiverMessage) o;

    if (newCount != that.newCount) return false;
    return lastMessage != null ? lastMessage.equals(that.lastMessage) : that.lastMessage == null;
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
    result = 31 * result + newCount;
    return result;
  }
}
