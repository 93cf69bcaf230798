/*
 * Builds a bottom-anchored dialog from an inflated layout with an optional title, a scrollable
 * message, an underlined link and two buttons. Builder setters only record text and listeners.
 * create reads them once and hides each view whose text is empty or null. It wires each visible
 * control to dismiss the dialog before calling its listener with the matching DialogInterface
 * button code.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbTextView;

public class SimpleDialog extends Dialog {
    /**
     * Takes a theme resource; Builder.create always passes the epoint_dialog style.
     */
    public SimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public static class Builder {
        /**
         * Used both to inflate the layout and to read the screen size in create.
         */
        public final Context context;
        public String title;
        public String message;

        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;

        public DialogInterface.OnDismissListener dismissListener;

        public String negativeText;
        public String linkText;

        public Builder(Context context) {
            this.context = context;
        }

        public String positiveText;

        public DialogInterface.OnClickListener linkListener;
        /**
         * Read by create and passed to setCancelable; defaults to true.
         */
        public boolean cancelable = true;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setLinkButton(String text, DialogInterface.OnClickListener listener) {
            linkText = text;
            linkListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call makes a new dialog and rereads the builder fields, so setters called after
         * create do not affect a dialog already built.
         */
        public SimpleDialog create() {
            final SimpleDialog dialog = new SimpleDialog(context, com.quaralia.ui.R.style.epoint_dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.wpl_error_simple_dialog, null);
            TextView tvTitle = layout.findViewById(R.id.tv_title);
            TextView tvMessage = layout.findViewById(R.id.tv_message);
            NbTextView ntvLook = layout.findViewById(R.id.ntv_look);
            Button btnLeft = layout.findViewById(R.id.btn_negative);
            Button btnRight = layout.findViewById(R.id.btn_positive);

            // Lets a long message scroll inside the text view instead of growing past its max
            // height.
            tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.VISIBLE);
                // The message is capped at 70% of screen height only when there is no link; on a
                // 2000 px screen the cap is 1400 px.
                if (TextUtils.isEmpty(linkText)) {
                    tvMessage.setMaxHeight((int) (LoginUtils.getScreenHeight(context) * 0.7));
                }
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(linkText)) {
                // Html.fromHtml with a mode flag exists from API 24, and older devices use the
                // single-argument form; both wrap the link text in u tags for the underline.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ntvLook.setText(Html.fromHtml("<u>" + linkText + "</u>", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    ntvLook.setText(Html.fromHtml("<u>" + linkText + "</u>"));
                }
                ntvLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal happens before the listener runs, so the listener receives an
                        // already dismissed dialog; the link reports BUTTON_NEUTRAL.
                        dialog.dismiss();
                        if (linkListener != null) {
                            linkListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
            } else {
                ntvLook.setVisibility(View.GONE);
            }

            // Positive is the right-hand button and negative the left; a button with empty text is
            // hidden and never gets a click listener.
            if (!TextUtils.isEmpty(positiveText)) {
                btnRight.setText(positiveText);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                btnRight.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                btnLeft.setText(negativeText);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                btnLeft.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            // getWindow can return null, in which case the dialog keeps its default placement.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Width is 95% of screen width, for example 1026 px on a 1080 px screen; with
                // BOTTOM gravity, y lifts the dialog 50 px above the bottom edge.
                lp.width = (int) (LoginUtils.getScreenWidth(context) * 0.95);
                lp.y = 50;
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
