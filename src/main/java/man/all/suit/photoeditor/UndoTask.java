/*
 * Keeps the EraserActivity whose dialog it closes. The undo itself acts on the static
 * EraserActivity.logicView, so that view must be set before the task runs.
 */
package man.all.suit.photoeditor;

/**
 * Runs off the UI thread. It posts one undo to the UI thread, waits 500 ms, then dismisses the
 * undo dialog.
 */
class UndoTask implements Runnable {

    final EraserActivity activity;

    UndoTask(EraserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.runOnUiThread(new UndoUiUpdate());
            // The pause keeps the dialog up while the posted undo runs.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even if the sleep is interrupted.
        activity.dismissUndoDialog();

    }

    class UndoUiUpdate implements Runnable {
        public void run() {

            EraserActivity.logicView.undo();

        }
    }
}
