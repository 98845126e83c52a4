package org.cocos2dx.javascript.wrapper;

public final class R {
    private R() {}

    public static final class string {

        public final static int done = 2131624064;
        public final static int search = 2131624163;
        public final static int send = 2131624165;
        public final static int next = 2131624153;
        public final static int go = 2131624078;

        private string() {}
    }
}
