/*
 * Room entity for an info-board entry that also acts as a tree item through LayoutItemType. Room
 * builds it through the single all-field constructor. Most fields are read-only, while file path,
 * state, isNew and inFolder can be updated in place. equals compares every field, including the
 * nested data list; hashCode leaves data out.
 */
package com.jalvodex.message.repository.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jalvodex.message.R;
import com.jalvodex.message.constant.FileState;

import java.util.List;
import java.util.Objects;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * An entry of the info board: a folder (data holds its entries) or a message with text and an
 * optional file. Entries inside a folder are stored too, marked inFolder. In the board's tree a
 * message is shown by the item_info_message binder.
 */
@Entity(tableName = "InfoMessage")
public class InfoMessage implements LayoutItemType {

    /**
     * id is the non-null primary key, so inserts and equality rely on it never being null.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String boardId;
    private String text;
    private String url;
    private String name;
    /**
     * The Java field filePath is stored in the column file_path.
     */
    @ColumnInfo(name = "file_path")
    private String filePath;
    private FileState state;
    private boolean isNew;
    /**
     * A folder's entries are kept in its data list.
     */
    private List<InfoMessage> data;
    private boolean inFolder;

    public InfoMessage(@NonNull String id, String boardId, String text, String url, String name,
                       String filePath, FileState state, boolean isNew, List<InfoMessage> data,
                       boolean inFolder) {
        this.id = id;
        this.boardId = boardId;
        this.text = text;
        this.url = url;
        this.name = name;
        this.filePath = filePath;
        this.state = state;
        this.isNew = isNew;
        this.data = data;
        this.inFolder = inFolder;
    }

    /**
     * Every entry, folder or message alike, reports the same layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_info_message;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public FileState getState() {
        return state;
    }

    public void setState(FileState state) {
        this.state = state;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public List<InfoMessage> getData() {
        return data;
    }

    public boolean isInFolder() {
        return inFolder;
    }

    public void setInFolder(boolean inFolder) {
        this.inFolder = inFolder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InfoMessage that = (InfoMessage) o;
        // id is compared with equals directly, since it is declared non-null.
        return isNew == that.isNew && inFolder == that.inFolder && id.equals(that.id)
                && Objects.equals(boardId, that.boardId) && Objects.equals(text, that.text)
                && Objects.equals(url, that.url) && Objects.equals(name, that.name)
                && Objects.equals(filePath, that.filePath) && state == that.state
                && Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // Leaving data out of the hash still keeps it consistent with equals, because equal
        // objects also have equal other fields and so equal hashes.
        return Objects.hash(id, boardId, text, url, name, filePath, state, isNew, inFolder);
    }
}
