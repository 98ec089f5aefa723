/*
 * Models an image set as a manifest holding a list of items, each with a url string. getImageUrls
 * delegates to ImageSetUtil.buildImageUrls, which joins a base TokenHolder's string form to each
 * item url and parses the result back through TokenHolder.fromString. A null set, manifest or
 * image list yields an empty list instead of an error.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImageSet
  implements KeepFields
{
  public ImageSet.ImageManifest manifest;
  
  public static List<TokenHolder> getImageUrls(ImageSet paramImageSet, TokenHolder paramTokenHolder)
  {
    return ImageSetUtil.buildImageUrls(paramImageSet, paramTokenHolder);
  }
  
  @Override
  public String toString()
  {
    // Unlike buildImageUrls, this expects both manifest and images to be non-null.
    return this.manifest.images.toString();
  }
  
  public static class ImageItem
    implements KeepFields
  {
    public String url;
    
    @Override
    public String toString()
    {
      return this.url;
    }
  }
  
  public static class ImageManifest
    implements KeepFields
  {
    public ArrayList<ImageSet.ImageItem> images;
  }
  
  public static class ImageSetUtil
  {
    public static boolean hasImages(ImageSet paramImageSet)
    {
      return (paramImageSet != null) && (paramImageSet.manifest != null) && (paramImageSet.manifest.images != null);
    }
    
    public static List<TokenHolder> buildImageUrls(ImageSet paramImageSet, TokenHolder paramTokenHolder)
    {
      if (!hasImages(paramImageSet)) {
        // The empty list from Collections.emptyList is immutable, so callers must not add to the
        // result in this case.
        return Collections.emptyList();
      }
      // A fresh ArrayList per call, so callers may change the result when images exist.
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = paramImageSet.manifest.images.iterator();
      while (localIterator.hasNext())
      {
        ImageSet.ImageItem localImageItem = (ImageSet.ImageItem)localIterator.next();
        // Items with a null url are skipped. The rest are plain string concatenation with no
        // separator added, so base "a/" and url "b.png" give fromString("a/b.png"). The base must
        // be non-null once at least one url is present.
        if (localImageItem.url != null) {
          // Each image url is resolved against the base's string form
          localArrayList.add(TokenHolder.fromString(paramTokenHolder.toString() + localImageItem.url));
        }
      }
      return localArrayList;
    }
  }
}
