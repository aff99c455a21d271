/*
 * Progress dialog that swaps the stock progress content for an inflated layout whose image view
 * spins at a steady rate. The custom view is built in onCreate, so it takes effect when the dialog
 * is first shown, not when it is constructed.
 */
package com.tornenor.calendar.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tornenor.calendar.R;

public class CustomProgressDialog extends ProgressDialog {

    private Context context;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*设置显示自定义布局*/
        View contentView = View.inflate(getContext() , R.layout.customprogressdialog , null);
        ImageView img_showcons = contentView.findViewById(R.id.iv_bg) ;
        // 加载动画
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_upload_progress);
        // 动画匀速旋转
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed even across each cycle and overrides any
        // easing given by the animation resource.
        anim.setInterpolator(interpolator);
        // 将动画设置到ImageView上
        img_showcons.setAnimation(anim);
        /*设置显示自定义布局*/
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
    }

}
