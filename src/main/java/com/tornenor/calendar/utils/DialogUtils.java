/*
 * Builds the privacy consent dialog and the styled notice texts, whose bracketed agreement titles
 * can be tapped. alertDialog shows a non-cancelable Dialog, inflates a custom layout into its
 * window and fills the message through setText. Confirm only closes the dialog, while cancel ends
 * the process. setText2 builds a similar notice with two links.
 */
package com.tornenor.calendar.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenor.calendar.R;
import com.tornenor.calendar.webview.ByWebViewActivity;

public class DialogUtils {


    /**
     * 弹出隐私协议提示对话框，取消时退出应用
     * @param context
     * @param title
     * @param content
     */
    public static void alertDialog(final Context context, String title, String content){
        final Dialog dlg = new Dialog(context);
        // The dialog is shown first, then its window gets a transparent background and the
        // inflated content.
        dlg.show();
        dlg.setCancelable(false);
        Window window  = dlg.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置内容区域
        View child = View.inflate(context, R.layout.dialog_xieyi, null);
        TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
        TextView btn_ok = (TextView) child.findViewById(R.id.tv_del);
        TextView tv_cancel = (TextView) child.findViewById(R.id.tv_cancel);
        setText(context,tv_msg);
        //设置监听
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // System.exit(0) ends the whole process, so declining closes the app at once.
                System.exit(0);
            }
        });
        // Replaces the window's content with the inflated layout; the listeners are already
        // attached to its child views.
        window.setContentView(child);
    }


    public static void setText(final Context context, TextView tv_msg) {
        SpannableStringBuilder style;
        String str = "亲爱的用户,我们深知个人信息对您的重要性,并会尽全力保护您的个人信息安全。请您使用前充分阅读我们的《隐私权政策》,在您使用万年历时,为保证服务的正常,需使用以下信息:"+
                "\n"+"1、电话设备权限:根据您授予的具体权限,接收并记录您使用的设备相关信息,用于信息推送和安全风控。" +
                "\n"+"2、存储权限:为了保存万年历中的黄历宜忌信息,以及您的记事日程提醒等重要信息,需要申请存储权限。用于下载和缓存相关文件,以保证功能服务的可用性,并降低流量消耗。";
        style = new SpannableStringBuilder(str);
        // Without the dip flag the size is 43 raw pixels, so the on-screen size changes with
        // screen density; setText2 uses 13 dip instead.
        style.setSpan(new AbsoluteSizeSpan(43), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的样式

        // 《隐私权政策》可点击
        style.setSpan(new ClickableSpan() {
            // The span runs from offset 49 to 56, end exclusive: seven characters, the length of
            // the bracketed title. Any edit to the text before it must shift these numbers.
            @Override
            public void onClick(View widget) {
                // A tap shows a toast, then opens the policy page in the in-app web view activity.
                Toast.makeText(context, "隐私权政策", Toast.LENGTH_SHORT).show();
                ByWebViewActivity.loadUrl(context,"http://www.vendor-one.example/yinsi.html", "隐私权政策", 0);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState sets the link color and removes the underline that
                // ClickableSpan draws by default.
                ds.setColor(Color.parseColor("#4B7EE0"));
                ds.setUnderlineText(false);//取消下划线
            }
        }, 49, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps on to the ClickableSpan; without it the link does not
        // respond.
        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        tv_msg.setText(style);
    }

    public static void setText2(final Context context, TextView tv_msg) {
        SpannableStringBuilder style;
        String str = "欢迎使用万年历APP，我们非常重视你的用户权益与个人信息的保护，" +
                "在你使用万年历APP服务前，请认真阅读《用户协议》与《隐私政策》全部条款。" +
                "我们将通过上述协议向你说明我们如何为你提供服务并保障你的用户权益，" +
                "如何收集、使用、保存、共享和保护你的相关信息，以及我们为你提供访问、更正、删除和申诉你信息相关问题的方式。" +
                "我们会严格按照你的授权，在上述协议约定的范围内收集、存储和使用你的注册信息、设备信息、位置信息、日志信息或其他经你授权的信息。" +
                "你点击“同意并继续”视为你已同意上述协议的全部内容。同时我们也接入了丰富的第三方服务，我们可能会用到下述信息/权限：";
        style = new SpannableStringBuilder(str);
        // The true flag makes 13 a dip size, so it scales with screen density.
        style.setSpan(new AbsoluteSizeSpan(13, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的样式
        // 《用户协议》可点击
        style.setSpan(new ClickableSpan() {

            // Offsets 51 to 57, end exclusive, cover the six characters of the first bracketed
            // title. The second span starts at 58, one character later, so any change to the text
            // shifts both.
            @Override
            public void onClick(View widget) {
                Toast.makeText(context, "用户协议", Toast.LENGTH_SHORT).show();
                ByWebViewActivity.loadUrl(context,"http://www.vendor-two.example/html/yhxy.html", "用户协议", 0);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#4B7EE0"));
                ds.setUnderlineText(false);//取消下划线
            }
        }, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 《隐私政策》可点击
        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Same pattern as the first link: a toast, then the in-app web view with its own
                // page and title.
                Toast.makeText(context, "隐私政策", Toast.LENGTH_SHORT).show();
                ByWebViewActivity.loadUrl(context,"http://www.vendor-two.example/html/yinsi.html", "隐私政策", 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#4B7EE0"));
                ds.setUnderlineText(false);//取消下划线
            }
        }, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        tv_msg.setText(style);
    }

}
