/*
 * View binding for the activity_login layout. It finds the login button, the docs text and the two
 * text fields by id under a LinearLayout root and keeps them as final fields. Both inflate methods
 * end in bind, and bind throws if any of the four views is missing.
 */
package com.jalvodex.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.location.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView docs;

  @NonNull
  public final EditText etLogin;

  @NonNull
  public final EditText etPassword;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull TextView docs, @NonNull EditText etLogin, @NonNull EditText etPassword) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.docs = docs;
    this.etLogin = etLogin;
    this.etPassword = etPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the layout has nothing to attach to, so it is inflated without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added below if needed, so the root passed to
    // bind is the inflated view and not the parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the block leaves the id of
    // the first missing view. For example, if etLogin is absent, id holds R.id.etLogin and the
    // message names that resource.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.docs;
      TextView docs = rootView.findViewById(id);
      if (docs == null) {
        break missingId;
      }

      id = R.id.etLogin;
      EditText etLogin = rootView.findViewById(id);
      if (etLogin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, docs, etLogin, etPassword);
    }
    // getResourceName gives the full "package:type/name" form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
