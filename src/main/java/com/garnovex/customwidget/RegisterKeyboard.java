/*
 * Replaces the system keyboard for one EditText with a popup keyboard that edits a copy of its
 * text. Touching the target field hides the soft keyboard and shows the popup at the bottom. Keys
 * insert text at the cursor of the popup's own field etSn, and special keys delete, move the
 * cursor or close the popup. When the popup is dismissed, onDismiss writes etSn's text back to the
 * target, so edits reach the target only then. A long press on tvText pastes clipboard text into
 * etSn.
 */
package com.garnovex.customwidget;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldeno.serverlibray.R;
import com.garnovex.util.KeyBoardUtil;

public class RegisterKeyboard implements PopupWindow.OnDismissListener {
    private TextView tvText;
    private Context context;
    private EditText etSn;
    private PopupWindow popupWindow;
    /**
     * Target field; it receives etSn's text in onDismiss.
     */
    private EditText editText;

    public RegisterKeyboard(Context context, EditText editText) {

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard,
                null);
        this.editText = editText;
        etSn = (EditText) view.findViewById(R.id.etSn);
        // etSn is seeded from the target only here, at construction time; later changes made
        // directly to the target are not copied in.
        etSn.setText(editText.getText());
        // 实例化一个PopupWindow对象，并设置宽高
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置PopupWindow状态
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(
                context.getResources(), (Bitmap) null));
        popupWindow.update();
        // 设置获得焦点，点击外部可以让其消失
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // 设置PopupWindow关闭时的动作
        popupWindow.setOnDismissListener(this);
        // 初始化点击事件
        initEditText(editText);
        initKeyboard(view);

        tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                int index = etSn.getSelectionStart();
                if (clipboard != null
                        && !TextUtils.isEmpty(clipboard.getText())) {

                    String text = clipboard.getText().toString();
                    Editable txtContent = etSn.getEditableText();
                    // Inserts at the cursor when it lies inside the text; a cursor at the end, or
                    // no cursor (-1), appends instead. The cursor then moves to the end either
                    // way, e.g. "AB" with cursor 1 and clipboard "x" gives "AxB" with cursor 3.
                    if (index >= 0 && index < txtContent.length()) {
                        txtContent.insert(index, text);
                    } else {
                        txtContent.append(text);
                    }
                    etSn.setSelection(etSn.getText().length());
                }

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * 初始化点击事件
     *
     * @param editText
     */
    private void initEditText(final EditText editText) {
        // Runs for each touch event on the target: it moves focus to etSn, hides the system
        // keyboard and shows the popup. Returning false lets the target still handle the touch as
        // usual.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 恢复EditText的点击光标
                etSn.setFocusable(true);
                etSn.setFocusableInTouchMode(true);
                etSn.requestFocus();

                KeyBoardUtil.hideKeyBoard(context, editText);

                // 显示PopupWindow
                popupWindow.showAtLocation(editText, Gravity.BOTTOM, 0, 0);
                return false;
            }
        });

        // Touching etSn only refocuses it and hides the system keyboard for the target field,
        // leaving the popup open.
        etSn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 恢复EditText的点击光标
                etSn.setFocusable(true);
                etSn.setFocusableInTouchMode(true);
                etSn.requestFocus();
                KeyBoardUtil.hideKeyBoard(context, editText);
                return false;
            }
        });
    }

    /**
     * 初始化子键位的值
     *
     * @param root_key
     */
    private void initKey(ViewGroup root_key) {
        // Wires each direct child that is a TextView with a String tag as a key that inserts its
        // tag at etSn's cursor, e.g. a tag of "7" inserts "7". Other children, and views nested
        // deeper, get no listener.
        int i = 0;
        while (i < root_key.getChildCount()) {
            View view = root_key.getChildAt(i);
            final Object tag = view.getTag();
            if (tag != null && view instanceof TextView
                    && tag instanceof String) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etSn.getText().insert(
                                etSn.getSelectionStart(), (String) tag);
                    }
                });
            }
            i++;
        }
    }

    /**
     * 初始化键盘
     *
     * @param view
     */
    private void initKeyboard(View view) {

        // 完成点击事件
        View tvComplete = view.findViewById(R.id.tvComplete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onDismiss, which copies the text back to the target.
                popupWindow.dismiss();
            }
        });

        // 删除点击事件
        View ivDelete = view.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the character before the cursor, e.g. "ABC" with cursor 2 becomes "AC"
                // with cursor 1; at position 0 nothing is deleted.
                Editable text = etSn.getText();
                int selectionStart = etSn.getSelectionStart();
                if (text != null && text.length() > 0) {
                    if (selectionStart > 0) {
                        text.delete(selectionStart - 1, selectionStart);
                    }
                }
            }
        });
        ivDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the whole text.
                if (!TextUtils.isEmpty(etSn.getText())) {
                    etSn.setText("");
                }

                return true;
            }
        });

        // 光标移动到前一个点击事件
        View tvMovePre = view.findViewById(R.id.tvMovePre);
        tvMovePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor one step left, stopping at 0; a long press jumps to the start.
                int selectionStart = etSn.getSelectionStart();
                Editable text = etSn.getText();
                if (text != null && text.length() > 0) {
                    if (selectionStart > 0) {
                        etSn.setSelection(selectionStart - 1);
                    }
                }
            }
        });
        tvMovePre.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(etSn.getText())) {
                    etSn.setSelection(0);
                }

                return true;
            }
        });

        // 光标移动到下一个点击事件
        View tvMoveNext = view.findViewById(R.id.tvMoveNext);
        tvMoveNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor one step right, stopping at the text length; a long press jumps
                // to the end.
                int selectionStart = etSn.getSelectionStart();
                Editable text = etSn.getText();
                if (text != null && text.length() > 0) {
                    if (selectionStart < text.length()) {
                        etSn.setSelection(selectionStart + 1);
                    }
                }
            }
        });
        tvMoveNext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(etSn.getText())) {
                    etSn.setSelection(etSn.getText().length());
                }

                return true;
            }
        });

        // The three key rows are wired the same way; only their direct children become keys.
        ViewGroup llOne = (ViewGroup) view.findViewById(R.id.llOne);
        initKey(llOne);

        ViewGroup llTwo = (ViewGroup) view.findViewById(R.id.llTwo);
        initKey(llTwo);

        ViewGroup llThree = (ViewGroup) view.findViewById(R.id.llThree);
        initKey(llThree);
    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes, whether from the complete key or a touch outside, and
        // copies etSn's text into the target with the cursor at the end. Empty text is still
        // copied, but no selection is set.
        Editable text = etSn.getText();
        editText.setText(text);

        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }
}
