/*
 * Glide's generated entry point, which hands each module callback to one MyAppGlideModule
 * instance, so options, component registrations and the manifest-parsing flag all come from that
 * module. It excludes no other modules and supplies the factory that builds the app's request
 * managers.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.Collections;
import java.util.Set;
import org.bridato.zhx.image.GlideRequests;
import org.bridato.zhx.image.MyAppGlideModule;

/**
 * Glide's generated hook for the app's MyAppGlideModule: Glide finds it by name and takes its
 * options and its RequestManager factory (so GlideApp.with hands out GlideRequests).
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MyAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    // Built once here and reused by each delegated callback below.
    appGlideModule = new MyAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means Glide skips no library module when it collects modules.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
