/*
 * Runs when the VIP dialog's positive button is pressed. It saves the tapped row's position and
 * holder on the adapter, then asks the adapter to show the ad.
 */
package unnamed;

public class DownloadConfirmListener implements DialogCallback {
    public final DownloadClickListener listener;

    public DownloadConfirmListener(DownloadClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onClick() {
        listener.adapter.setCurrentPosition(listener.adapter,listener.position);
        listener.adapter.setCurrentHolder(listener.adapter,(SignatureAdapter.SignatureViewHolder) listener.holder);
        listener.adapter.showAd();
    }
}
