package unnamed;

/**
 * Positive action of the VIP dialog. It reads the position and holder from the listener that
 * opened the dialog.
 */
public class DownloadConfirmCallback implements DialogCallback {
    public final TemplateClickListener listener;

    public DownloadConfirmCallback(TemplateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        // Remember the requested download; it starts once the ad is dismissed, or at once when no
        // ad has loaded
        listener.adapter.pendingPosition = listener.position;
        listener.adapter.pendingHolder = (TemplateAdapter.TemplateViewHolder) listener.holder;
        listener.adapter.showAd();
    }
}
