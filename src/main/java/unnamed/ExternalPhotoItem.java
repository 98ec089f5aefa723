/*
 * An image source for an external URI. The constructor fixes a cache key prefixed
 * "external-photo-" and the fill mode, and load packs the URI, mode and current seek position into
 * a SourceDescriptor stored in holder.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public class ExternalPhotoItem extends ImageOrigin {

  public final boolean fillFrame;
  public Uri uri;
  /**
   * Long.MIN_VALUE is the value load passes on when setSeekPosition was never called.
   */
  public long seekPosition = Long.MIN_VALUE;

  public ExternalPhotoItem( Uri uri, boolean fillFrame ) {
    this.uri = uri;
    cacheKey = new SimpleCacheKey( "external-photo-", uri );
    this.fillFrame = fillFrame;
  }

  @Override public boolean isCacheable() {
    return true;
  }

  @Override public StorageLocation getType() {
    return StorageLocation.INTERNAL;
  }

  @Override
  public void load( Context context ) {
    SourceDescriptor builder = new SourceDescriptor();
    builder.setPath( uri.getPath() );
    builder.setUri( uri );
    builder.setMode( fillFrame ? 2 : 1 );
    builder.setSeekPosition( seekPosition );
    // The seek position is captured here, so setSeekPosition must be called before load.
    holder = builder;
  }

  @Override
  public String getPrefix() {
    return "external-photo-";
  }

  public Uri getUri() {
    return uri;
  }

  /**
   * Returns this so it can be chained after the constructor; the value takes effect only at the
   * next load.
   */
  public ExternalPhotoItem setSeekPosition( long seekPosition ) {
    this.seekPosition = seekPosition;
    return this;
  }

}
