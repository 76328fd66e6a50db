package uk.co.senab.photoview;

/* Auto-generated. Do not modify. */

public final class R {
    public static final class layout {
        public static final int main            = 0x7f03004b;
    }

    public static final class string {
        public static final int app_name        = 0x7f0c0014;
    }
}
