/*
 * Shows a transparent, full-width bottom panel 170dp tall for choosing an auto-reading speed. When
 * a drag on the seek bar ends, the bar snaps to one of five positions (0, 25, 50, 75 or 100) and
 * reports a level from 0 to 4. Showing, cancelling and the exit button are each forwarded to the
 * same AutoReadListener passed in the constructor.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.ScreenUtil;

public class AutoReadDialog extends BaseDialog {
    private AutoReadListener listener;
    private Context context;

    public AutoReadDialog(Context context, AutoReadListener listener) {
        super(context, R.style.dialogTransparent);
        this.listener = listener;
        this.context = context;
    }

    private void initViews() {
        FictionSeekBar seekBar = findViewById(R.id.seek_auto_read);
        TextView quit = findViewById(R.id.tv_auto_read_exit);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Snapping happens only when the drag ends, not during it. For example, release at 40
            // falls in the 37 to 60 band, so the bar jumps to 50 and reports level 2. Release at
            // 12 goes to 0 with level 0, and release at 85 goes to 100 with level 4.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                //停止拖动时 根据进度调节
                if (progress <= 12) {
                    seekBar.setProgress(0);
                    listener.onSpeedSelected(0);
                } else if (progress > 12 && progress <= 36) {
                    seekBar.setProgress(25);
                    listener.onSpeedSelected(1);
                } else if (progress > 36 && progress <= 60) {
                    seekBar.setProgress(50);
                    listener.onSpeedSelected(2);
                } else if (progress > 60 && progress <= 84) {
                    seekBar.setProgress(75);
                    listener.onSpeedSelected(3);
                } else if (progress > 84) {
                    seekBar.setProgress(100);
                    listener.onSpeedSelected(4);
                }
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit calls the listener's dismiss() and then closes the dialog. Dialog.dismiss()
                // does not go through cancel(), so onCancel is not reported on this path.
                if (listener != null) listener.dismiss();
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        // Android calls cancel() for the back key, so the listener hears onCancel only for that
        // kind of closing, after the dialog itself has been cancelled.
        super.cancel();
        if (listener != null) listener.onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_read);
        Window window = this.getWindow();
        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of sitting inside the window background's insets.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ScreenUtil.dp2px(context, 170);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // This must come after setContentView, because initViews looks up the seek bar and exit
        // text in that layout.
        initViews();
    }

    public interface AutoReadListener {
        void dismiss();

        void show();

        void onCancel();

        /**
         * 自动阅读速度选择
         * @param speedLevel 档位 0-4
         */
        void onSpeedSelected(int speedLevel);
    }

    @Override
    public void show() {
        // The listener is told only after the dialog is actually shown.
        super.show();
        if (listener != null) {
            listener.show();
        }
    }
}
