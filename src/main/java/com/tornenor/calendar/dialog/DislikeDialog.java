/*
 * Shows the ad SDK's dislike dialog as a plain list of filter word names. Tapping a row passes the
 * matching FilterWord to the optional listener and then closes the dialog. A null word list is
 * replaced with an empty one, which gives a dialog with no rows.
 */
package com.tornenor.calendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义样式的 dislike 弹窗：把不喜欢的原因列成一个列表，点击某一项后回调监听并关闭弹窗。
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final List<FilterWord> mWords;
    /**
     * Read at click time, so it can be set any time before a row is tapped.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        // 复制一份，列表显示的内容与点击回调的对象保持一致
        mWords = words == null ? new ArrayList<FilterWord>() : new ArrayList<FilterWord>(words);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<String>();
        // Names are added in mWords order, so a row position indexes the same FilterWord in
        // mWords.
        for (FilterWord word : mWords) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mWords.get(position));
                }
                // The dialog closes after every tap, whether or not a listener is set.
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    /**
     * Callback for the chosen reason; it receives the FilterWord behind the tapped row.
     */
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
