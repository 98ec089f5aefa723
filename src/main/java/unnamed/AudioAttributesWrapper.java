/*
 * Holds three audio attribute ints (content type, flags, usage) as a value object, and a Builder
 * produces instances with defaults 0, 0 and 1. On API 21 and up, getAudioAttributes turns the
 * three ints into a platform AudioAttributes once and caches it in a public field. Equality and
 * hashing use only the three ints, never the cache.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

public final class AudioAttributesWrapper
{
  /**
   * Built from an untouched Builder, so it holds contentType 0, flags 0 and usage 1.
   */
  public static final AudioAttributesWrapper DEFAULT = new Builder().build2();
  /**
   * Cache that stays null until the first getAudioAttributes call; equals and hashCode ignore it.
   */
  public AudioAttributes audioAttributes;
  public final int contentType;
  public final int flags;
  public final int usage;
  
  public AudioAttributesWrapper(int paramInt1, int paramInt2, int paramInt3)
  {
    this.contentType = paramInt1;
    this.flags = paramInt2;
    this.usage = paramInt3;
  }
  
  @TargetApi(21)
  public AudioAttributes getAudioAttributes()
  {
    // The platform object is built only on the first call and then reused; since the three ints
    // are final, the cached object always matches them.
    if (this.audioAttributes == null) {
      this.audioAttributes = new AudioAttributes.Builder().setContentType(this.contentType).setFlags(this.flags).setUsage(this.usage).build();
    }
    return this.audioAttributes;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if ((paramObject == null) || (AudioAttributesWrapper.class != paramObject.getClass())) {
      return false;
    }
    AudioAttributesWrapper localAudioAttributesWrapper = (AudioAttributesWrapper)paramObject;
    return (this.contentType == localAudioAttributesWrapper.contentType) && (this.flags == localAudioAttributesWrapper.flags) && (this.usage == localAudioAttributesWrapper.usage);
  }
  
  @Override
  public int hashCode()
  {
    // The usual 17/31 hash pattern with 527 = 17 * 31 folded in; for DEFAULT, ((527 + 0) * 31 + 0)
    // * 31 + 1 = 506448.
    return ((527 + this.contentType) * 31 + this.flags) * 31 + this.usage;
  }
  
  public static final class Builder
  {
    public int contentType = 0;
    public int flags = 0;
    /**
     * Usage defaults to 1 while the other two fields default to 0, and build2 passes whatever is
     * set without checking it.
     */
    public int usage = 1;
    
    public AudioAttributesWrapper build2()
    {
      return new AudioAttributesWrapper(this.contentType, this.flags, this.usage);
    }
    
    public Builder setContentType2(int paramInt)
    {
      this.contentType = paramInt;
      return this;
    }
    
    public Builder setFlags2(int paramInt)
    {
      this.flags = paramInt;
      return this;
    }
    
    public Builder setUsage2(int paramInt)
    {
      this.usage = paramInt;
      return this;
    }
  }
}
