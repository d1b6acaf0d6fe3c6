/*
 * Builds a one-row find-in-page bar: an input that takes the row's spare width, followed by three
 * fixed-width buttons. Every text change, whether typed or set through updateQuery, goes straight
 * to the page's findInPage. The buttons do not search themselves; each hands its action code to
 * the listener installed by setOnFindAction, and clicks made before a listener is set are ignored.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.publiccode.interfaces.WebPageInfo;

import java.util.function.IntConsumer;

/**
 * The find-in-page bar: what is typed is searched in the page as it changes.
 */
public class WebFindView extends LinearLayout {
    public final EditText inputEdit;
    /**
     * Receives 1, 2 or 4 from the buttons; stays null until setOnFindAction is called.
     */
    private IntConsumer onFindAction;

    public WebFindView(Context context, WebPageInfo page) {
        super(context);
        inputEdit = new EditText(context);
        inputEdit.setSingleLine(true);
        inputEdit.setHint("页内查找");
        // Width 0 with weight 1 lets the input take all the width the buttons leave.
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
        addButton("\u2191", 1);
        addButton("\u2193", 2);
        addButton("\u00d7", 4);
        page.bindSearchInput(inputEdit);
    }

    /** Action codes: 1 previous match, 2 next match, 4 close the bar. */
    private void addButton(String label, int action) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextSize(18);
        // 12 dp of side padding converted to pixels; at density 2.0 this is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        button.setOnClickListener(v -> {
            if (onFindAction != null) {
                onFindAction.accept(action);
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFindAction(IntConsumer onFindAction) {
        this.onFindAction = onFindAction;
    }

    public void updateQuery(boolean animate, String query) {
        // Setting the text fires afterTextChanged, so this call also searches the page for the
        // query.
        inputEdit.setText(query);
        // Puts the cursor after the last character, so further typing appends to the query.
        inputEdit.setSelection(inputEdit.getText().length());
    }
}
