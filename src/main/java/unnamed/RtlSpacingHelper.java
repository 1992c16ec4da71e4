package unnamed;

/**
 * Tracks a pair of spacing values that may be set absolutely or relative to the layout
 * direction. Integer.MIN_VALUE marks a value that was not given.
 */
public class RtlSpacingHelper {
    /**
     * Resolved physical values, as getLeft and getRight return them.
     */
    public int left = 0;
    public int right = 0;

    /**
     * Relative values as last passed to setRelative, MIN_VALUE included, kept so they can be
     * remapped when the direction changes.
     */
    public int explicitStart = Integer.MIN_VALUE;
    public int explicitEnd = Integer.MIN_VALUE;

    /**
     * Values from setAbsolute, used as the fallback for any relative side that is unset.
     */
    public int absoluteLeft = 0;
    public int absoluteRight = 0;

    public boolean isRtl = false;
    public boolean hasRelative = false;

    public int getStart() {
        return isRtl ? right : left;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getEnd() {
        return isRtl ? left : right;
    }

    /**
     * A MIN_VALUE side is left unchanged. Clearing hasRelative makes a later direction change
     * restore these defaults.
     */
    public void setAbsolute(int left, int right) {
        hasRelative = false;

        if (left != Integer.MIN_VALUE) {
            absoluteLeft = left;
            this.left = left;
        }

        if (right != Integer.MIN_VALUE) {
            absoluteRight = right;
            this.right = right;
        }
    }

    /**
     * In RTL, start goes to the right side and end to the left. A MIN_VALUE side keeps its current
     * value.
     */
    public void setRelative(int start, int end) {
        explicitStart = start;
        explicitEnd = end;
        hasRelative = true;

        if (isRtl) {
            if (end != Integer.MIN_VALUE) {
                left = end;
            }

            if (start != Integer.MIN_VALUE) {
                right = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                left = start;
            }

            if (end != Integer.MIN_VALUE) {
                right = end;
            }
        }
    }

    public void setDirection(boolean isRtl) {
        if (isRtl == this.isRtl) {
            return;
        }

        this.isRtl = isRtl;

        // Unset relative sides fall back to the defaults. With explicitStart 8, explicitEnd unset
        // and absoluteLeft 4, switching to RTL gives left 4 and right 8.
        if (hasRelative) {
            if (isRtl) {
                left = explicitEnd == Integer.MIN_VALUE ? absoluteLeft : explicitEnd;
                right = explicitStart == Integer.MIN_VALUE ? absoluteRight : explicitStart;
            } else {
                left = explicitStart == Integer.MIN_VALUE ? absoluteLeft : explicitStart;
                right = explicitEnd == Integer.MIN_VALUE ? absoluteRight : explicitEnd;
            }
        } else {
            left = absoluteLeft;
            right = absoluteRight;
        }
    }
}
