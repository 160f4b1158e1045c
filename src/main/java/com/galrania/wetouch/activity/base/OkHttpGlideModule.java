/*
 * Configures Glide so that images fetched by URL go through the app's shared OkHttp client instead
 * of Glide's default HTTP stack.
 */
package com.galrania.wetouch.activity.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.galrania.wetouch.webservice.okhttp.OkHttpClientManager;

import java.io.InputStream;

@GlideModule
public class OkHttpGlideModule extends AppGlideModule {
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // replace swaps out every existing GlideUrl-to-InputStream loader, so each image request uses
    // whatever configuration the shared client carries.
    registry.replace(GlideUrl.class,
                      InputStream.class,
                      new OkHttpUrlLoader.Factory(OkHttpClientManager.getInstance()
                                                                     .getOkHttpClient()));
  }
}
