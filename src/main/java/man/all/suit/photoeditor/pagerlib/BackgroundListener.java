/*
 * Callback the adapter invokes once a background download attempt ends, whether or not it produced
 * a bitmap.
 */
package man.all.suit.photoeditor.pagerlib;

public interface BackgroundListener {
    public void onDownloadFinished();
}
