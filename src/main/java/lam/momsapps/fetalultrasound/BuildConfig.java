package lam.momsapps.fetalultrasound;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
