/*
 * Binds the activity_message_list layout to typed references: a RelativeLayout root, action bar
 * and send-menu containers, receiver name, photo and short-name views, message and attachment
 * lists, a text field and several buttons. inflate builds the tree detached from any parent,
 * optionally adds it, then calls bind. bind looks up each of fourteen required views by ID in a
 * fixed order. It either builds the binding from all of them or throws, naming the first one
 * absent. Once built, every field is final and non-null.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMessageListBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is kept private, so callers reach it only
   * through that method.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout actionbar;

  @NonNull
  public final ImageButton addAttachment;

  @NonNull
  public final RecyclerView attachments;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final FloatingActionButton fabScrollToBottom;

  @NonNull
  public final ConstraintLayout llSendMenu;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final RelativeLayout receiverIcon;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final ImageView receiverPhoto;

  @NonNull
  public final TextView receiverShortName;

  @NonNull
  public final RecyclerView rvMessageList;

  @NonNull
  public final ImageButton sendMessage;

  @NonNull
  public final ImageButton update;

  /**
   * Private constructor: instances come only from bind, which has already checked that every
   * argument was found in the tree.
   */
  private ActivityMessageListBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout actionbar, @NonNull ImageButton addAttachment,
      @NonNull RecyclerView attachments, @NonNull ImageButton back,
      @NonNull FloatingActionButton fabScrollToBottom, @NonNull ConstraintLayout llSendMenu,
      @NonNull EditText messageText, @NonNull RelativeLayout receiverIcon,
      @NonNull TextView receiverName, @NonNull ImageView receiverPhoto,
      @NonNull TextView receiverShortName, @NonNull RecyclerView rvMessageList,
      @NonNull ImageButton sendMessage, @NonNull ImageButton update) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.addAttachment = addAttachment;
    this.attachments = attachments;
    this.back = back;
    this.fabScrollToBottom = fabScrollToBottom;
    this.llSendMenu = llSendMenu;
    this.messageText = messageText;
    this.receiverIcon = receiverIcon;
    this.receiverName = receiverName;
    this.receiverPhoto = receiverPhoto;
    this.receiverShortName = receiverShortName;
    this.rvMessageList = rvMessageList;
    this.sendMessage = sendMessage;
    this.update = update;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent and never attaches, so the caller decides where getRoot ends up.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout's own root rather
    // than the parent. Attaching manually below gives the same tree. attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageListBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the ID that failed. For
    // example, if receiverName is absent, id equals R.id.receiverName and the seven later lookups
    // are skipped.
    int id;
    // The labeled block works like a goto: any null lookup breaks out to the error path. Reaching
    // the return means all fourteen views exist.
    missingId: {
      id = R.id.actionbar;
      ConstraintLayout actionbar = rootView.findViewById(id);
      if (actionbar == null) {
        break missingId;
      }

      id = R.id.addAttachment;
      ImageButton addAttachment = rootView.findViewById(id);
      if (addAttachment == null) {
        break missingId;
      }

      id = R.id.attachments;
      RecyclerView attachments = rootView.findViewById(id);
      if (attachments == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.fabScrollToBottom;
      // findViewById is generic, so a view with this ID that is not a FloatingActionButton fails
      // with ClassCastException on assignment, before the null check.
      FloatingActionButton fabScrollToBottom = rootView.findViewById(id);
      if (fabScrollToBottom == null) {
        break missingId;
      }

      id = R.id.llSendMenu;
      ConstraintLayout llSendMenu = rootView.findViewById(id);
      if (llSendMenu == null) {
        break missingId;
      }

      id = R.id.messageText;
      EditText messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.receiverIcon;
      RelativeLayout receiverIcon = rootView.findViewById(id);
      if (receiverIcon == null) {
        break missingId;
      }

      id = R.id.receiverName;
      TextView receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.receiverPhoto;
      ImageView receiverPhoto = rootView.findViewById(id);
      if (receiverPhoto == null) {
        break missingId;
      }

      id = R.id.receiverShortName;
      TextView receiverShortName = rootView.findViewById(id);
      if (receiverShortName == null) {
        break missingId;
      }

      id = R.id.rvMessageList;
      RecyclerView rvMessageList = rootView.findViewById(id);
      if (rvMessageList == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      ImageButton sendMessage = rootView.findViewById(id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.update;
      ImageButton update = rootView.findViewById(id);
      if (update == null) {
        break missingId;
      }

      // The root is cast without a check. A layout root that is not a RelativeLayout throws
      // ClassCastException here, even after all lookups succeed.
      return new ActivityMessageListBinding((RelativeLayout) rootView, actionbar, addAttachment,
          attachments, back, fabScrollToBottom, llSendMenu, messageText, receiverIcon, receiverName,
          receiverPhoto, receiverShortName, rvMessageList, sendMessage, update);
    }
    // Turns the failing integer ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast instead of returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
