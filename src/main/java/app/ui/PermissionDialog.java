/*
 * Shows a confirm-style permission dialog with optional title, message, icon and two buttons.
 * Callers configure it through chaining setters that only store fields; onCreate inflates the
 * layout, binds the views, applies the stored content and wires the buttons to a ButtonListener.
 * show() reapplies the content after the base show, so settings changed after creation still reach
 * the views.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fffme.skwjmnq.mi.R;

public class PermissionDialog extends Dialog {
    public PermissionDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public final void setClickListeners() {
        // Clicks only notify the listener; neither handler dismisses the dialog, so dismissal is
        // left to the listener, and with no listener a click does nothing.
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.onPositiveClick();
                }
            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.onNegativeClick();
                }
            }
        });
    }

    public PermissionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The first show runs onCreate, which binds the views applyContent needs; reapplying here
        // picks up setters called after creation.
        applyContent();
    }

    

    public String positiveText;
    public TextView titleView;


    public Button negativeButton;
    public PermissionDialog setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    public ButtonListener listener;

    public interface ButtonListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * Overloads Dialog.setTitle for a String argument; it only stores the text, which applyContent
     * writes into titleView rather than the window title.
     */
    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    public TextView messageView;

    public Button positiveButton;
    public PermissionDialog setListener(ButtonListener buttonListener) {
        this.listener = buttonListener;
        return this;
    }
    public View columnLine;


    public String negativeText;

    public ImageView iconView;

    public String message;
    /**
     * Must run after bindViews, because every branch dereferences the bound views.
     */
    public final void applyContent() {
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.message)) {
            // An empty message leaves whatever text the layout or an earlier call put there.
            this.messageView.setText(this.message);
        }
        if (!TextUtils.isEmpty(this.positiveText)) {
            this.positiveButton.setText(this.positiveText);
        } else {
            this.positiveButton.setText("确定");
        }
        if (!TextUtils.isEmpty(this.negativeText)) {
            this.negativeButton.setText(this.negativeText);
        } else {
            this.negativeButton.setText("取消");
        }
        // -1 is both the no-icon marker and the field's initial value, so the icon stays hidden
        // until setIconResource supplies another value.
        if (this.iconResource != -1) {
            this.iconView.setImageResource(this.iconResource);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
        // Only the negative button and the divider are hidden; the positive button stays visible
        // either way.
        if (this.hideButtons) {
            this.columnLine.setVisibility(View.GONE);
            this.negativeButton.setVisibility(View.GONE);
            return;
        }
        this.negativeButton.setVisibility(View.VISIBLE);
        this.columnLine.setVisibility(View.VISIBLE);
    }

    public boolean hideButtons = false;

    public int iconResource = -1;

    public String title;

    public final void bindViews() {
        this.negativeButton = findViewById(R.id.per_negtive);
        this.positiveButton = findViewById(R.id.per_positive);
        this.titleView = findViewById(R.id.per_title);
        this.messageView = findViewById(R.id.per_message);
        this.iconView = findViewById(R.id.per_image);
        this.columnLine = findViewById(R.id.per_column_line);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog);
        // Touching outside the dialog does not cancel it; back-key cancelling is left at the
        // Dialog default.
        setCanceledOnTouchOutside(false);
        bindViews();
        applyContent();
        setClickListeners();
    }
    public PermissionDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }
}
