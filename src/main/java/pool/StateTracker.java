/*
 * Only the nested TrackerImpl can subclass this, since the constructor is private. setReleased is
 * package-private, so only pool-package code sets the flag, and checkNotReleased throws
 * IllegalStateException while it is set.
 */
package pool;

/**
 * Tracks whether a pooled object has been released.
 */
public abstract class StateTracker {
    private StateTracker() { // prevent external subclasses
    }

    public static StateTracker newTracker() {
        return new TrackerImpl();
    }

    public abstract void checkNotReleased();

    abstract void setReleased(boolean released);

    private static class TrackerImpl extends StateTracker {
        /**
         * Volatile, so a flag set on one thread is seen by checks on another.
         */
        private volatile boolean released;

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
