/*
 * What Glide's annotation processor makes for the app's @GlideModule (activity.base.OkHttpGlideModule): Glide finds
 * this class by name at its first use, applies the module and hands out the app's GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.galrania.wetouch.activity.base.GlideRequests;
import com.galrania.wetouch.activity.base.OkHttpGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Every option, component and manifest decision is passed on to the single OkHttpGlideModule this
 * object creates. The only logic of its own is the empty exclusion set and the request manager
 * factory.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * One module instance per generated object, so applyOptions and registerComponents act on the
   * same module.
   */
  private final OkHttpGlideModule appGlideModule = new OkHttpGlideModule();

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Whether Glide also reads modules declared in the manifest is left to the app's module.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no library module is skipped when Glide gathers modules.
    return Collections.emptySet();
  }

  /**
   * Glide builds each request manager through this factory, so the managers it hands out are
   * GlideRequests instances built with the same glide, lifecycle, tree node and context.
   */
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @Override
      public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
      }
    };
  }
}
