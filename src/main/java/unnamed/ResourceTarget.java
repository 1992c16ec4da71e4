/*
 * Marker interface: a Glide Target of R with no added members.
 */
package unnamed;

import com.bumptech.glide.request.target.Target;

public interface ResourceTarget<R> extends Target<R> {
}
