/*
 * Builds one of several full-screen tip dialogs through TipDialogBuilder, chosen by an integer
 * type. The caller sets the type, account type and confirm listener, then calls create(), which
 * inflates the layout for that type, wires its buttons and sizes both the window and the content
 * to the screen. Types 8 and 9 share one layout and record a "shown" flag through ConfigUtil,
 * either when the user opts out or before TeachAddElementsActivity opens. The returned dialog is
 * not shown; the caller does that.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.TeachAddElementsActivity;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.view.BaseDialog;

import com.cy.browser.R;

public class TipDialog extends BaseDialog{

	/**
	 * Protected, so code outside this package and its subclasses gets dialogs only from the
	 * builder.
	 */
	protected TipDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class TipDialogBuilder {
		private View dialogView;
		private View.OnClickListener confirmListener;
		private int type;
		private Context context;
		/**
		 * Only read for type 2: the value 2 picks one cannot-log-in message, and every other
		 * value, including this default 0, picks the other.
		 */
		private int accountType=0;

		public TipDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Always records the search tip as shown, ignoring the checkbox, then starts
		 * TeachAddElementsActivity from the builder's context.
		 */
		private void saveAndOpenTeach(TipDialog dialog, View v) {
			ConfigUtil.setTeachSearchShown(context, true);
			dialog.dismiss();
			Intent intent = new Intent(context, TeachAddElementsActivity.class);
			context.startActivity(intent);
		}

		/**
		 * Records the flag only when the no-hint box is ticked; otherwise the dialog just closes.
		 */
		private void skipTeachSearch(CheckBox checkBox, TipDialog dialog, View v) {
			if (checkBox.isChecked()) {
				ConfigUtil.setTeachSearchShown(context, true);
			}
			dialog.dismiss();
		}

		private void skipTeachDesktop(CheckBox checkBox, TipDialog dialog, View v) {
			if (checkBox.isChecked()) {
				ConfigUtil.setTeachDesktopShown(context, true);
			}
			dialog.dismiss();

		}

		private void saveAndOpenTeachDesktop(TipDialog dialog, View v) {
			ConfigUtil.setTeachDesktopShown(context, true);
			dialog.dismiss();
			Intent intent = new Intent(context, TeachAddElementsActivity.class);
			context.startActivity(intent);
		}

		/**
		 * Type, account type and confirm listener are read only inside create(), so they must be
		 * set before it; later changes do not affect a dialog already built.
		 */
		public void setType(int type) {
			this.type = type;
		}

		public void setConfirmListener(View.OnClickListener confirmListener) {
			this.confirmListener = confirmListener;
		}

		public void setAccountType(int accountType) {
			this.accountType = accountType;
		}

		public TipDialog create() {
			TipDialog dialog = new TipDialog(context, R.style.Money_DialogBaseTheme);
			// This home layout is the default: any type other than 1, 2, 3, 8 or 9, including the
			// unset 0, keeps it with no listeners wired.
			dialogView = View.inflate(context, R.layout.common_basedialog_home, null);
			int width = ScreenUtil.getScreenWidth(context);
			int height = ScreenUtil.getScreenHeight(context);
			if (type == 1) {
				dialogView=View.inflate(context,R.layout.dialog_about_cancellation,null);
				View secondRow = dialogView.findViewById(R.id.dialog_about_cancellation_second_ll);
				// Type 1's only button just dismisses the dialog, and the second row is forced
				// visible.
				dialogView.findViewById(R.id.dialog_about_cancellation_konwn).setOnClickListener(v -> dialog.dismiss());
				secondRow.setVisibility(View.VISIBLE);
			}else if (type == 2) {
				dialogView=View.inflate(context,R.layout.dialog_about_cannot_login,null);
				TextView messageView=dialogView.findViewById(R.id.dialog_about_cancellation_tv);
				if (accountType == 2) {
					messageView.setText("此QQ号已注销，无法登录");
				}else {
					messageView.setText("此微信号已注销，无法登录");
				}
				dialogView.findViewById(R.id.dialog_about_cancellation_close_iv).setOnClickListener(v -> dialog.dismiss());

			}else if (type==3){
				dialogView=View.inflate(context,R.layout.dialog_about_can_login,null);
				// The confirm listener is attached as given and does not dismiss the dialog
				// itself; if none was set, this button has no click action.
				dialogView.findViewById(R.id.btn_can_login_sure).setOnClickListener(confirmListener);
				dialogView.findViewById(R.id.btn_can_login_cancel).setOnClickListener(v -> dialog.dismiss());
			}else if (type == 8) {
				dialogView = View.inflate(context, R.layout.dialog_layout_add_elements, null);
				TextView text = dialogView.findViewById(R.id.text_info);
				RelativeLayout layout = dialogView.findViewById(R.id.relative_root);
				CheckBox checkBox = dialogView.findViewById(R.id.check_nohint);
				TextView skipView = dialogView.findViewById(R.id.text_skip_add_search);
				TextView addView = dialogView.findViewById(R.id.text_add_desktop);
				// The card background follows the global night-mode flag.
				layout.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.solid_night_round12 : R.drawable.solid_day_round12);
				text.setText("可将搜索功能添加到手机桌面。");
				// The lambdas capture the dialog created at the top of create(), so dismiss acts
				// on the instance that is returned.
				skipView.setOnClickListener(v -> skipTeachSearch(checkBox, dialog, v));
				addView.setOnClickListener(v -> saveAndOpenTeach(dialog, v));
			}else if (type == 9) {
				dialogView = View.inflate(context, R.layout.dialog_layout_add_elements, null);
				TextView text = dialogView.findViewById(R.id.text_info);
				RelativeLayout layout = dialogView.findViewById(R.id.relative_root);
				CheckBox checkBox = dialogView.findViewById(R.id.check_nohint);
				TextView skipView = dialogView.findViewById(R.id.text_skip_add_search);
				TextView addView = dialogView.findViewById(R.id.text_add_desktop);
				layout.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.solid_night_round12 : R.drawable.solid_day_round12);
				text.setText("可将常用网站添加到手机桌面。");
				skipView.setOnClickListener(v -> skipTeachDesktop(checkBox, dialog, v));
				addView.setOnClickListener(v -> saveAndOpenTeachDesktop(dialog, v));
			}
			// Window and content are both sized to the screen, so a 1080x2340 screen gives a
			// 1080x2340 dialog that fills it.
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = ScreenUtil.getScreenWidth(context);
			layoutParams.height = ScreenUtil.getScreenHeight(context);
			window.setAttributes(layoutParams);
			dialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
			return dialog;
		}
	}
}
