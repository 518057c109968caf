/*
 * Keeps the EraserActivity whose dialog it closes. The redo itself acts on the static
 * EraserActivity.logicView, so that view must be set before the task runs.
 */
package man.all.suit.photoeditor;

/**
 * Runs off the UI thread. It posts one redo to the UI thread, waits 500 ms, then dismisses the
 * redo dialog.
 */
class RedoTask implements Runnable {

    final EraserActivity activity;

    RedoTask(EraserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.runOnUiThread(new RedoUiUpdate());
            // The pause keeps the dialog up while the posted redo runs.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even if the sleep is interrupted.
        activity.dismissRedoDialog();

    }

    class RedoUiUpdate implements Runnable {
        public void run() {

            EraserActivity.logicView.redo();

        }
    }
}
