/*
 * Shows a list of announcements and opens a web page fragment for the tapped item. The root view,
 * list and adapter are built only on the first onCreateView and then kept, but announcements are
 * requested from the controller on every call. showAnnouncements is the public entry point that
 * feeds loaded data to the adapter and toggles the empty-state text. A tap builds a Bundle holding
 * either the item's url or its inline HTML, then swaps this fragment's parent container to a
 * WebViewFragment on the back stack.
 */
package com.eltator.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.utils.TwUtils;

public class AnnouncementFragment extends AbsFragmentController<AnnouncementController> {
    public static final String TAG = "AnnouncementFragment";

    private TextView emptyView;
    private BindingAdapter<AnnouncementListBean.Data> adapter;
    private ListView listView;
    private View rootView;

    @Override
    public AnnouncementController provide() {
        return new AnnouncementController(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only when rootView is still null, so later calls reuse the same list
        // and adapter instead of creating new ones.
        if (rootView == null) {
            // Layout and view ids are resolved at runtime by resource type and name through
            // TwUtils.addRInfo, not through compiled R constants.
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_announcement"), container, false);
            listView = rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_list_view_announcement"));
            emptyView =  rootView.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_tv_nodata_tips"));
            initList();
        }

        // Runs on every onCreateView, even when the cached views are reused, so the list is
        // requested again each time the fragment's view is created.
        viewModel.loadAnnouncements();
        // Reports that the root view finished inflating, tagged with a fixed code.
        addViewInflateFinishReport(rootView, new String[]{"465"});
        return rootView;
    }

    private void initList() {
        // Each row binds only the announcement's title and push time; content and url are read
        // only on click.
        adapter = new BindingAdapter<AnnouncementListBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(),"layout","eltator_list_item_announcement")) {
            @Override
            public void bindView(ViewHolder holder, final AnnouncementListBean.Data bean, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(getActivity(), "id","eltator_tv_title"), bean.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(), "id","eltator_tv_date"), bean.getPushTime());
            }
        };

        listView.setDivider(new ColorDrawable(Color.parseColor("#2E372D")));
        // Converts 1 dp to pixels for the device density and truncates, e.g. a density of 3.0
        // gives a 3 px divider.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnnouncementListBean.Data announcementInfo = (AnnouncementListBean.Data) adapter.getItem(position);

                // The whole parent container is replaced, so the web page takes this fragment's
                // place rather than appearing inside it.
                ViewGroup container = (ViewGroup) getView().getParent();
                AbsFragmentController webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "公告详情");
                // A non-empty url wins; the inline content is sent only when the url is null or
                // empty, and the two keys are never both set.
                if (TextUtils.isEmpty(announcementInfo.getUrl())) {
                    bundle.putString("html_content", announcementInfo.getContent());
                } else {
                    bundle.putString("url", announcementInfo.getUrl());
                }

                webViewFragment.setArguments(bundle);
                // addToBackStack lets Back return to the list; commitAllowingStateLoss lets the
                // switch go through even after state was saved, at the risk of losing it on
                // restore.
                getFragmentManager().beginTransaction().replace(container.getId(),
                        webViewFragment).addToBackStack("ChildPageWebViewFragment").commitAllowingStateLoss();
            }
        });
    }

    public void showAnnouncements(AnnouncementListBean listBean) {


        // listBean.getData() must be non-null; an empty list clears the adapter and shows the
        // no-data text instead.
        adapter.setData(listBean.getData());
        if (listBean.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
