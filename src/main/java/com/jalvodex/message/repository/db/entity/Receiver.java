/*
 * Room entity for the receiver table. Each row holds a name, a user type, free-form phone text,
 * two display flags, a photo id, a last send id, and contact and favorite flags. Gson maps the id,
 * photo id and last send id fields under other JSON keys. getPhoneList turns the phone text into a
 * cleaned list. equals and hashCode cover all ten stored fields, so two instances match only when
 * every field matches.
 */
package com.jalvodex.message.repository.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jalvodex.message.constant.UserType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

@Entity(tableName = "receiver")
public class Receiver {

  /**
   * The initializer runs before any constructor body, so the no-arg constructor leaves this false
   * and the ten-argument constructor overwrites it.
   */
  private boolean isFavorite = false;

  public Receiver() {
  }

  public Receiver(String id, String name, UserType userType, String phones, boolean showPlanner,
      boolean showMessenger, String photoId, String lastMessageSendId, boolean isContact,
      boolean isFavorite) {
    this.id = id;
    this.name = name;
    this.userType = userType;
    this.phones = phones;
    this.showPlanner = showPlanner;
    this.showMessenger = showMessenger;
    this.photoId = photoId;
    this.lastMessageSendId = lastMessageSendId;
    this.isContact = isContact;
    this.isFavorite = isFavorite;
  }

  /**
   * Primary key, read from the JSON key imei. equals and hashCode call methods on it without a
   * null check, so it must be set before an instance is compared or hashed.
   */
  @PrimaryKey @NonNull @SerializedName("imei") private String id;

  private String name;

  private UserType userType;

  private String phones;

  private boolean showPlanner;

  private boolean showMessenger;

  @SerializedName("photo_id") private String photoId;

  @SerializedName("send_id") private String lastMessageSendId;

  private boolean isContact;

  /**
   * Builds a new list on each call, and a null or empty phones string gives an empty list.
   * Example: "+7 123 45-67; abc/12" gives only "+7 123 45-67", because abc contains letters and 12
   * is shorter than five characters.
   */
  public ArrayList<String> getPhoneList() {
    ArrayList<String> phoneList = new ArrayList<>();

    if (!StringUtils.isEmpty(phones)) {
      // Splits on a comma, semicolon, slash or backslash. The four backslashes in the source
      // become one escaped backslash inside the character class.
      for (String phone : phones.split("[,;/\\\\]")) {
        // Keeps a piece only if, after trimming, it is an optional single leading plus followed by
        // 5 to 20 digits, hyphens or whitespace. The trimmed text is what gets added.
        if (phone.trim().matches("^[+]{0,1}[-\\s0-9]{5,20}$")) {
          phoneList.add(phone.trim());
        }
      }
    }
    return phoneList;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public UserType getUserType() {
    return userType;
  }

  public void setUserType(UserType userType) {
    this.userType = userType;
  }

  public String getPhones() {
    return phones;
  }

  public void setPhones(String phones) {
    this.phones = phones;
  }

  public boolean isShowPlanner() {
    return showPlanner;
  }

  public void setShowPlanner(boolean showPlanner) {
    this.showPlanner = showPlanner;
  }

  public boolean isShowMessenger() {
    return showMessenger;
  }

  public void setShowMessenger(boolean showMessenger) {
    this.showMessenger = showMessenger;
  }

  public String getPhotoId() {
    return photoId;
  }

  public void setPhotoId(String photoId) {
    this.photoId = photoId;
  }

  public String getLastMessageSendId() {
    return lastMessageSendId;
  }

  public void setLastMessageSendId(String lastMessageSendId) {
    this.lastMessageSendId = lastMessageSendId;
  }

  public boolean isContact() {
    return isContact;
  }

  public void setContact(boolean contact) {
    isContact = contact;
  }

  public boolean isFavorite() {
    return isFavorite;
  }

  public void setFavorite(boolean favorite) {
    isFavorite = favorite;
  }

  /**
   * Requires exactly the same class, so a ReceiverMessage never equals a plain Receiver. userType
   * is compared by reference and the strings by value, with null matching only null.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Receiver receiver = (Receiver) o;

    if (showPlanner != receiver.showPlanner) return false;
    if (showMessenger != receiver.showMessenger) return false;
    if (isContact != receiver.isContact) return false;
    if (isFavorite != receiver.isFavorite) return false;
    if (!id.equals(receiver.id)) return false;
    if (name != null ? !name.equals(receiver.name) : receiver.name != null) return false;
    if (userType != receiver.userType) return false;
    if (phones != null ? !phones.equals(receiver.phones) : receiver.phones != null) return false;
    if (photoId != null ? !photoId.equals(receiver.photoId) : receiver.photoId != null)
      return false;
    return lastMessageSendId != null ? lastMessageSendId.equals(receiver.lastMessageSendId)
        : receiver.lastMessageSendId == null;
  }

  /**
   * Combines the same ten fields as equals by multiplying by 31 at each step, with booleans
   * counting as 1 or 0, so equal objects hash alike.
   */
  @Override public int hashCode() {
    int result = id.hashCode();
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (userType != null ? userType.hashCode() : 0);
    result = 31 * result + (phones != null ? phones.hashCode() : 0);
    result = 31 * result + (showPlanner ? 1 : 0);
    result = 31 * result + (showMessenger ? 1 : 0);
    result = 31 * result + (photoId != null ? photoId.hashCode() : 0);
    result = 31 * result + (lastMessageSendId != null ? lastMessageSendId.hashCode() : 0);
    result = 31 * result + (isContact ? 1 : 0);
    result = 31 * result + (isFavorite ? 1 : 0);
    return result;
  }
}
