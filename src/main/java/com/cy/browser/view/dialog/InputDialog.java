package com.cy.browser.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.R;
import com.tormetra.publiccode.view.BaseDialog;

/**
 * Asks for a folder name. Type 1 creates a folder, type 2 renames one (setTitle fills in the
 * current name). Confirm and cancel report to the listener given.
 */
public class InputDialog extends BaseDialog {
    private final int type;
    private final EditText editText;

    public InputDialog(Context context, View.OnClickListener listener, int type) {
        super(context, R.style.dialog);
        this.type = type;
        setContentView(R.layout.dialog_input);
        editText = findViewById(R.id.editText);
        ((TextView) findViewById(R.id.input_dialog_title)).setText(type == 1 ? "新建文件夹" : "重命名");
        findViewById(R.id.confirmtButton).setOnClickListener(listener);
        findViewById(R.id.cancelButton).setOnClickListener(listener);
    }

    public int getType() {
        return type;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTitle(String title) {
        editText.setText(title);
        editText.setSelection(editText.getText().length());
    }
}
