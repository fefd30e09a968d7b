/*
 * Shows a configurable dialog. Builder fills a DialogConfig and create stores it in the fragment
 * arguments under "mDialogConfig", so the settings outlive a fragment re-creation. onCreate reads
 * the config back and picks the window style. onCreateView inflates the configured layout and
 * fills the standard android title, message, icon and closeButton views, each only if the layout
 * contains it. onDismiss can also finish the host activity.
 */
package ru.renteno.libs.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomDialogFragment extends DialogFragment {
    private DialogConfig mDialogConfig;
    private View mView;
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mIcon;
    private View mCloseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires arguments set by Builder.create; a fragment built another way has no arguments
        // and fails here.
        mDialogConfig = (DialogConfig) getArguments().getSerializable("mDialogConfig");
        // The style is set before super.onCreate so it applies when the dialog window is built
        // later. Without a frame, STYLE_NO_FRAME is used; with a frame, only the title bar is
        // removed.
        if (!mDialogConfig.showFrame) {
            setStyle(STYLE_NO_FRAME, 0);
        } else {
            setStyle(STYLE_NO_TITLE, 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("rom", "onDismiss");
        super.onDismiss(dialog);
        // getActivity is null once the fragment is detached, and isChangingConfigurations is true
        // during rotation, so a dismiss caused by re-creation does not finish the activity.
        if (mDialogConfig.finishActivityAfterDismiss && getActivity() != null
                && !getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // In framed mode the decor background is made transparent, so the inflated layout supplies
        // the whole look.
        if (mDialogConfig.showFrame) {
            getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        // layout defaults to 0 in DialogConfig, so setLayout must be called with a real layout
        // resource before the dialog is shown.
        mView = inflater.inflate(mDialogConfig.layout, container, false);
        initTitle();
        initMessage();
        initIcon();
        initCloseButton();
        return mView;
    }

    /**
     * A layout without a title view is allowed. A null title hides the view, and other text is
     * parsed with Html.fromHtml, so markup tags render as formatting.
     */
    private void initTitle() {
        mTitle = (TextView) mView.findViewById(android.R.id.title);
        if (mTitle != null) {
            if (mDialogConfig.title != null) {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(Html.fromHtml(mDialogConfig.title));
            } else {
                mTitle.setVisibility(View.GONE);
            }
        }
    }

    private void initMessage() {
        mMessage = (TextView) mView.findViewById(android.R.id.message);
        if (mMessage != null) {
            if (mDialogConfig.message != null) {
                mMessage.setVisibility(View.VISIBLE);
                mMessage.setText(Html.fromHtml(mDialogConfig.message));
            } else {
                mMessage.setVisibility(View.GONE);
            }
        }
    }

    private void initIcon() {
        mIcon = (ImageView) mView.findViewById(android.R.id.icon);
        if (mIcon != null) {
            // Any positive resource id shows the icon; the default 0, or a negative value, hides
            // it.
            if (mDialogConfig.icon > 0) {
                mIcon.setVisibility(View.VISIBLE);
                mIcon.setImageResource(mDialogConfig.icon);
            } else {
                mIcon.setVisibility(View.GONE);
            }
        }
    }

    private void initCloseButton() {
        mCloseButton = mView.findViewById(android.R.id.closeButton);
        if (mCloseButton != null) {
            if (mDialogConfig.showCloseButton) {
                mCloseButton.setVisibility(View.VISIBLE);
                // dismiss closes the dialog and leads to onDismiss, so the close button can also
                // finish the activity.
                mCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                mCloseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each setter changes one field of a single shared config and returns the Builder so that
     * calls can be chained.
     */
    public static class Builder {
        private DialogConfig mDialogConfig = new DialogConfig();

        public Builder setTitle(String title) {
            mDialogConfig.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            mDialogConfig.message = message;
            return this;
        }

        public Builder setIcon(int icon) {
            mDialogConfig.icon = icon;
            return this;
        }

        public Builder setLayout(int layout) {
            mDialogConfig.layout = layout;
            return this;
        }

        public Builder setShowFrame(boolean isShowFrame) {
            mDialogConfig.showFrame = isShowFrame;
            return this;
        }

        public Builder setShowCloseButton(boolean isShowCloseButton) {
            mDialogConfig.showCloseButton = isShowCloseButton;
            return this;
        }

        public Builder setFinishActivityAfterDismiss(boolean isCancelWithFinishActivity) {
            mDialogConfig.finishActivityAfterDismiss = isCancelWithFinishActivity;
            return this;
        }


        /**
         * Creates a new fragment whose arguments bundle holds the config; it is not shown yet.
         */
        public CustomDialogFragment create() {
            CustomDialogFragment f = new CustomDialogFragment();
            Bundle args = new Bundle(1);
            args.putSerializable("mDialogConfig", mDialogConfig);
            f.setArguments(args);
            return f;
        }

        /**
         * Creates the fragment, shows it through the given FragmentManager with the tag, and
         * returns it to the caller.
         */
        public CustomDialogFragment show(FragmentManager fm, String tag) {
            CustomDialogFragment f = create();
            f.show(fm, tag);
            return f;
        }
    }

}
