/*
 * Inflates a progress overlay layout and keeps the overlay view so callers can toggle it.
 * showProgress and hideProgress work only after onCreateView has run, because the field is set
 * there.
 */
package air.dus.airport.fragment;

import air.DUS.Airport.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ProgressBarFragment extends Fragment {

    private RelativeLayout progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_bar, null);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // GONE also takes the overlay out of layout, not just out of sight.
        progressBar.setVisibility(View.GONE);
    }
}
