/*
 * Request manager that makes every request it builds a GlideRequest. The as override creates the
 * builders, while asDrawable, asGif and the load overloads call the parent methods, which build
 * through as, so their results can be cast to GlideRequest.
 */
package org.bridato.zhx.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestManager;

/**
 * The app's RequestManager that hands out GlideRequest (Glide's generated API for MyAppGlideModule).
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // The one place builders are created; passing this ties each request to this manager's
    // lifecycle.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> asDrawable() {
    // The cast holds only because the parent builds the request through the overridden as.
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @NonNull
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(@Nullable String string) {
    // A string model, such as a URL or file path, loads as a Drawable; null is passed on as is.
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // Catch-all for other model types, still typed as a Drawable request.
    return (GlideRequest<Drawable>) super.load(model);
  }
}
