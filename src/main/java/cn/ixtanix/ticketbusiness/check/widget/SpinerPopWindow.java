/*
 * Popup list shown under an anchor view: the constructor inflates a list, fills it from the given
 * items and hands every item click to the caller's listener; it does not show itself.
 */
package cn.ixtanix.ticketbusiness.check.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ixtanix.ticketbusiness.R;

import java.util.List;

/**
 * 下拉选择框：在锚点下方列出各项，点击交给调用方
 */
public class SpinerPopWindow<T> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // ArrayAdapter shows each item's toString as the row text, and it uses the caller's list
        // as is.
        listView.setAdapter(new ArrayAdapter<T>(context, R.layout.spiner_item_layout, list));
        listView.setOnItemClickListener(clickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a background set, lets an outside touch or the back key close the
        // popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
