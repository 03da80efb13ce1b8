/*
 * Shows a vertical list of majors fetched from the course API, each row with an icon and a title;
 * tapping a row opens MajorActivity for that major. onViewCreated first builds the adapter over
 * the shared majors list and then starts the request. The response callback refills that same list
 * object in place and notifies the adapter, so the adapter and the callback must keep referring to
 * one list. A failed or empty response, or an error, only shows a toast and leaves the current
 * rows as they are.
 */
package com.velmemex.education.app.mystudy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.talsalin.education.R;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.CourseApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MajorCenterFragment extends Fragment {

    private RecyclerView recyclerView;

    /**
     * This list is handed to the adapter by reference and is only ever mutated, never reassigned;
     * replacing it would leave the adapter showing the old object.
     */
    private List<Major> majors = new ArrayList<>();
    private CommonAdapter adapter;

    public MajorCenterFragment() { }

    /**
     * Both arguments are ignored, and the fragment gets no arguments bundle.
     */
    public static MajorCenterFragment getInstance(String param1, String param2) {
        return new MajorCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_major_center, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Each row loads major.image into the icon, shows major.name as the title, and sets a new
        // click listener that captures that row's Major, which replaces any listener left from
        // recycling.
        adapter = new CommonAdapter<Major>(getContext(), R.layout.item_major_center, majors) {
            @Override
            protected void convert(ViewHolder holder, Major major, int position) {
                ImageLoader.with(MajorCenterFragment.this.getContext()).load(major.image).into((ImageView) holder.getView(R.id.iv_major_icon));
                ((TextView) holder.getView(R.id.tv_major_title)).setText(major.name);
                holder.itemView.setOnClickListener(v -> {
                    // The major's value becomes the "id" extra and its name the "name" extra that
                    // MajorActivity passes on to its fragment.
                    MajorActivity.start(MajorCenterFragment.this.getContext(), major.value, major.name);
                });
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        CourseApi.COURSE_API.getMajorList()
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        // A response is usable only when it succeeded and carries datas that are
                        // neither Java null nor JSON null; otherwise the server message is toasted
                        // and the list keeps its earlier contents.
                        if (!xResponse.isSuccess() || (xResponse.getDatas()==null || xResponse.getDatas().isJsonNull())) {
                            Toast.makeText(getContext(), xResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Each element is turned into a Major by Gson, matching the JSON keys
                        // value, name and image. Earlier items are replaced by the fetched ones.
                        majors.clear();
                        for (JsonElement element : xResponse.getDatas()) {
                            Major major = RetrofitManager.getGson().fromJson(element, Major.class);
                            majors.add(major);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError_(Throwable e) {
                        super.onError_(e);
                        // The error's localized message is toasted, and the list stays as it was
                        // before the request.
                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * A plain holder filled by Gson reflection: value is the identifier handed to MajorActivity,
     * name is the row title and image is the icon source given to ImageLoader.
     */
    class Major {
        String value;
        String  name;
        String image;
    }

}
