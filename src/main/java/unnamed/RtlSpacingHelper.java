package unnamed;

/**
 * Tracks a pair of spacing values that may be set absolutely or relative to the layout
 * direction. Integer.MIN_VALUE marks a value that was not given.
 */
public class RtlSpacingHelper {
    /**
     * Resolved physical values: currentStart is the left side and currentEnd the right, as getLeft
     * and getRight return them.
     */
    public int currentStart = 0;
    public int currentEnd = 0;

    /**
     * Relative values as last passed to setRelative, MIN_VALUE included, kept so they can be
     * remapped when the direction changes.
     */
    public int explicitStart = Integer.MIN_VALUE;
    public int explicitEnd = Integer.MIN_VALUE;

    /**
     * Values from setAbsolute, used as the fallback for any relative side that is unset.
     */
    public int defaultStart = 0;
    public int defaultEnd = 0;

    public boolean isRtl = false;
    public boolean hasRelative = false;

    public int getStart() {
        return isRtl ? currentEnd : currentStart;
    }

    public int getLeft() {
        return currentStart;
    }

    public int getRight() {
        return currentEnd;
    }

    public int getEnd() {
        return isRtl ? currentStart : currentEnd;
    }

    /**
     * A MIN_VALUE side is left unchanged. Clearing hasRelative makes a later direction change
     * restore these defaults.
     */
    public void setAbsolute(int start, int end) {
        hasRelative = false;

        if (start != Integer.MIN_VALUE) {
            defaultStart = start;
            currentStart = start;
        }

        if (end != Integer.MIN_VALUE) {
            defaultEnd = end;
            currentEnd = end;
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
                currentStart = end;
            }

            if (start != Integer.MIN_VALUE) {
                currentEnd = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                currentStart = start;
            }

            if (end != Integer.MIN_VALUE) {
                currentEnd = end;
            }
        }
    }

    public void setDirection(boolean isRtl) {
        if (isRtl == this.isRtl) {
            return;
        }

        this.isRtl = isRtl;

        // Unset relative sides fall back to the defaults. With explicitStart 8, explicitEnd unset
        // and defaultStart 4, switching to RTL gives left 4 and right 8.
        if (hasRelative) {
            if (isRtl) {
                currentStart = explicitEnd == Integer.MIN_VALUE ? defaultStart : explicitEnd;
                currentEnd = explicitStart == Integer.MIN_VALUE ? defaultEnd : explicitStart;
            } else {
                currentStart = explicitStart == Integer.MIN_VALUE ? defaultStart : explicitStart;
                currentEnd = explicitEnd == Integer.MIN_VALUE ? defaultEnd : explicitEnd;
            }
        } else {
            currentStart = defaultStart;
            currentEnd = defaultEnd;
        }
    }
}
