package man.all.suit.photoeditor;

/**
 * Runs off the UI thread. It posts one undo to the UI thread, waits 500 ms, then dismisses the
 * undo dialog.
 */
class EraserStartTask implements Runnable {

    final EraserActivity activity;

    EraserStartTask(EraserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.runOnUiThread(new EraserStartUiUpdate());
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even if the sleep is interrupted.
        activity.dismissUndoDialog();

    }

    class EraserStartUiUpdate implements Runnable {
        public void run() {

            EraserActivity.logicView.undo();

        }
    }
}
