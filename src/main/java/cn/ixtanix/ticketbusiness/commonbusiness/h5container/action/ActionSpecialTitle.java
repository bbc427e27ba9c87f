/*
 * Restyles the native title bar from page parameters on setSpecialTitle: title text, centre title
 * colour, right-hand text or icon with an optional click event, a solid background, or a
 * two-colour gradient. The gradient is built first, whatever the host is. The title settings are
 * then applied through whichever base-activity type hosts the page, and a plain Activity receives
 * only setTitle. An empty title rejects the whole call and returns false. Colour parse failures
 * are logged and skipped rather than failing the call.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.h5container.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.ixtanix.ticketbusiness.common.app.BaseActivity;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.commonbusiness.h5container.WebViewUtil;

public class ActionSpecialTitle extends DMBridgeAction {
    public ActionSpecialTitle(Context contextRef) {
        super(contextRef);
    }

    @Override
    public boolean doAction(String actionId, String params, final WVCallBackContext wvCallBackContext) {
        String title = getParam("title");
        String righttitle = getParam("righttitle");
        String color = getParam("color");
        final String callback = getParam("callback");
        final String centerTitleColor = getParam("centerTitleColor");
        final String rightIconUrl = getParam("rightIconUrl");
        final String titleBgColor = getParam("bgColor");
        final String fromColor = getParam("fromColor");
        final String toColor = getParam("toColor");
        final String direction = getParam("direction");
        GradientDrawable mBaseLayoutGradientColor = null;
        if (!TextUtils.isEmpty(fromColor) && !TextUtils.isEmpty(toColor) && !TextUtils.isEmpty(direction)) {
            try {
                // Colours are parsed before the drawable is created. An unparseable value such as
                // "red1" therefore throws here and leaves the gradient null, and
                // setBaseLayoutGradientColor is skipped later.
                int[] colors = {Color.parseColor(fromColor), Color.parseColor(toColor)};//开始颜色，结束颜色
                mBaseLayoutGradientColor = new GradientDrawable();//创建drawable
                mBaseLayoutGradientColor.setShape(GradientDrawable.RECTANGLE);
                // setColors and setOrientation exist only from API 16 on; below that the drawable
                // is created without colours or orientation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBaseLayoutGradientColor.setColors(colors);
                    // Only the exact string "0" gives a left-to-right gradient; any other
                    // direction, such as "1" or "left", gives top-to-bottom.
                    if (direction.equals("0")) {
                        mBaseLayoutGradientColor.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    } else {
                        mBaseLayoutGradientColor.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    }
                }
                mBaseLayoutGradientColor.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                mBaseLayoutGradientColor.setSize(50, 50);//大小
            } catch (Exception e) {
                Log.e("ActionSpecialTitle", e.getMessage());
            }
        }

        boolean result;
        // With an empty title none of the other parameters are applied, even if they are valid.
        if (TextUtils.isEmpty(title)) {
            wvCallBackContext.error("empty title");
            result = false;
        } else {
            // The title goes through WebViewUtil.subStr with 15 before display, for every host
            // type including a plain Activity.
            title = WebViewUtil.subStr(title, 15);

            // The instanceof checks run in order, so a context matching BaseActivity always takes
            // this branch and never reaches the DamaiBaseActivity one.
            if (contextReference instanceof BaseActivity) {
                ((BaseActivity) contextReference).setTitleContent(title);
                if (!TextUtils.isEmpty(centerTitleColor)) {
                    try {
                        ((BaseActivity) contextReference).getTitleView().setTextColor(Color.parseColor(centerTitleColor));
                    } catch (Exception e) {
                        Log.e("ActionSpecialTitle", e.getMessage());
                    }
                }
                if (!TextUtils.isEmpty(righttitle)) {
                    ((BaseActivity) contextReference).setRightTitle(righttitle);
                    ((BaseActivity) contextReference).setRightTitleColor(color);
                    // The click hook is installed only when callback equals "onrightclick",
                    // ignoring case. Each tap then fires an onrightclick bridge event, long after
                    // this call has returned success.
                    if ("onrightclick".equalsIgnoreCase(callback)) {
                        ((BaseActivity) contextReference).setRightTitleClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wvCallBackContext.fireEvent("onrightclick");
                            }
                        });
                    }
                }
                // A right title and a right icon can both be set in one call, and each gets its
                // own listener bound to the same event.
                if (!TextUtils.isEmpty(rightIconUrl)) {

                    ((BaseActivity) contextReference).setRightIcon(rightIconUrl);
                    if ("onrightclick".equalsIgnoreCase(callback)) {
                        ((BaseActivity) contextReference).setRightIconClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wvCallBackContext.fireEvent("onrightclick");
                            }
                        });
                    }
                }
                // The solid background is applied before the gradient, so when both are given the
                // gradient is set last.
                if (!TextUtils.isEmpty(titleBgColor)) {
                    ((BaseActivity) contextReference).setBaseLayoutColor(titleBgColor);
                }
                if (mBaseLayoutGradientColor != null) {
                    ((BaseActivity) contextReference).setBaseLayoutGradientColor(mBaseLayoutGradientColor);
                }
            } else if (contextReference instanceof DamaiBaseActivity) {
                ((DamaiBaseActivity) contextReference).setTitleContent(title);
                if (!TextUtils.isEmpty(centerTitleColor)) {
                    try {
                        ((BaseActivity) contextReference).getTitleView().setTextColor(Color.parseColor(centerTitleColor));
                    } catch (Exception e) {
                        Log.e("ActionSpecialTitle", e.getMessage());
                    }
                }
                if (!TextUtils.isEmpty(righttitle)) {
                    ((DamaiBaseActivity) contextReference).setRightTitle(righttitle);
                    // In this branch a right-title tap answers through success("onrightclick")
                    // instead of fireEvent, and the right icon gets no click listener.
                    if ("onrightclick".equalsIgnoreCase(callback)) {
                        ((DamaiBaseActivity) contextReference).setRightTitleClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wvCallBackContext.success("onrightclick");
                            }
                        });
                    }
                }
                if (!TextUtils.isEmpty(rightIconUrl)) {

                    ((BaseActivity) contextReference).setRightIcon(rightIconUrl);

                }
                if (!TextUtils.isEmpty(titleBgColor)) {
                    ((BaseActivity) contextReference).setBaseLayoutColor(titleBgColor);
                }
                if (mBaseLayoutGradientColor != null) {
                    ((BaseActivity) contextReference).setBaseLayoutGradientColor(mBaseLayoutGradientColor);
                }
            } else if (contextReference instanceof Activity) {
                ((Activity) contextReference).setTitle(title);
            }

            //jsBridge回调
            wvCallBackContext.success();
            result = true;
        }

        return result;
    }

    @Override
    public String getAction() {
        return "setSpecialTitle";
    }
}
