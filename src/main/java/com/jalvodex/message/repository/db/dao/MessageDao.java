/*
 * Declares Room queries on the message table, and Room generates their implementation from the
 * annotations. Writes either replace whole rows on conflict or change single fields of the row
 * picked by sendId. Reads return paged MessageWithFiles sources sorted newest-received first, or
 * plain lists of new or unsent messages.
 */
package com.jalvodex.message.repository.db.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;

import java.util.List;
import java.util.Set;

@Dao
public interface MessageDao {
    /**
     * With REPLACE, a row that clashes on a unique key is replaced instead of making the insert
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessageList(List<Message> messageList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessage(Message message);

    @Update
    void update(Message message);

    @Query("DELETE FROM message")
    void deleteAll();

    @Query("update message set description = :description where sendId = :sendId")
    void updateMessageDescription(String sendId, String description);

    @Query("update message set isSend = 1 where sendId = :sendId")
    void setMessageAsSend(String sendId);

    /**
     * Returns how many rows carry this sendId, so 0 means the message is absent.
     */
    @Query("select count(*) from message where sendId = :sendId")
    int isMessagePresent(String sendId);

    /**
     * SQLite LIKE compares ASCII letters case-insensitively and treats % and _ in the argument as
     * wildcards. A message matches when either its sender or its recipient matches, and the
     * factory loads pages on demand.
     */
    @Transaction
    @Query("select * from message where fromUserId  like :receiverId or toUserId like :receiverId order by receivedDateTimestamp desc")
    DataSource.Factory<Integer, MessageWithFiles> getMessageFileListByReceiverId(String receiverId);

    @Transaction
    @Query("select * from message where (fromUserId  like :receiverId or toUserId like :receiverId) and taskId like :taskId order by receivedDateTimestamp desc")
    DataSource.Factory<Integer, MessageWithFiles> getMessageFileListByReceiverIdAndTaskId(String receiverId, String taskId);

    @Transaction
    @Query("select * from message where senderType  like :senderType order by receivedDateTimestamp desc")
    DataSource.Factory<Integer, MessageWithFiles> getMessageFileListBySenderType(String senderType);

    /**
     * The two left joins add the sender and recipient names from receiver, and a name stays null
     * when no receiver row matches.
     */
    @Transaction
    @Query("select sendId, senderType, fromUserId, toUserId, dateTimestamp, receivedDateTimestamp, description,  latitude, longitude, taskId, taskId2, isSend, isNew, isSms, r_from.name as fromUserName, r_to.name as toUserName from message m  left join receiver r_from on m.fromUserId = r_from.id  left join receiver r_to on m.toUserId = r_to.id  order by receivedDateTimestamp desc")
    DataSource.Factory<Integer, MessageWithFiles> getMessageFileListAll();

    /**
     * Compares receiverId against fromUserId or senderType, and only among rows with isNew = 1.
     */
    @Transaction
    @Query("select * from message where isNew = 1 and (fromUserId like :receiverId or senderType like :receiverId )")
    List<Message> getNewMessageList(String receiverId);

    @Query("select * from message where isNew = 1")
    List<Message> getNewMessageList();

    @Query("select count(sendId) from message where isSend = 0")
    int getNotSendMessageCount();

    @Transaction
    @Query("select * from message where isSend = 0")
    List<MessageWithFiles> getNotSendMessageList();

    /**
     * Room expands :idSet into one placeholder per element of the set.
     */
    @Query("update message set isNew = 0 where sendId in (:idSet)")
    void resetIsNew(Set<String> idSet);
}
