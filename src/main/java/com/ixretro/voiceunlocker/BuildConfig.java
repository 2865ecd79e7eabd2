package com.ixretro.voiceunlocker;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
