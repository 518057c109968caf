package man.all.suit.photoeditor;

import android.content.Intent;

/**
 * Stores the crop in AppData.sharedBitmap, opens Eraser and closes the cropping screen.
 */
class CropCompleteTask implements Runnable {

    final CuttingActivity activity;

    CropCompleteTask(CuttingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Taken before Eraser starts so the next screen can read it from AppData.
        AppData.sharedBitmap = activity.cropImageView.getCroppedImage();

        Intent intent = new Intent(activity, Eraser.class);
        activity.startActivity(intent);

        activity.cropImageView.setFixedAspectRatio(false);

        activity.finish();

    }
}
