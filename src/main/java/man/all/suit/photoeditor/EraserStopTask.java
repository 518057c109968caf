package man.all.suit.photoeditor;

/**
 * Runs off the UI thread. It posts one redo to the UI thread, waits 500 ms, then dismisses the
 * redo dialog.
 */
class EraserStopTask implements Runnable {

    final EraserActivity activity;

    EraserStopTask(EraserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.runOnUiThread(new EraserStopUiUpdate());
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even if the sleep is interrupted.
        activity.dismissRedoDialog();

    }

    class EraserStopUiUpdate implements Runnable {
        public void run() {

            EraserActivity.logicView.redo();

        }
    }
}
