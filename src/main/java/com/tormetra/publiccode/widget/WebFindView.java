package com.tormetra.publiccode.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormetra.publiccode.interfaces.WebPageInfo;

/**
 * The find-in-page bar: what is typed is searched in the page as it changes.
 */
public class WebFindView extends LinearLayout {
    public final EditText inputEdit;

    public WebFindView(Context context, WebPageInfo page) {
        super(context);
        inputEdit = new EditText(context);
        inputEdit.setSingleLine(true);
        inputEdit.setHint("页内查找");
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                page.findInPage(s.toString());
            }
        });
    }

    public void updateQuery(boolean animate, String query) {
        inputEdit.setText(query);
        inputEdit.setSelection(inputEdit.getText().length());
    }
}
