/*
 * Binds the content_login layout, whose root is a ScrollView, to typed fields for its buttons,
 * checkbox, two text inputs, logo image, loading indicator, banner card and texts. inflate creates
 * the tree and hands it to bind. bind resolves twelve children by id and stops at the first absent
 * one, reporting its resource name in a NullPointerException. scrollLogin is not looked up but
 * taken from the root itself, so it and getRoot return the same ScrollView. All fields are final
 * and are set only in the private constructor.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * A view binding class for the layout resource {@code content_login.xml}.
 * <p>
 * Provides references to every widget inside its file.
 */
public final class ContentLoginBinding implements ViewBinding {
    /**
     * This is the same object as scrollLogin; it is kept private so the root is reached through
     * getRoot with its ScrollView type.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonForgotPassword;

    @NonNull
    public final MaterialButton buttonLogin;

    @NonNull
    public final MaterialButton buttonRegister;

    @NonNull
    public final MaterialCardView cardBookingBanner;

    @NonNull
    public final MaterialCheckBox checkRememberMe;

    @NonNull
    public final TextInputEditText editPassword;

    @NonNull
    public final TextInputEditText editUsername;

    @NonNull
    public final ImageView imageLoginLogo;

    @NonNull
    public final RoutePulseLoader progressLogin;

    /**
     * Refers to the root view itself, not a descendant; bind fills it by casting rootView instead
     * of searching for an id.
     */
    @NonNull
    public final ScrollView scrollLogin;

    @NonNull
    public final TextView textBookingBanner;

    @NonNull
    public final TextView textError;

    @NonNull
    public final TextView textLoginSubtitle;

    private ContentLoginBinding(@NonNull ScrollView rootView,
            @NonNull MaterialButton buttonForgotPassword, @NonNull MaterialButton buttonLogin,
            @NonNull MaterialButton buttonRegister, @NonNull MaterialCardView cardBookingBanner,
            @NonNull MaterialCheckBox checkRememberMe, @NonNull TextInputEditText editPassword,
            @NonNull TextInputEditText editUsername, @NonNull ImageView imageLoginLogo,
            @NonNull RoutePulseLoader progressLogin, @NonNull ScrollView scrollLogin,
            @NonNull TextView textBookingBanner, @NonNull TextView textError,
            @NonNull TextView textLoginSubtitle) {
        this.rootView = rootView;
        this.buttonForgotPassword = buttonForgotPassword;
        this.buttonLogin = buttonLogin;
        this.buttonRegister = buttonRegister;
        this.cardBookingBanner = cardBookingBanner;
        this.checkRememberMe = checkRememberMe;
        this.editPassword = editPassword;
        this.editUsername = editUsername;
        this.imageLoginLogo = imageLoginLogo;
        this.progressLogin = progressLogin;
        this.scrollLogin = scrollLogin;
        this.textBookingBanner = textBookingBanner;
        this.textError = textError;
        this.textLoginSubtitle = textLoginSubtitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root has no container layout params until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag is kept out of the inflater call because with attachToRoot true the
        // inflater returns the parent, not the new root. Attaching is done by addView below, so
        // bind always gets the ScrollView. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.content_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentLoginBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            // Lookups run in field order, and only the first absent view in this sequence is
            // reported. For example, a tree lacking both buttonLogin and textError produces an
            // error naming buttonLogin.
            id = R.id.buttonForgotPassword;
            MaterialButton buttonForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (buttonForgotPassword == null) {
                break missingId;
            }

            id = R.id.buttonLogin;
            MaterialButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
            if (buttonLogin == null) {
                break missingId;
            }

            id = R.id.buttonRegister;
            MaterialButton buttonRegister = ViewBindings.findChildViewById(rootView, id);
            if (buttonRegister == null) {
                break missingId;
            }

            id = R.id.cardBookingBanner;
            MaterialCardView cardBookingBanner = ViewBindings.findChildViewById(rootView, id);
            if (cardBookingBanner == null) {
                break missingId;
            }

            id = R.id.checkRememberMe;
            MaterialCheckBox checkRememberMe = ViewBindings.findChildViewById(rootView, id);
            if (checkRememberMe == null) {
                break missingId;
            }

            id = R.id.editPassword;
            TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
            if (editPassword == null) {
                break missingId;
            }

            id = R.id.editUsername;
            TextInputEditText editUsername = ViewBindings.findChildViewById(rootView, id);
            if (editUsername == null) {
                break missingId;
            }

            id = R.id.imageLoginLogo;
            ImageView imageLoginLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageLoginLogo == null) {
                break missingId;
            }

            id = R.id.progressLogin;
            RoutePulseLoader progressLogin = ViewBindings.findChildViewById(rootView, id);
            if (progressLogin == null) {
                break missingId;
            }

            // No lookup is needed because the scroll view is the root. The cast throws a
            // ClassCastException when the tree's root is some other type, before the remaining
            // lookups run.
            ScrollView scrollLogin = (ScrollView) rootView;

            id = R.id.textBookingBanner;
            TextView textBookingBanner = ViewBindings.findChildViewById(rootView, id);
            if (textBookingBanner == null) {
                break missingId;
            }

            id = R.id.textError;
            TextView textError = ViewBindings.findChildViewById(rootView, id);
            if (textError == null) {
                break missingId;
            }

            id = R.id.textLoginSubtitle;
            TextView textLoginSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (textLoginSubtitle == null) {
                break missingId;
            }

            // rootView is cast again here and passed alongside scrollLogin, so both fields hold
            // the same reference.
            return new ContentLoginBinding((ScrollView) rootView, buttonForgotPassword, buttonLogin,
                    buttonRegister, cardBookingBanner, checkRememberMe, editPassword, editUsername,
                    imageLoginLogo, progressLogin, scrollLogin, textBookingBanner, textError,
                    textLoginSubtitle);
        }
        // This is reached only after a break, so id still holds the last value assigned: the id
        // whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
