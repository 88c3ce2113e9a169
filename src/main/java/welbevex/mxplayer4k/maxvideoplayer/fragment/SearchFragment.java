package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import welbevex.mxplayer4k.maxvideoplayer.R;

/**
 * Search page: a search field above R.id.mainLayout, which lists the videos whose title holds the
 * entered query. Before any search, and for an empty query, it lists every video.
 */
public class SearchFragment extends BaseFragment {
    private EditText mSearchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mSearchEdit = view.findViewById(R.id.searchEdit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    changeSubPage(SearchMedia.newInstance(v.getText().toString()));
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeSubPage(SearchMedia.newInstance(mSearchEdit.getText().toString()));
    }
}
