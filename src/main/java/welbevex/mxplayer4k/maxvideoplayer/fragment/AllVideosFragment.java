/*
 * Shows a sort-order spinner above a sub-page area and swaps in a VideosBySort fragment for
 * whichever sort entry is picked. The spinner is filled from the entries_sort string array, and
 * the chosen index is saved through MyUtils preferences so the next view restores it.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.SpinnerAdapter;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class AllVideosFragment extends BaseFragment {

    private static final int LOADER_INIT_ID = 324955308;
    private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;

    public AllVideosFragment() {
    }

    @Override
    protected void changePage(Fragment frag) {
        if (frag != null) {
            getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, frag).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        initSpinnerSort(view);
        return view;
    }

    private void initSpinnerSort(View v) {
        mSpinner = v.findViewById(R.id.spinner);
        String[] sorts = getResources().getStringArray(R.array.entries_sort);
        mAdapter = new SpinnerAdapter(getLifecycleActivity(), sorts, SpinnerAdapter.PageType.VIDEOS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        // The listener is attached before the saved index is applied below, so the restored
        // selection reaches onItemSelected and opens the matching sub-page.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeSubPage(VideosBySort.newInstance(i));
                MyUtils.putPrefInt(getLifecycleActivity(), SPINNER_POSITION_SORT, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        int sortOldPos = MyUtils.getPrefInt(getLifecycleActivity(), SPINNER_POSITION_SORT, 0);
        // Clamps a stale saved index: with 4 sort entries, a stored 5 fails 5 < 4 and position 0
        // is used instead.
        if (sortOldPos < mAdapter.getCount()) {
            mSpinner.setSelection(sortOldPos);
        } else {
            mSpinner.setSelection(0);
        }
    }

}
