/*
 * Shows a bitmap in an untitled dialog built from the check_dialog_image layout; the image is
 * placed when the dialog is first created, and touching outside closes it.
 */
package cn.ixtanix.ticketbusiness.check.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.ixtanix.ticketbusiness.R;

public class ImageDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String content;
    private String title;
    Bitmap bitmap;

    ImageView iv_image;

    /**
     * Only this constructor applies the dialog_check style and keeps the context; the others use
     * the default theme.
     */
    public ImageDialog(Context context) {
        super(context, R.style.dialog_check);
        mContext = context;
    }

    public ImageDialog(Context context, String title, String content) {
        super(context);
        this.content = content;
        this.title = title;
    }

    public ImageDialog(Context context, Bitmap bitmap, String title, String content) {
        this(context, title, content);
        this.bitmap = bitmap;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public ImageDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, because a window feature cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.check_dialog_image);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        iv_image = (ImageView) findViewById(R.id.iv_image);

        // A null bitmap, as left by the first two constructors, leaves the image view empty.
        iv_image.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
