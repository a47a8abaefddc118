package cn.talraro;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
