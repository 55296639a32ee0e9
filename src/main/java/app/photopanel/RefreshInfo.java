/*
 * Pairs a refresh timestamp with a rotating position, so callers can test whether an interval has
 * passed and step through a fixed number of slots in turn; both fields are public and mutable, and
 * equals and hashCode follow their current values.
 */
package app.photopanel;

public final class RefreshInfo {
    public long freshTime;
    public int index;

    public RefreshInfo(long freshTime, int index) {
        this.freshTime = freshTime;
        this.index = index;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RefreshInfo)) {
            return false;
        }
        RefreshInfo refreshInfo = (RefreshInfo) other;
        if (this.freshTime != refreshInfo.freshTime) {
            return false;
        }
        return this.index == refreshInfo.index;
    }

    @Override
    public int hashCode() {
        return (Long.hashCode(this.freshTime) * 31) + this.index;
    }

    public final boolean isExpired(long interval) {
        long now = System.currentTimeMillis();
        long diff = now - this.freshTime;
        // Also counts as expired when the clock reads earlier than freshTime: with freshTime 1000
        // and interval 500, now 1600 gives a diff of 600 and is expired, and now 900 is expired
        // too.
        return diff > interval || now < this.freshTime;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public String toString() {
        return "RefreshInfo(freshTime=" + this.freshTime + ", index=" + this.index + ")";
    }

    public final void setFreshTime(long freshTime) {
        this.freshTime = freshTime;
    }

    public final int nextIndex(int cnt) {
        // Returns the index from before the step, then wraps it at cnt: with cnt 3 and index 2 it
        // returns 2 and leaves index at 0, while a cnt of 0 or less resets the index to 0 on every
        // call.
        int currentIndex = this.index;
        this.index++;
        if (this.index >= cnt) {
            this.index = 0;
        }
        return currentIndex;
    }
}
