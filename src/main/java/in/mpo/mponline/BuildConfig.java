package in.mpo.mponline;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
