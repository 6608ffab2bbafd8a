/*
 * Builds a custom alert dialog. AlertParams gathers the title, icon, message, buttons, list and
 * custom view; apply() copies them into the controller; installContent() then inflates the layout,
 * fills it, and hides every panel left without content. The constructor must run before any
 * content is set on the window, and apply must come before installContent. After installContent,
 * the title, message and icon setters also update their views, but the custom title, buttons, list
 * and custom view are read only during installContent. All three buttons share one click handler
 * that uses the same index into the parallel button arrays.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.peldeno.serverlibray.R;

/**
 * The app's alert controller: lays out CustomAlertDialog from R.layout.custom_alert_dialog
 * (title in topPanel, message or list in contentPanel, custom view in customPanel, buttons
 * android:id/button1..3 in buttonPanel, button1 first).
 */
public class CustomAlertController {
    private final Context mContext;
    /**
     * Package-visible so the list listeners built in AlertParams can report to this dialog and
     * dismiss it.
     */
    final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mCustomTitleView;
    private View mView;
    /**
     * The four spacing values are applied only while this flag is true, which means the
     * five-argument setView was the last one called.
     */
    private boolean mViewSpacingSpecified = false;
    private int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
    /**
     * Set by AlertParams.createListView; installContent shows it only when there is no message.
     */
    private ListView mListView;
    private int mIconId = 0;
    private Drawable mIcon;
    private boolean mForceInverseBackground;

    /**
     * Index 0 is positive and button1, 1 is negative and button2, 2 is neutral and button3; for
     * example BUTTON_NEGATIVE maps to index 1 and so to android.R.id.button2.
     */
    private static final int[] BUTTON_WHICH = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
    private static final int[] BUTTON_IDS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
    private final CharSequence[] mButtonText = new CharSequence[3];
    private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
    private final Message[] mButtonMessage = new Message[3];
    private final Button[] mButtons = new Button[3];

    private TextView mTitleView;
    private TextView mMessageView;
    private ImageView mIconView;
    private ScrollView mScrollView;
    private View mContentPanel;
    private ViewGroup mCustomPanel;
    private ViewGroup mButtonPanel;

    /** A button click delivers its listener or message, then dismisses the dialog. */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is matched by identity. A listener takes precedence over a message,
            // and Message.obtain sends a copy, so the stored message can be sent again on a later
            // click.
            for (int i = 0; i < mButtons.length; i++) {
                if (v == mButtons[i]) {
                    if (mButtonListener[i] != null) {
                        mButtonListener[i].onClick(mDialogInterface, BUTTON_WHICH[i]);
                    } else if (mButtonMessage[i] != null) {
                        Message.obtain(mButtonMessage[i]).sendToTarget();
                    }
                }
            }
            // The dialog is dismissed on every button click, even when the button has neither a
            // listener nor a message.
            mDialogInterface.dismiss();
        }
    };

    public CustomAlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        // requestFeature only works before the window has content, so the controller has to be
        // built before installContent.
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    public void installContent() {
        mWindow.setContentView(R.layout.custom_alert_dialog);

        mContentPanel = mWindow.findViewById(R.id.contentPanel);
        mScrollView = (ScrollView) mWindow.findViewById(R.id.scrollView);
        mScrollView.setFocusable(false);
        mMessageView = (TextView) mWindow.findViewById(R.id.message);
        if (mMessage != null) {
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
            // The message view is removed from the scroll view whether or not a list follows.
            mScrollView.removeView(mMessageView);
            if (mListView != null) {
                // The list takes the scroll view's place in the content panel.
                ((ViewGroup) mContentPanel).removeView(mScrollView);
                ((ViewGroup) mContentPanel).addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // With neither a message nor a list, the whole content panel is hidden.
                mContentPanel.setVisibility(View.GONE);
            }
        }

        mButtonPanel = (ViewGroup) mWindow.findViewById(R.id.buttonPanel);
        boolean hasButtons = false;
        for (int i = 0; i < mButtons.length; i++) {
            // Each of the three buttons gets the handler, even hidden ones; for example, with only
            // positive and neutral text set, button2 is gone and the panel stays.
            mButtons[i] = (Button) mWindow.findViewById(BUTTON_IDS[i]);
            mButtons[i].setOnClickListener(mButtonHandler);
            if (mButtonText[i] == null) {
                mButtons[i].setVisibility(View.GONE);
            } else {
                mButtons[i].setText(mButtonText[i]);
                mButtons[i].setVisibility(View.VISIBLE);
                hasButtons = true;
            }
        }
        // Only when no button has text is the whole button panel hidden.
        if (!hasButtons) {
            mButtonPanel.setVisibility(View.GONE);
        }

        ViewGroup topPanel = (ViewGroup) mWindow.findViewById(R.id.topPanel);
        View titleTemplate = mWindow.findViewById(R.id.title_template);
        mTitleView = (TextView) mWindow.findViewById(R.id.alertTitle);
        mIconView = (ImageView) mWindow.findViewById(R.id.icon);
        if (mCustomTitleView != null) {
            // Index 0 places the custom title ahead of the standard title template, which is then
            // hidden.
            topPanel.addView(mCustomTitleView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTemplate.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            // A resource id takes precedence over a drawable when both are set.
            if (mIconId > 0) {
                mIconView.setImageResource(mIconId);
            } else if (mIcon != null) {
                mIconView.setImageDrawable(mIcon);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        } else {
            titleTemplate.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
        }

        mCustomPanel = (ViewGroup) mWindow.findViewById(R.id.customPanel);
        if (mView != null) {
            FrameLayout custom = (FrameLayout) mWindow.findViewById(R.id.custom);
            custom.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            }
        } else {
            mCustomPanel.setVisibility(View.GONE);
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        // Before installContent the title is only stored; after it, the view is updated as well,
        // but a top panel hidden by installContent stays hidden.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    public void setView(View view) {
        mView = view;
        // Resets the flag so spacing from an earlier five-argument call is not applied to this
        // view.
        mViewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        mView = view;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    /** Takes either a listener or a message; a button without text is not shown. */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // Only BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are accepted. Calling it again
        // replaces the text, listener and message together.
        for (int i = 0; i < BUTTON_WHICH.length; i++) {
            if (BUTTON_WHICH[i] == whichButton) {
                mButtonText[i] = text;
                mButtonListener[i] = listener;
                mButtonMessage[i] = msg;
                return;
            }
        }
        throw new IllegalArgumentException("Button does not exist");
    }

    public void setIcon(int resId) {
        mIconId = resId;
        // An id of 0 or less is stored but not shown; installContent then falls back to the
        // drawable.
        if (mIconView != null && resId > 0) {
            mIconView.setImageResource(resId);
        }
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        if (mIconView != null && icon != null) {
            mIconView.setImageDrawable(icon);
        }
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mForceInverseBackground = forceInverseBackground;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Returns null for any other code, and before installContent, when the array entries are not
     * yet filled in.
     */
    public Button getButton(int whichButton) {
        for (int i = 0; i < BUTTON_WHICH.length; i++) {
            if (BUTTON_WHICH[i] == whichButton) {
                return mButtons[i];
            }
        }
        return null;
    }

    public ViewGroup GetButtonPanel() {
        return mButtonPanel;
    }

    public View GetContentPanel() {
        return mContentPanel;
    }

    public ViewGroup GetCustomPanle() {
        return mCustomPanel;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards keys so the scroll view can scroll a long message; returns false before
        // installContent.
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public static class RecycleListView extends ListView {
        boolean mRecycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /** What CustomAlertDialog.Builder collects; apply() hands it to a controller. */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public CharSequence mMessage;
        public int mIconId = 0;
        public Drawable mIcon;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;
        public DialogInterface.OnClickListener mOnClickListener;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public int mCheckedItem = -1;
        public boolean mIsSingleChoice;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public boolean mForceInverseBackground;
        public View mView;
        public boolean mViewSpacingSpecified = false;
        public int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
        public boolean mRecycleOnMeasure = true;

        public AlertParams(Context context) {
            mContext = context;
        }

        /**
         * A custom title suppresses the title and both icon forms. Buttons are always set with a
         * null message, so their clicks reach only the listeners. The list is built from items, a
         * cursor or an adapter, before the custom view is set.
         */
        public void apply(CustomAlertController dialog) {
            if (mCustomTitleView != null) {
                dialog.setCustomTitle(mCustomTitleView);
            } else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }
                if (mIcon != null) {
                    dialog.setIcon(mIcon);
                }
                // When both icon forms are set, the id is stored after the drawable, and
                // installContent prefers the id.
                if (mIconId > 0) {
                    dialog.setIcon(mIconId);
                }
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null);
            }
            if (mForceInverseBackground) {
                dialog.setInverseBackgroundForced(true);
            }
            if (mItems != null || mCursor != null || mAdapter != null) {
                createListView(dialog);
            }
            if (mView != null) {
                if (mViewSpacingSpecified) {
                    dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
                } else {
                    dialog.setView(mView);
                }
            }
        }

        /**
         * Plain items dismiss the dialog after their click; single- and multi-choice items only
         * report it (multi-choice also updates mCheckedItems).
         */
        private void createListView(final CustomAlertController dialog) {
            final RecycleListView listView = new RecycleListView(mContext);
            listView.mRecycleOnMeasure = mRecycleOnMeasure;
            // Multi-choice takes precedence over single choice when both flags are set.
            int layout = mIsMultiChoice ? R.layout.custom_select_dialog_multichoice
                    : mIsSingleChoice ? R.layout.custom_select_dialog_singlechoice : R.layout.custom_select_dialog_item;
            // A cursor takes precedence over a given adapter, and a given adapter over mItems; a
            // given adapter is used as is, so the chosen row layout is ignored.
            ListAdapter adapter = mAdapter;
            if (mCursor != null) {
                // Binds the mLabelColumn column to android.R.id.text1. Flag 0 registers no content
                // observer.
                adapter = new SimpleCursorAdapter(mContext, layout, mCursor,
                        new String[]{mLabelColumn}, new int[]{android.R.id.text1}, 0);
            } else if (adapter == null) {
                adapter = new ArrayAdapter<CharSequence>(mContext, layout, android.R.id.text1, mItems);
            }
            listView.setAdapter(adapter);

            if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // A row counts as checked only when its column value is exactly 1. An empty cursor
                // or a missing checked-column name falls through to mCheckedItems.
                if (mCursor != null && mIsCheckedColumn != null && mCursor.moveToFirst()) {
                    int column = mCursor.getColumnIndexOrThrow(mIsCheckedColumn);
                    do {
                        listView.setItemChecked(mCursor.getPosition(), mCursor.getInt(column) == 1);
                    } while (mCursor.moveToNext());
                } else if (mCheckedItems != null) {
                    for (int i = 0; i < mCheckedItems.length; i++) {
                        // Entry i of mCheckedItems sets the checked state of row i.
                        listView.setItemChecked(i, mCheckedItems[i]);
                    }
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (mCheckedItems != null) {
                            // Writes into the mCheckedItems array in place, so whoever holds that
                            // array sees the current checks.
                            mCheckedItems[position] = listView.isItemChecked(position);
                        }
                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.onClick(dialog.mDialogInterface, position, listView.isItemChecked(position));
                        }
                    }
                });
            } else {
                if (mIsSingleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // -1 means nothing is preselected; setSelection moves the list so the
                    // preselected row is in view.
                    if (mCheckedItem > -1) {
                        listView.setItemChecked(mCheckedItem, true);
                        listView.setSelection(mCheckedItem);
                    }
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(dialog.mDialogInterface, position);
                        }
                        // Single-choice clicks leave the dialog open so the user can change the
                        // choice; plain items close it.
                        if (!mIsSingleChoice) {
                            dialog.mDialogInterface.dismiss();
                        }
                    }
                });
            }
            if (mOnItemSelectedListener != null) {
                // The item-selected listener is attached for every list mode.
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }
            // Writes the controller's private field directly; installContent reads it later to
            // decide where the list goes.
            dialog.mListView = listView;
        }
    }
}
