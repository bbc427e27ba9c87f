/*
 * Abstract contract for query and check screens, built on CheckBaseView and also acting as a click
 * listener. Subclasses render query results, check results and the offline state, refresh single
 * items and open the keyboard.
 */
package cn.ixtanix.ticketbusiness.check.base;

import android.os.Handler;
import android.view.View;

import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;

import java.util.List;

public abstract class BaseQueryCheckView extends CheckBaseView implements View.OnClickListener {

    public BaseQueryCheckView(CheckBaseActivity baseActivity, View view) {
        super(baseActivity, view);
    }

    /**
     * 查询页展示结果
     */
    public abstract void showQueryResult(List<TicketResultBean> code);

    /**
     * result页展示结果
     */
    public abstract void showCheckResult(List<TicketResultBean> code);

    /**
     * 无网页面
     */
    public abstract void showNoNet();

    /**
     * new Handler() binds to the Looper of the thread that builds this view, so the view must be
     * built on a thread that has one, such as the main thread.
     */
    public Handler handler = new Handler();

    public abstract void itemRefresh(int position);

    public abstract void openKeyBoard();
}
