/*
 * Shows one face-verification result and closes itself after a short countdown. On each resume it
 * reads the result, the face bytes and an optional bitmap from its arguments, then initData fills
 * the views. initData also posts a handler message that plays the result sound and starts a
 * TimeDown. The countdown ends in the same place as the continue button: it stops the timer and
 * asks the FaceControlCallBack to close the fragment. initData uses the views and widthImage set
 * in initView, so initView must run first, and onStop cancels the timer and releases the sound
 * player.
 */
package cn.ixtanix.ticketbusiness.face.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseMvpFragment;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.common.util.ViewUtils;
import cn.ixtanix.ticketbusiness.face.bean.FaceVerifyResult;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceControlCallBack;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTimeDownCallBack;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.util.FaceResultSound;
import cn.ixtanix.ticketbusiness.face.util.ScreenBrightUtils;
import cn.ixtanix.ticketbusiness.face.util.TimeDown;
import cn.ixtanix.ticketbusiness.face.verifyclient.util.ImageUtil;
import cn.ixtanix.ticketbusiness.face.view.CircleImageDrawable;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

public class FaceVerifyFragment extends DamaiBaseMvpFragment implements View.OnClickListener, FaceTimeDownCallBack, FaceTitleCallback {

    View rl_result_view;
    private ImageView ivUserPic,ivResultIcon;
    private TextView tvResultTip, tvResultTime, tvUserSeat, tvTicketType, tvContinueCheck, tvTicketPrice;
    private TimeDown timeDown;
    private FaceTitleView titleView;
    /**
     * Used for both the first label and the TimeDown length, so 3 gives a 3000 ms countdown that
     * starts by showing "3".
     */
    private int countDownSecond = 3 ;//默认倒计时三秒
    private FaceVerifyResult verifyResult;

    private Bitmap faceBitmap;
    private byte[] faceByte ;
    /**
     * Created with the field and recreated in initData if onDestroy has set it to null, so a later
     * resume can still post the sound message.
     */
    private SoundAction hanlder = new SoundAction();//播放声音

    private FaceControlCallBack controlCallBack;

    /**
     * Only verifyResult and faceByte go into the arguments; faceByte1 and faceByte2 are never
     * stored. No bitmap is put, so setFaceImage takes the faceByte branch.
     */
    public static FaceVerifyFragment getInstance(FaceVerifyResult verifyResult,
                                                 byte[] faceByte,
                                                 byte[] faceByte1,
                                                 byte[] faceByte2) {
        FaceVerifyFragment dialogShowFragment = new FaceVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("verifyResult", verifyResult);
        bundle.putByteArray("faceByte", faceByte);
        dialogShowFragment.setArguments(bundle);
        return dialogShowFragment;
    }

    /**
     * The bitmap is stored as a Parcelable, and setFaceImage prefers it over faceByte.
     */
    public static FaceVerifyFragment getInstance(FaceVerifyResult verifyResult,
                                                 byte[] faceByte,
                                                 Bitmap faceBitmap) {
        FaceVerifyFragment dialogShowFragment = new FaceVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("verifyResult", verifyResult);
        bundle.putByteArray("faceByte", faceByte);
        bundle.putParcelable("faceBitmap", faceBitmap);
        dialogShowFragment.setArguments(bundle);
        return dialogShowFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read in onResume, not onCreate, so every resume with arguments runs
        // initData again. That replays the sound and starts a new countdown from the full count.
        Bundle bundle = getArguments();
        if (bundle != null) {
            verifyResult = (FaceVerifyResult) bundle.getSerializable("verifyResult");
            faceBitmap = bundle.getParcelable("faceBitmap");
            faceByte = bundle.getByteArray("faceByte");
            initData();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.face_verify_result_layout;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        mActivity = getActivity();

        initTitle();
        ivUserPic = rootView.findViewById(R.id.face_user_pic_image);
        ivResultIcon = rootView.findViewById(R.id.face_verify_result_icon);
        tvResultTip = rootView.findViewById(R.id.face_tv_status_tip);
        tvResultTime = rootView.findViewById(R.id.face_tv_checkout_time);
        tvUserSeat = rootView.findViewById(R.id.face_tv_user_seat);
        tvTicketType = rootView.findViewById(R.id.face_tv_ticket_type);
        tvTicketPrice = rootView.findViewById(R.id.face_tv_ticket_price);
        tvContinueCheck = rootView.findViewById(R.id.face_tv_status_action);
        rl_result_view = rootView.findViewById(R.id.rl_result_view);

        tvContinueCheck.setOnClickListener(this);

        // The avatar edge is 294 dp on a pad and 194 dp otherwise, converted to pixels. This
        // replaces the field's initial 294, and the width is used only when a bitmap was passed
        // in.
        if (ScreenBrightUtils.isPad(mActivity)){
            widthImage = 294;
        }else{
            widthImage = 194;
        }
        widthImage = DensityUtil.dip2px(mActivity,widthImage);
    }

    private void initTitle() {
        titleView = rootView.findViewById(R.id.face_result_verify_title);
        titleView.setBackgroundColor(getResources().getColor(R.color.face_color_111111));
        titleView.setTitle("人脸核验", "帮助", 0);
        titleView.getTvBack().setText(R.string.iconfont_guanbi24);
        titleView.setOnTitleClickListener(this);
    }

    int widthImage = 294;

    private void initData() {
        if (hanlder == null){
            hanlder = new SoundAction();
        }
        // SoundAction handles what 100 by reading verifyResult, which onResume has already set
        // before calling initData.
        hanlder.sendEmptyMessage(100);

        setFaceImage(ivUserPic,faceBitmap);
        // A null or empty validateTime is replaced by the default string and written back into
        // verifyResult. Both the normal time label and the "2"/"3" label then format that text.
        if (TextUtils.isEmpty(verifyResult.validateTime))
            verifyResult.validateTime = getResources().getString(R.string.face_verify_check_per_time_default);
        tvResultTime.setText(getResources().getString(R.string.face_verify_check_current_time, verifyResult.validateTime));

        // Only "0" gets the green success styling. "1", "2", "3", any other value and null all get
        // the red failure styling, because "0".equals(null) is false. Only "2" and "3" also switch
        // the time label to the per-time format.
        if ("0".equals(verifyResult.resultType)) {//成功
            ivResultIcon.setImageResource(R.drawable.face_verify_success);
            rl_result_view.setBackgroundResource(R.drawable.face_green_circle4_bg);
            ivUserPic.setBackgroundResource(R.drawable.shap_face_green);
        } else if ("1".equals(verifyResult.resultType)) {
            ivResultIcon.setImageResource(R.drawable.face_verify_other_fail);
            rl_result_view.setBackgroundResource(R.drawable.face_red_circle4_bg);
            ivUserPic.setBackgroundResource(R.drawable.shap_face_red);
        } else if ("2".equals(verifyResult.resultType) || "3".equals(verifyResult.resultType)) {
            ivResultIcon.setImageResource(R.drawable.face_verify_other_fail);
            rl_result_view.setBackgroundResource(R.drawable.face_red_circle4_bg);
            ivUserPic.setBackgroundResource(R.drawable.shap_face_red);
            tvResultTime.setText(getResources().getString(R.string.face_verify_check_per_time, verifyResult.validateTime));
        } else {//其他情况
            ivResultIcon.setImageResource(R.drawable.face_verify_other_fail);
            rl_result_view.setBackgroundResource(R.drawable.face_red_circle4_bg);
            ivUserPic.setBackgroundResource(R.drawable.shap_face_red);
        }

        ViewUtils.setViewOrGone(tvResultTip, verifyResult.resultMsg);

        // Seat, item name and price each fall back to "--" when null or empty.
        if (!TextUtils.isEmpty(verifyResult.seatInfo)) {
            tvUserSeat.setText(verifyResult.seatInfo);
        } else {
            tvUserSeat.setText("--");
        }
        if (!TextUtils.isEmpty(verifyResult.itemName)) {
            tvTicketType.setText(verifyResult.itemName);
        } else {
            tvTicketType.setText("--");
        }

        if (!TextUtils.isEmpty(verifyResult.itemPrice)) {
            tvTicketPrice.setText(verifyResult.itemPrice);
        } else {
            tvTicketPrice.setText("--");
        }

        // Sets the full count before the first tick, so the button never starts without a number.
        tvContinueCheck.setText(getResources().getString(R.string.face_verify_continue_check_timedown, Integer.toString(countDownSecond)));

        // Counts down countDownSecond * 1000 ms in 1000 ms steps. onTick divides the remaining
        // time by 1000 with integer division, so 2999 ms shows as "2".
        timeDown = new TimeDown(countDownSecond * 1000, 1000L);
        timeDown.setCallBack(this);
        timeDown.start();
    }

    /**
     * 设置人脸头像
     */
    public void setFaceImage(ImageView imageView, Bitmap faceBitmap) {
        // Picks the image source in order. A passed bitmap is scaled to widthImage square.
        // Otherwise faceByte is decoded and scaled to half the screen width. Otherwise the default
        // drawable is used at half the screen width. If faceByte cannot be decoded,
        // decodeByteArray returns null and the image is left unchanged.
        if (faceBitmap != null) {
            Log.e("verifyFragment","faceBitmap");
            imageView.setImageDrawable(new CircleImageDrawable(mActivity, ImageUtil.resizeImage(faceBitmap, widthImage, widthImage, false)));
        } else if (faceByte != null){
            Log.e("verifyFragment","faceByte");
            Bitmap bitmap = BitmapFactory.decodeByteArray(faceByte, 0, faceByte.length);
            if (bitmap != null){
                imageView.setImageDrawable(new CircleImageDrawable(mActivity,
                        ImageUtil.resizeImage(bitmap,
                                DensityUtil.getInstance().getScreenWidth() / 2, DensityUtil.getInstance().getScreenWidth() / 2, false)));
            }

        } else {
            Log.e("verifyFragment","else");
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.face_user_img_default);
            imageView.setImageDrawable(new CircleImageDrawable(mActivity, ImageUtil.resizeImage(bmp, DensityUtil.getInstance().getScreenWidth() / 2, DensityUtil.getInstance().getScreenWidth() / 2, false)));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A tick can arrive after the fragment is detached or before the views are bound, and then
        // the label update is skipped.
        if (getActivity() == null || tvContinueCheck == null)
            return;
        tvContinueCheck.setText(getActivity().getResources().getString(R.string.face_verify_continue_check_timedown, Long.toString(millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the result closes the same way as tapping the continue button.
        onClickPressBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_tv_status_action) {
            onClickPressBack();
        }
    }

    public void setControlCallBack(FaceControlCallBack callBack) {
        this.controlCallBack = callBack;
    }

    @Override
    public void onClickPressBack() {
        // With no callback set, nothing happens: the timer keeps running and the fragment stays
        // open.
        if (controlCallBack != null) {
            stopTimeDown();
            controlCallBack.closeFragment();
        }
    }

    /**
     * Setting the field to null makes repeated calls from the button, onFinish and onStop do
     * nothing after the first cancel.
     */
    private void stopTimeDown() {
        if (timeDown != null) {
            timeDown.cancel();
            timeDown = null;
        }
    }

    @Override
    public void onClickRightIcon() {
        // The help item in the title bar opens FaceHelpActivity on top of the result screen.
        Intent intent = new Intent(getContext(), FaceHelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickRightText() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop keeps a stopped fragment from reaching onFinish and closing itself
        // through the callback. The sound player is released at the same point.
        stopTimeDown();
        FaceResultSound.getInstance().onDestory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hanlder != null){
            hanlder.removeCallbacks(null);
            hanlder = null;
        }
    }

    /**
     * Runs the default dispatch first, then handles only what 100. It reads mActivity and
     * verifyResult when the message is dispatched, not when it was posted, and always passes the
     * success sound type along with the actual resultType.
     */
    class SoundAction extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what){
                case 100:
                    FaceResultSound.getInstance().initBeepSound(mActivity, FaceResultSound.SOUND_TYPE_SUCCESS, verifyResult.resultType);
                    break;
            }
        }
    }
}
