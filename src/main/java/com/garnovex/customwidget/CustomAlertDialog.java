package com.garnovex.customwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peldeno.serverlibray.R;

/**
 * AlertDialog whose layout and behaviour come from CustomAlertController. Setters, getters and key
 * handling are forwarded to mAlert instead of the platform's own controller.
 */
public class CustomAlertDialog extends AlertDialog implements DialogInterface {
    private CustomAlertController mAlert;
    private OnSuperDelegated mDelegated;

    /**
     * Used by Builder.create(). It applies the default style through the theme constructor, which
     * also creates the controller.
     */
    protected CustomAlertDialog(Context context) {
        this(context, R.style.AlertDialog_Originaltheme);
    }
    
    /**
     * The theme is fixed to AlertDialog_Originaltheme here as well. Only the int-theme constructor
     * lets a caller pick another.
     */
    protected CustomAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.AlertDialog_Originaltheme);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        // The controller is built after super() so that getWindow() refers to this dialog's
        // window. Cancelable and the cancel listener are applied first.
        mAlert = new CustomAlertController(context, this, getWindow());
    }

    /**
     * The one constructor that takes an arbitrary theme. The other two reach the controller setup
     * through it or repeat it.
     */
    protected CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        mAlert = new CustomAlertController(context, this, getWindow());
    }
    
    /**
     * The delegate must be set before the dialog is first shown, since onCreate is its only
     * trigger.
     */
    public void SetSuperDelegated(OnSuperDelegated delegated) {
        mDelegated = delegated;
    }
    
    public CustomAlertController GetAlertControl() {
        return mAlert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called, so only the custom controller's content is installed and
        // the platform AlertDialog layout never is.
        mAlert.installContent();
        
        // Runs after installContent so the delegate can look up views and buttons that now exist.
        // It is called every time onCreate runs.
        if(mDelegated != null){
            mDelegated.onCreateComplete(this);
        }
    }

    @Override
    public Button getButton(int whichButton) {
        // Buttons are looked up in the custom controller, not the platform's, so callers get the
        // buttons actually displayed.
        return mAlert.getButton(whichButton);
    }
    
    @Override
    public ListView getListView() {
        // As with getButton, the list comes from the custom controller.
        return mAlert.getListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees key events first; when it reports them handled, the base dialog
        // never receives them.
        if (mAlert.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same ordering as onKeyDown: controller first, base dialog only when the controller
        // declines.
        if (mAlert.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both the base dialog and the custom controller receive the title. The other setters
        // below go to the controller only.
        super.setTitle(title);
        mAlert.setTitle(title);
    }
    
    @Override
    public void setCustomTitle(View customTitleView) {
        mAlert.setCustomTitle(customTitleView);
    }

    @Override
    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }
    
    /**
     * Set the view to display in the dialog.
     */
    @Override
    public void setView(View view) {
        mAlert.setView(view);
    }
    
    /**
     * Set the view to display in the dialog along with the spacing around that
     * view
     */
    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
            int viewSpacingRight, int viewSpacingBottom) {
        mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                viewSpacingBottom);
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     *
     * @param whichButton Which button, can be one of
     *            {@link AlertDialog#BUTTON_POSITIVE},
     *            {@link AlertDialog#BUTTON_NEUTRAL},
     *            {@link AlertDialog#BUTTON_NEGATIVE}
     * @param text The text to display in positive button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        // The controller takes either a listener or a Message; the unused one is passed as null.
        mAlert.setButton(whichButton, text, listener, null);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // Message variant; the listener slot is null, so the Message is what gets delivered on
        // click.
        mAlert.setButton(whichButton, text, null, msg);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, OnClickListener)}
     *             with {@link AlertDialog#BUTTON_POSITIVE}
     */
    @Override
    @Deprecated
    public void setButton(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     *             {@link AlertDialog#BUTTON_POSITIVE}
     */
    @Override
    @Deprecated
    public void setButton(CharSequence text, Message msg) {
        setButton(BUTTON_POSITIVE, text, msg);
    }
    
    /**
     * @deprecated Use {@link #setButton(int, CharSequence, OnClickListener)}
     *             with {@link AlertDialog#BUTTON_NEGATIVE}
     */
    @Override
    @Deprecated
    public void setButton2(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     *             {@link AlertDialog#BUTTON_NEGATIVE}
     */
    @Override
    @Deprecated
    public void setButton2(CharSequence text, Message msg) {
        setButton(BUTTON_NEGATIVE, text, msg);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, OnClickListener)}
     *             with {@link AlertDialog#BUTTON_NEUTRAL}
     */
    @Override
    @Deprecated
    public void setButton3(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     *             {@link AlertDialog#BUTTON_NEUTRAL}
     */
    @Override
    @Deprecated
    public void setButton3(CharSequence text, final Message msg) {
        setButton(BUTTON_NEUTRAL, text, msg);
    }

    /**
     * Set resId to 0 if you don't want an icon.
     * @param resId the resourceId of the drawable to use as the icon or 0
     * if you don't want an icon.
     */
    @Override
    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }     

    @Override
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mAlert.setInverseBackgroundForced(forceInverseBackground);
    }

    /**
     * Builder that keeps every setting in its own AlertParams P and builds a CustomAlertDialog
     * from it. Only setters overridden here write to P, and create() reads nothing but P, so a
     * base-class setter that is not overridden has no effect on the dialog.
     */
    public static class Builder extends AlertDialog.Builder {
        private final CustomAlertController.AlertParams P;

        public Builder(Context context) {
            super(context);
            P = new CustomAlertController.AlertParams(context);
        }
        
        @Override
        public Builder setTitle(int titleId) {
            // The resource is resolved immediately with the builder's context, so later
            // configuration changes do not update the title.
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        /**
         * Set the title using the given String.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }
        
        /**
         * Set the title display to a custom View.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setCustomTitle(View customTitleView) {
            P.mCustomTitleView = customTitleView;
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setMessage(int messageId) {
            // Resolved at call time, like the title.
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        /**
         * Set the resource id of the {@link Drawable} to be used in the title.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        /**
         * Set the {@link Drawable} to be used in the title.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setIcon(Drawable icon) {
            P.mIcon = icon;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            // The text is looked up now; the listener is stored unchanged and may be null.
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * @param text The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * @param textId The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * @param text The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         * @param textId The resource id of the text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         * @param text The text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setNeutralButton(CharSequence text, 
                final OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         * @see #setCancelable(boolean)
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setOnCancelListener(
                final OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called when a key is dispatched to the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener. This should be an array type i.e. R.array.foo
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setItems(int itemsId, final OnClickListener listener) {
            // Loads the whole text array from resources at call time; itemsId must refer to an
            // array resource.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            // Items, adapter and cursor setters all share mOnClickListener, so the last list
            // setter called decides which listener is used.
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link ListAdapter}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param adapter The {@link ListAdapter} to supply the list of items
         * @param listener The listener that will be called when an item is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link Cursor}, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param cursor The {@link Cursor} to supply the list of items
         * @param listener The listener that will be called when an item is clicked.
         * @param labelColumn The column name on the cursor containing the string to display
         *          in the label.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setCursor(final Cursor cursor, final OnClickListener listener,
                String labelColumn) {
            P.mCursor = cursor;
            // labelColumn names the cursor column whose text labels each row.
            P.mLabelColumn = labelColumn;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener. This should be an array type, e.g.
         * R.array.foo.
         *
         * @param itemsId the resource id of an array i.e. R.array.foo
         * @param checkedItems specifies which items are checked.
         * @param listener notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnCheckboxClickListener = listener;
            // checkedItems is stored as passed, and mIsMultiChoice is set so the controller builds
            // a multi-choice list.
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @param items the text of the items to be displayed in the list.
         * @param checkedItems specifies which items are checked.
         * @param listener notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            P.mItems = items;
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @param cursor the cursor used to provide the items.
         * @param isCheckedColumn specifies the column name on the cursor to use to determine
         *        whether a checkbox is checked or not.
         * @param labelColumn The column name on the cursor containing the string to display in the
         *        label.
         * @param listener notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                final OnMultiChoiceClickListener listener) {
            P.mCursor = cursor;
            P.mOnCheckboxClickListener = listener;
            // The checked state of each row is read from this cursor column.
            P.mIsCheckedColumn = isCheckedColumn;
            P.mLabelColumn = labelColumn;
            P.mIsMultiChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener. This should be an array type i.e.
         * R.array.foo
         *
         * @param itemsId the resource id of an array i.e. R.array.foo
         * @param checkedItem specifies which item is checked.
         * @param listener notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                final OnClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            // checkedItem is the index of the preselected entry; mIsSingleChoice marks the list as
            // single-choice.
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @param cursor the cursor to retrieve the items from.
         * @param checkedItem specifies which item is checked.
         * @param labelColumn The column name on the cursor containing the string to display in the
         *        label.
         * @param listener notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                final OnClickListener listener) {
            P.mCursor = cursor;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mLabelColumn = labelColumn;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @param items the items to be displayed.
         * @param checkedItem specifies which item is checked.
         * @param listener notifies when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                final OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener.
         *
         * @param adapter The {@link ListAdapter} to supply the list of items
         * @param checkedItem specifies which item is checked.
         * @param listener notifies when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, 
                final OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Sets a listener to be invoked when an item in the list is selected.
         *
         * @param listener The listener to be invoked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Override
        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            P.mOnItemSelectedListener = listener;
            return this;
        }

        @Override
        public Builder setInverseBackgroundForced(boolean forceInverseBackground) {
            // Stored in P and applied by the controller, like every other builder setting.
            P.mForceInverseBackground = forceInverseBackground;
            return this;
        }
        
        /**
         * Set a custom view to be the contents of the Dialog.
         *
         * @param view The view to use as the contents of the Dialog.
         * 
         * @return This Builder object to allow for chaining of calls to set
         *         methods.
         */
        @Override
        public CustomAlertDialog.Builder setView(View view) {
            P.mView = view;
            // Clears the spacing flag so spacing left over from an earlier setViewWithSpacing call
            // is not applied to this view.
            P.mViewSpacingSpecified = false;
            return this;
        }

        /**
         * Builder-only option with no AlertDialog.Builder counterpart; the flag is handed to the
         * controller through P.
         */
        public CustomAlertDialog.Builder setRecycleOnMeasureEnabled(boolean recycleOnMeasure) {
            P.mRecycleOnMeasure = recycleOnMeasure;
            return this;
        }
        
        /**
         * Set a custom view to be the contents of the Dialog, with extra
         * spacing around it.
         *
         * @param view The view to use as the contents of the Dialog.
         * @param viewSpacingLeft extra space to be added to the left of the
         *            content
         * @param viewSpacingTop extra space to be added to the top of the
         *            content
         * @param viewSpacingRight extra space to be added to the right of the
         *            content
         * @param viewSpacingBottom extra space to be added to the bottom of the
         *            content
         * @return This Builder object to allow for chaining of calls to set
         *         methods.
         */
        public CustomAlertDialog.Builder setViewWithSpacing(View view, int viewSpacingLeft, int viewSpacingTop,
                int viewSpacingRight, int viewSpacingBottom) {
            P.mView = view;
            // Marks the four spacing values as meaningful; without the flag they would be ignored.
            P.mViewSpacingSpecified = true;
            P.mViewSpacingLeft = viewSpacingLeft;
            P.mViewSpacingTop = viewSpacingTop;
            P.mViewSpacingRight = viewSpacingRight;
            P.mViewSpacingBottom = viewSpacingBottom;
            return this;
        }
        
        @Override
        public AlertDialog create() {
            // The one-argument constructor is used, so every built dialog gets
            // R.style.AlertDialog_Originaltheme regardless of the context's theme.
            final CustomAlertDialog dialog = new CustomAlertDialog(P.mContext);
            // The controller is filled from P before the dialog is shown, because onCreate
            // installs the controller's content. Cancelable and the cancel listener are set on the
            // dialog itself right after.
            P.apply(dialog.GetAlertControl());
            dialog.setCancelable(P.mCancelable);
            dialog.setOnCancelListener(P.mOnCancelListener);

            // A null key listener leaves the new dialog with none, rather than setting null
            // explicitly.
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }
            return dialog;
        }
		
        @Override
        public AlertDialog show() {
            // Goes through the overridden create(), so the dialog shown is a CustomAlertDialog
            // configured from P.
            final AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
	
	/**
	 * Hook invoked from CustomAlertDialog.onCreate once the controller has installed its content.
	 */
	public static interface OnSuperDelegated {
        public void onCreateComplete(Dialog dialog);
    }
}
