/*
 * Runs background work tied to a support Fragment and delivers results and progress only while
 * that fragment has an activity, has a view and is not being removed. The final onPostExecute and
 * onProgressUpdate check this and forward to onSafePostExecute and onSafeProgressUpdate, which
 * subclasses implement; an IllegalStateException thrown there is reported to Crashlytics instead
 * of propagating.
 */
package ru.velvevo.dr.tariff;

import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

public abstract class FragmentAsyncTask<Params, Progress, Result> extends ParallelAsyncTask<Params, Progress, Result>{

    protected final Fragment mCurrentFragment;

    public FragmentAsyncTask(Fragment mCurrentFragment){
        this.mCurrentFragment = mCurrentFragment;
    }

    @Override
    protected final void onPostExecute(Result result) {
        super.onPostExecute(result);
        // A result arriving after detach is dropped, so onSafePostExecute never runs for it and
        // subclasses cannot rely on it for cleanup.
        if (mCurrentFragment.getActivity() == null || mCurrentFragment.getView() == null || mCurrentFragment.isRemoving()){
            return;
        }
        try{
            onSafePostExecute(result);
        }
        catch(IllegalStateException e){
            Crashlytics.logException(e);
        }
    }

    @Override
    protected final void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (mCurrentFragment.getActivity() == null || mCurrentFragment.getView() == null || mCurrentFragment.isRemoving()){
            return;
        }
        try{
            onSafeProgressUpdate(values);
        }
        catch(IllegalStateException e){
            Crashlytics.logException(e);
        }
    }

    protected abstract void onSafePostExecute(Result result);

    protected void onSafeProgressUpdate(Progress... values){
        //Stub. Let childs override this method
    }
}
