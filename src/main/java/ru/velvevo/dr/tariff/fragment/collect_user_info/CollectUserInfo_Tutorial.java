package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;

/**
 * Last screen of the flow, shown while the first database fill from the phone's calls and SMS is
 * still running. It shows the fill's progress and finishes the flow when the fill ends.
 */
public class CollectUserInfo_Tutorial extends CollectUserInfoFragment implements DrTariff_CollectUserInfo_Activity.DatabaseUpdateAsyncTaskCallback {

    /**
     * The fill reports progress from 0 to 200.
     */
    private static final int MAX_PROGRESS = 200;

    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Progress may arrive before the view exists; the view starts from the last value.
     */
    private int progress = 0;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.Tutorial;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressText = (TextView) view.findViewById(R.id.progressBarText);
        progressBar.setMax(MAX_PROGRESS);
        showProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
        progressText = null;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Shown in percent, so 150 of 200 reads "75%".
            progressText.setText(progress * 100 / MAX_PROGRESS + "%");
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        this.progress = progress;
        showProgress();
    }

    /**
     * The fill has set its done flag by now, so the activity finishes the flow and opens the main
     * screen.
     */
    @Override
    public void onPostExecute() {
        if (getActivity() != null)
            ((DrTariff_CollectUserInfo_Activity) getActivity()).tryToFinishUserInfo();
    }
}
