/*
 * Builds a full-screen account-cancellation dialog for a QQ or WeChat account through its nested
 * Builder. Call setType and setAccountType first, then create(), which reads those fields once.
 * create() picks one of four layouts and wires its buttons either to dismiss the dialog or to
 * forward to the global ActionManager listener. It then sizes both the window and the content view
 * to the screen.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.interfaces.ActionListener;
import com.tormetra.publiccode.util.ActionManager;
import com.tormetra.publiccode.util.ScreenUtil;

/**
 * QQ微信账号注销弹窗
 */
public class AccountCancelDialog extends BaseDialog {
    /**
     * Protected, so outside callers in other packages get instances through Builder.create()
     * rather than directly.
     */
    protected AccountCancelDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private View.OnClickListener listener;
        private int type;                   //0：默认布局，1：注销说明，2：无法登录，3：可以登录
        /**
         * Left at its default of 0, this selects the WeChat wording, because only the value 2
         * selects QQ.
         */
        private int accountType = 0;        //2：QQ账号，其他：微信账号

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The dialog is constructed before the switch so the click lambdas can capture it and
         * dismiss it. Any type outside 1 to 3, including the default 0, falls through to the
         * generic home layout.
         */
        public AccountCancelDialog create() {
            AccountCancelDialog dialog = new AccountCancelDialog(this.context, R.style.Money_DialogBaseTheme);
            switch (type) {
                case 0:
                default:
                    contentView = View.inflate(context, R.layout.common_basedialog_home, null);
                    break;
                case 1:
                    contentView = View.inflate(context, R.layout.dialog_about_cancellation, null);
                    View confirmView = contentView.findViewById(R.id.dialog_about_cancellation_second_ll);
                    contentView.findViewById(R.id.dialog_about_cancellation_konwn).setOnClickListener(v -> dialog.dismiss());
                    // The confirmation block is forced visible in code, whatever its visibility is
                    // in the layout file.
                    confirmView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    contentView = View.inflate(context, R.layout.dialog_about_cannot_login, null);
                    TextView cancelTextView = contentView.findViewById(R.id.dialog_about_cancellation_tv);
                    // For example, accountType 2 shows the QQ message, while 0, 1 or any other
                    // value shows the WeChat message.
                    if (accountType == 2) {
                        cancelTextView.setText("此QQ号已注销，无法登录");
                    } else {
                        cancelTextView.setText("此微信号已注销，无法登录");
                    }
                    contentView.findViewById(R.id.dialog_about_cancellation_close_iv).setOnClickListener(v->dialog.dismiss());
                    break;
                case 3:
                    contentView = View.inflate(context, R.layout.dialog_about_can_login, null);
                    contentView.findViewById(R.id.btn_can_login_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is fetched at click time, not in create(), so one
                            // registered after the dialog was built still receives the call. When
                            // none is registered the click does nothing, and this button never
                            // dismisses the dialog itself.
                            ActionListener listener = ActionManager.getInstance().getActionListener();
                            if (listener != null) {
                                listener.onAction(-1);
                            }
                        }
                    });
                    contentView.findViewById(R.id.btn_can_login_cancel).setOnClickListener(v->dialog.dismiss());
                    break;
            }
            // The window attributes and the content layout params both get the screen size, so the
            // inflated layout fills the whole screen.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtil.getScreenWidth(context);
            layoutParams.height = ScreenUtil.getScreenHeight(context);
            window.setAttributes(layoutParams);
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            dialog.setContentView(this.contentView, new ViewGroup.LayoutParams(screenWidth, screenHeight));
            return dialog;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * This is read only inside create(), so calling it afterwards does not change a dialog
         * that was already built.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setAccountType(int type) {
            accountType = type;
        }
    }
}
