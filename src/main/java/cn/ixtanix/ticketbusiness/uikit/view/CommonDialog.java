/*
 * Builds and shows a configurable modal dialog with an optional title, a message or custom view,
 * one or two buttons, a text input, and a list of strings. The list appears either as a flat
 * RecyclerView or as a wheel picker. Builder writes options straight into the private fields of
 * one CommonDialog instance. On first display the base Dialog runs onCreate, which inflates the
 * layout and finds the child views. After that, the private show(CommonDialog) copies the stored
 * options onto those views and wires the click handlers, which call back through the nested
 * listener interfaces and usually dismiss the dialog.
 */
package cn.ixtanix.ticketbusiness.uikit.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.uikit.util.KeyBoardUtil;
import cn.ixtanix.ticketbusiness.uikit.view.wheel.RecyclerWheelPicker;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;

import java.util.List;

public class CommonDialog extends Dialog {

    private static final String TAG = CommonDialog.class.getSimpleName();
    /**
     * With no LIST_TYPE given, lists longer than this use the wheel picker: 8 items scroll, 7 stay
     * flat.
     */
    private static final int LIST_MAX_COUNT = 7;
    /**
     * Custom content view; when set it takes the message's place, and mMessage is not shown.
     */
    private View mView;
    private String mTitle;
    private String mMessage;
    private EditText mEditInput;
    private OnClickListener onPositiveListener;
    private OnClickListenerWithInputData onPositiveListenerWithInputData;
    private OnClickListener onNegativeListener;
    private List<String> mList;
    private FrameLayout flCustom;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnPositive, mBtnNegative;
    private RecyclerWheelPicker mRvPicker;
    private RecyclerView mRvList;
    private View mRoot;
    private String positiveText;
    private String negativeText;
    /**
     * Set only through setNegativeButton. It drives the negative button, the divider between the
     * buttons, and whether the positive button is marked selected.
     */
    private boolean isNegativeBtnShow = false;
    /**
     * When true, show() reveals the input, fills in the default text and opens the keyboard. The
     * positive button can then pass the trimmed input on.
     */
    private boolean isEditViewShow = false;
    private OnListItemClickListener onListItemClickListener;
    private OnListItemLongClickListener onListItemLongClickListener;
    /**
     * Null lets show() choose the list form from the item count.
     */
    private LIST_TYPE mListType;
    private View mLineButtonMiddle;
    private String mEditViewDefaultText;

    /**
     * Private, so callers obtain dialogs through Builder.
     */
    private CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base Dialog calls this before the dialog is first displayed. Until then every view
        // field is null, so setTvTitle does nothing and getTvMessage returns null.
        setContentView(R.layout.layout_dialog_common);
        mRoot = findViewById(R.id.ll_root);
        flCustom = (FrameLayout) mRoot.findViewById(R.id.fl_dialog_content);
        mTvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        mTvMsg = (TextView) mRoot.findViewById(R.id.tv_msg);
        mBtnPositive = (Button) mRoot.findViewById(R.id.btn_positive);
        mBtnNegative = (Button) mRoot.findViewById(R.id.btn_negative);
        mLineButtonMiddle = mRoot.findViewById(R.id.line_button_middle);
        mEditInput = (EditText) mRoot.findViewById(R.id.edit_input);
        mRvList = (RecyclerView) mRoot.findViewById(R.id.rv_list);
        mRvPicker = (RecyclerWheelPicker) mRoot.findViewById(R.id.rv_picker);
    }

    @Override
    public void show() {
        // super.show() must run first: on the first call it triggers onCreate, whose view lookups
        // the private show relies on. Each later show() applies the options again.
        super.show();
        show(this);
    }

    private void show(final CommonDialog mDialog) {
        // title
        if (!TextUtils.isEmpty(mDialog.mTitle)) {
            mDialog.mTvTitle.setText(mDialog.mTitle);
            mDialog.mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mDialog.mTvTitle.setVisibility(View.GONE);
        }

        if (mDialog.mView != null) {
            // Removing before adding lets show() run again without adding the same view twice,
            // which addView rejects while the view still has a parent. Removing a view that is not
            // a child does nothing.
            mDialog.flCustom.removeView(mDialog.mView);
            mDialog.flCustom.addView(mDialog.mView);
            mDialog.mTvMsg.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mDialog.mMessage)) {
            mDialog.mTvMsg.setText(mDialog.mMessage);
            mDialog.mTvMsg.setVisibility(View.VISIBLE);
        } else {
            mDialog.mTvMsg.setVisibility(View.GONE);
        }

        // The negative button and the divider between the buttons appear together or not at all.
        mDialog.mBtnNegative.setVisibility(isNegativeBtnShow ? View.VISIBLE : View.GONE);
        mDialog.mLineButtonMiddle.setVisibility(isNegativeBtnShow ? View.VISIBLE : View.GONE);
        if (isNegativeBtnShow) {
            // 取消按钮
            mDialog.mBtnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, then the keyboard closes if the input is shown. The
                    // dialog dismisses even when no listener is set.
                    if (mDialog.onNegativeListener != null) {
                        mDialog.onNegativeListener.onClick();
                    }
                    if(isEditViewShow){
                        KeyBoardUtil.closeKeybord(getContext(), mDialog.mEditInput);
                    }
                    dismiss();
                }
            });
            if (!TextUtils.isEmpty(mDialog.negativeText)) {
                mDialog.mBtnNegative.setText(mDialog.negativeText);
            }
        }
        // The positive button is marked selected only when it is the sole button.
        mDialog.mBtnPositive.setSelected(!isNegativeBtnShow);

        // 确定按钮
        mDialog.mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check runs in turn, so one tap can fire several callbacks. A plain listener
                // runs and dismisses; with the input shown, the input listener gets the trimmed
                // text and the keyboard closes.
                if (mDialog.onPositiveListener != null) {
                    mDialog.onPositiveListener.onClick();
                    dismiss();
                }
                if (mDialog.onPositiveListenerWithInputData != null && isEditViewShow) {
                    mDialog.onPositiveListenerWithInputData.onClick(mEditInput.getText().toString().trim());
                    KeyBoardUtil.closeKeybord(getContext(), mDialog.mEditInput);
                }
                // With the picker visible and an item listener set, a tap while the wheel still
                // scrolls sends nothing. The dialog then stays open unless an earlier branch
                // dismissed it. Once scrolling stops, the picker's current position and data are
                // sent. Every other case dismisses.
                if (mDialog.onListItemClickListener != null && mRvPicker.getVisibility() == View.VISIBLE) {
                    if (!mRvPicker.isScrolling()) {
                        mDialog.onListItemClickListener.onItemClick(mRvPicker.getCurrentPosition(), mRvPicker.getCurrentData());
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
        // Empty button texts keep the labels from the layout, for both buttons.
        if (!TextUtils.isEmpty(mDialog.positiveText)) {
            mDialog.mBtnPositive.setText(mDialog.positiveText);
        }

        // editview
        mDialog.mEditInput.setVisibility(isEditViewShow ? View.VISIBLE : View.GONE);
        if (isEditViewShow) {
            // The cursor goes after the default text, so typing appends to it.
            if (!TextUtils.isEmpty(mEditViewDefaultText)) {
                mDialog.mEditInput.setText(mEditViewDefaultText);
                mDialog.mEditInput.setSelection(mEditViewDefaultText.length());
            }
            // The keyboard is requested on every show while the input is visible.
            KeyBoardUtil.openKeybord(getContext(), mDialog.mEditInput);
        }

        // list
        if (mList == null || mList.isEmpty()) {
            // A null or empty list hides both the flat list and the picker.
            mRvList.setVisibility(View.GONE);
            mRvPicker.setVisibility(View.GONE);
        } else {
            // An explicit LIST_TYPE wins over the count check.
            if (mListType != null) {
                if (mListType == LIST_TYPE.SCROLL) {
                    showScrollView();
                } else {
                    showFlatView();
                }
            } else if (mList.size() > LIST_MAX_COUNT) {
                showScrollView();
            } else {
                showFlatView();
            }
        }

        // The window gets a transparent background and the full screen height from the system
        // display metrics, with its content centred.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = getScreenHeight();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads the display width from the system resources' metrics. Any Throwable from the call is
     * rethrown unchanged.
     */
    public static int getScreenWidth() {
        try {
            return (DisplayMetrics.getwidthPixels(Resources.getSystem().getDisplayMetrics()));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same as getScreenWidth, for height; show() uses it for the window height.
     */
    public static int getScreenHeight() {
        try {
            return (DisplayMetrics.getheightPixels(Resources.getSystem().getDisplayMetrics()));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the given throwable unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Does nothing before onCreate has run or when the input is not shown.
     */
    public void closeKeyBord() {
        if (mEditInput != null && isEditViewShow) {
            KeyBoardUtil.closeKeybord(getContext(), mEditInput);
        }
    }

    /**
     * Returns the raw, untrimmed input. It returns an empty string when there is no input or the
     * views do not exist yet; the positive-button path trims instead.
     */
    public String getEditText() {
        return mEditInput != null && !TextUtils.isEmpty(mEditInput.getText().toString())
                ? mEditInput.getText().toString() : "" ;
    }

    /**
     * Changes the title view directly, but only after onCreate and for a non-empty title. The next
     * show() applies mTitle again, replacing this text or hiding the title.
     */
    public void setTvTitle(String title) {
        if (mTvTitle != null && !TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public TextView getTvMessage() {
        return mTvMsg;
    }

    private void showScrollView() {
        mRvList.setVisibility(View.GONE);
        mRvPicker.setVisibility(View.VISIBLE);
        mRvPicker.setData(mList);
    }

    /**
     * Each call makes a new layout manager and adapter over mList and adds a divider decoration.
     */
    private void showFlatView() {
        mRvList.setVisibility(View.VISIBLE);
        mRvPicker.setVisibility(View.GONE);
        // 创建默认的线性LayoutManager
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(llm);
        CommonAdapter adapter = new CommonAdapter(mList);
        mRvList.setAdapter(adapter);
        // add ItemDecoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        mRvList.addItemDecoration(dividerItemDecoration);
    }

    /**
     * An inner class rather than a static one, so rows can read the dialog's mTitle and listeners
     * and dismiss the dialog.
     */
    private class CommonAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<String> mList;
        private LayoutInflater mInflater;

        public CommonAdapter(List<String> list) {
            mList = list;
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.layout_dialog_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            final String itemMsg = getItem(position);
            // Null or empty entries still count as items but render as hidden rows.
            if (TextUtils.isEmpty(itemMsg)) {
                viewHolder.mRoot.setVisibility(View.GONE);
            } else {
                viewHolder.mRoot.setVisibility(View.VISIBLE);
                // The first row is marked selected only when the dialog has no title.
                viewHolder.mTvItem.setSelected(position == 0 && TextUtils.isEmpty(mTitle));
                viewHolder.mTvItem.setText(itemMsg);
                // Every row except the last shows its divider line.
                viewHolder.mLine.setVisibility(isLastOne(position) ? View.GONE : View.VISIBLE);
                viewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap sends the bound position and text, then dismisses even without a
                        // listener.
                        if (onListItemClickListener != null) {
                            onListItemClickListener.onItemClick(position, itemMsg);
                        }
                        dismiss();
                    }
                });

                viewHolder.mRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press dismisses only when a listener exists. It returns true
                        // either way, so the press is consumed and no click follows.
                        if (onListItemLongClickListener != null) {
                            onListItemLongClickListener.onItemLongClick(position, itemMsg);
                            dismiss();
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        private String getItem(int position) {
            // Out-of-range positions yield null, which onBindViewHolder renders as a hidden row.
            return position >= 0 && position < getItemCount() ? mList.get(position) : null;
        }

        private boolean isLastOne(int index) {
            return index == getItemCount() - 1;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvItem;
        public View mRoot;
        public View mLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            mTvItem = (TextView) itemView.findViewById(R.id.tv_item);
            mLine = itemView.findViewById(R.id.line_item);
        }
    }

    /**
     * Writes every option into the one CommonDialog made in its constructor. setCancelable and the
     * cancel and dismiss listeners reach the dialog at once; the rest wait for show().
     */
    public static class Builder {
        private CommonDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonDialog(context);
        }

        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setMessage(String msg) {
            mDialog.mMessage = msg;
            return this;
        }

        /**
         * Keeps the layout's button label; the positive button is shown whatever is set here.
         */
        public Builder setPositiveButton(OnClickListener onClickListener) {
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(String btnText, OnClickListener onClickListener) {
            mDialog.positiveText = btnText;
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        /**
         * Fires only while the input view is shown.
         */
        public Builder setPositiveButton(OnClickListenerWithInputData onClickListener) {
            mDialog.onPositiveListenerWithInputData = onClickListener;
            return this;
        }

        /**
         * Shows the negative button even with a null listener; a tap then just dismisses.
         */
        public Builder setNegativeButton(OnClickListener onClickListener) {
            mDialog.isNegativeBtnShow = true;
            mDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(String btnText, OnClickListener onClickListener) {
            mDialog.isNegativeBtnShow = true;
            mDialog.negativeText = btnText;
            mDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mDialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mDialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public Builder setEditViewShow(boolean isEditViewShow) {
            return setEditViewShow(isEditViewShow, null);
        }

        public Builder setEditViewShow(boolean isEditViewShow, String defaultText) {
            mDialog.isEditViewShow = isEditViewShow;
            mDialog.mEditViewDefaultText = defaultText;
            return this;
        }

        public Builder setItems(List<String> list, OnListItemClickListener onListItemClickListener) {
            return setItems(list, onListItemClickListener, null);
        }

        public Builder setItems(List<String> list, OnListItemClickListener onListItemClickListener, LIST_TYPE listType) {
            return setItems(list, onListItemClickListener, null, listType);
        }

        /**
         * The list is stored as given, not copied, so show() displays its contents at that moment.
         */
        public Builder setItems(List<String> list, OnListItemClickListener onListItemClickListener, OnListItemLongClickListener onListItemLongClickListener, LIST_TYPE listType) {
            mDialog.mList = list;
            mDialog.onListItemClickListener = onListItemClickListener;
            mDialog.onListItemLongClickListener = onListItemLongClickListener;
            mDialog.mListType = listType;
            return this;
        }

        /**
         * Returns the same instance on every call, and Builder calls made afterwards still change
         * it.
         */
        public CommonDialog create() {
            return mDialog;
        }

    }

    /*******************************************

     以下为内部接口

     *******************************************/

    public interface OnClickListener {
        /**
         * Declared inside a Dialog subclass, this hides DialogInterface.OnClickListener, so
         * OnClickListener in this file means this no-argument callback.
         */
        void onClick();
    }

    public interface OnClickListenerWithInputData {
        /**
         * data is the trimmed input text.
         */
        void onClick(String data);
    }

    public interface OnListItemClickListener {
        /**
         * From the flat list, position and item are the tapped row; from the picker, they are its
         * current position and data.
         */
        void onItemClick(int position, String item);
    }

    public interface OnListItemLongClickListener {
        void onItemLongClick(int position, String item);
    }

    /**
     * FLAT forces the RecyclerView list and SCROLL forces the wheel picker, whatever the item
     * count.
     */
    public enum LIST_TYPE {
        FLAT,
        SCROLL
    }
}
