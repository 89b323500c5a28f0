package com.syrivel.android.gui.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.gui.async.task.LoginAsyncTask;
import com.syrivel.android.gui.async.task.LogoutAsyncTask;
import com.syrivel.android.gui.async.task.UpdaterAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <p>
 * A host activity for an {@link AsyncTask} (See {@link ProgressAsyncTask} which can have more than one option
 * (see {@link ProgressType}).
 * </p>
 * <p>
 * This activity displays a {@link ProgressDialog} while the asynchronous task is running.
 * </p>
 * <p>
 * The underlying background task is a {@link RotationAwareTask} which is indeed an {@link AsyncTask}. For more
 * information about how this task works see also {@link RotationAwareTask}.
 * </p>
 * 
 */
public class ProgressAsyncActivity extends Activity {

    private static final Logger __log = Logger.getLogger();

    /**
     * The type of operation requested by the user. Each operation is implemented by an ad hoc
     * {@link AsyncTask}
     * defined in {@link ProgressType}.
     */
    public static final String TYPE = "TYPE";

    /**
     * Login vs logout vs update
     * 
     */
    public static enum ProgressType {

        LOGIN(LoginAsyncTask.class, R.string.login_progress_title, R.string.login_progress_message), LOGOUT(
                LogoutAsyncTask.class, R.string.logout_progress_title, R.string.logout_progress_message), UPDATE(
                UpdaterAsyncTask.class, R.string.update_progress_title, R.string.update_progress_message);

        private ProgressType(Class classToLoad, int title, int message) {
            _classToLoad = classToLoad;
            _title = title;
            _message = message;
        }

        private Class _classToLoad;
        private int _title;
        private int _message;

        public Class getClassToLoad() {
            return _classToLoad;
        }

        public int getTitle() {
            return _title;
        }

        public int getMessage() {
            return _message;
        }
    }

    /** And the progress dialog */
    private ProgressDialog _progress = null;

    /**
     * And the task
     * 
     * @see RotationAwareTask
     */
    private RotationAwareTask _task = null;

    /** onCreate -- get or create progress dialog, as needed */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the task handed over by onRetainNonConfigurationInstance across a rotation; null
        // on a first launch.
        _task = (RotationAwareTask) getLastNonConfigurationInstance();

        if (_task == null) {

            try {
                // A missing or wrong TYPE extra makes the next lines throw; the catch below logs
                // it and closes the activity.
                ProgressType typeAsEnum = (ProgressType) getIntent().getSerializableExtra(TYPE);

                _task = new RotationAwareTask(this, typeAsEnum.getClassToLoad(), typeAsEnum);

            } catch (Exception e) {
                if (__log.isLogged()) {
                    __log.e(ProgressAsyncActivity.class, "FATAL ERROR", e);
                }
                finish();
                return;
            }

            // Only a new task is started; a retained task is already running and an AsyncTask can
            // execute only once.
            _task.execute();
        } else {
            _task.attach(this);
        }

        // The task may have finished while detached during a rotation, when onPostExecute had no
        // activity to notify, so completion is handled here instead.
        if (_task.isDone()) {
            markAsDone();
        }

        else {
            // Indeterminate and not cancelable, so it stays up until the activity is destroyed.
            _progress = ProgressDialog.show(this, getString(_task.getType().getTitle()),
                    getString(_task.getType().getMessage()), true, false);
        }

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Detaching keeps onPostExecute from calling markAsDone on the activity being destroyed;
        // the next instance attaches again in onCreate.
        _task.detach();
        return _task;
    }

    /**
     * Post actions get this live activity, which then closes itself.
     */
    private void markAsDone() {
        _task.processPost(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is not shown when the task failed to start or was already done
        if (_progress != null) {
            _progress.dismiss();
        }
    }

    /**
     * <p>
     * The underlying {@link AsyncTask} for {@link ProgressAsyncActivity}. This class runs a
     * {@link ProgressAsyncTask}, providing detection of rotation and keeping appropriate track of
     * the {@link ProgressAsyncActivity} that it should notify upon task completion.
     * </p>
     * <p>
     * In order to accomplish its job the inner detail of that class use always a reference to the
     * {@link ProgressAsyncActivity}.
     * </p>
     * 
     */
    public class RotationAwareTask extends AsyncTask<Void, Void, Void> {

        private ProgressAsyncActivity activity = null;
        private boolean done = false;
        private ProgressType _type;

        /** The task behavior */
        private ProgressAsyncTask todo;

        public RotationAwareTask(ProgressAsyncActivity activity, Class classToLoad, ProgressType type)
                throws IllegalArgumentException, InstantiationException, IllegalAccessException,
                InvocationTargetException {
            this._type = type;
            attach(activity);

            // Called with the application Context and the launching Intent, so the first public
            // constructor returned must accept exactly those two arguments.
            Constructor<?> constructor = classToLoad.getConstructors()[0];
            todo = (ProgressAsyncTask) constructor.newInstance(activity.getApplicationContext(), activity.getIntent());

        }

        @Override
        protected Void doInBackground(Void... unused) {

            // Runs on the worker thread; results gathered here are read later by
            // execPostExecuteActions on the UI thread.
            todo.process();
            return (null);
        }

        @Override
        protected void onProgressUpdate(Void... unused) {
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Set before notifying, so an activity attaching later still sees completion through
            // isDone.
            done = true;

            if (activity != null) {
                activity.markAsDone();
            }
        }

        void detach() {
            activity = null;
        }

        void attach(ProgressAsyncActivity activity) {
            this.activity = activity;
        }

        void processPost(Activity activity) {
            todo.execPostExecuteActions(activity);
        }

        /**
         * @return true when the background processing is done
         */
        boolean isDone() {
            return (done);
        }

        ProgressType getType() {
            return _type;
        }
    }
}
