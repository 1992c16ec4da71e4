/*
 * Handles a tap on a signature row's download button. Free items start downloading at once through
 * the adapter. VIP items first show a confirmation dialog. Its positive button passes this
 * listener to DownloadConfirmListener, which stores the row on the adapter and shows the ad. The
 * negative button's callback is empty.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.signaturecreator.R;

public class DownloadClickListener implements View.OnClickListener {
    /**
     * The adapter position captured when the row was bound; it indexes the adapter's item list
     * when the tap arrives.
     */
    public final int position;
    public final SignatureAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public DownloadClickListener(SignatureAdapter adapter, int position, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The item is looked up by the stored position at tap time, so the list must still hold an
        // entry at that index. In the free branch the holder is cast to SignatureViewHolder, which
        // is the type the adapter's onCreateViewHolder creates.
        if (((SignatureItem) SignatureAdapter.getItems(adapter).get(position)).isVip()) {
            ConfirmDialog dialog = new ConfirmDialog(SignatureAdapter.getContext(adapter));
            dialog.setTitle("VIP Signature");
            dialog.setMessage("Do you want to download VIP signature? Watch an Ad to unlock and download VIP signature.");
            dialog.setTitleColor(ContextCompat.getColor(SignatureAdapter.getContext(adapter), R.color.blue));
            dialog.setPositiveButtonColor(ContextCompat.getColor(SignatureAdapter.getContext(adapter), R.color.blue));
            dialog.setPositiveTextColor(ContextCompat.getColor(SignatureAdapter.getContext(adapter), R.color.white));
            dialog.setNegativeButtonColor(ContextCompat.getColor(SignatureAdapter.getContext(adapter), R.color.blue));
            dialog.setNegativeTextColor(ContextCompat.getColor(SignatureAdapter.getContext(adapter), R.color.white_light));
            dialog.setBackgroundColor(ContextCompat.getColor(SignatureAdapter.getContext(adapter), R.color.colorPrimary));
            dialog.setPositiveText("Watch Ad");
            dialog.setNegativeText("Cancel");
            dialog.setCancelable(false);
            dialog.setPositiveListener(new DownloadConfirmListener(this));
            dialog.setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            });
            dialog.show();

        } else {
            // Free download
            SignatureAdapter.startDownload(adapter, position, (SignatureAdapter.SignatureViewHolder) holder);
        }
    }
}
