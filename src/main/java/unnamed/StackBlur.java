/*
 * Blurs a bitmap with a weighted sliding window. Each pass walks a row or column, keeping
 * triangular sums over 2*radius+1 pixels in a ring buffer of cells. The sums are updated by one
 * pixel per step instead of being summed again. blurArgb blurs all four channels through the pixel
 * array itself. blurRgb blurs only red, green and blue, holds the horizontal result in per-channel
 * arrays, and keeps each pixel's own alpha. Both read the pixels once with getPixels and write
 * them back once with setPixels.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Stack blur applied in place to a bitmap's pixels: a horizontal pass followed by a vertical pass.
 */
public class StackBlur
{
  public static void blurArgb(Bitmap image, int radius)
  {
    // A radius of zero or below returns before any pixel is read, so the bitmap is unchanged.
    if (radius < 1) {
      return;
    }

    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();

    // Last valid column and row; window positions past an edge are clamped to them, so edge pixels
    // repeat.
    int imageWidthMinor = imageWidth - 1;
    int imageHeightMinor = imageHeight - 1;

    int pixels[] = new int[imageWidth * imageHeight];
    image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

    int cellPowerCount = 2 * radius + 1;

    // Holds per-column source indices during the horizontal pass, then row offsets during the
    // vertical pass, so it is sized for the larger dimension.
    int[] imageCellHeightOffset = new int[Math.max(imageWidth, imageHeight)];
    // Sum of the triangular weights, (radius+1) squared: radius 1 gives a window of 3, (3+1)>>1 =
    // 2, squared to 4, matching weights 1,2,1.
    int divider = ((cellPowerCount + 1) >> 1);
    divider *= divider;
    // Division lookup: a weighted sum is at most 255 * divider, so 256 * divider entries cover
    // every sum and dividerResult[s] is s / divider; with radius 1 a sum of 510 maps to 127.
    int[] dividerResult = new int[256 * divider];

    for (int i = 0; i < dividerResult.length; i++)
    {
      dividerResult[i] = (i / divider);
    }

    // Ring buffer of the window's pixels with channels split out, one slot per window position,
    // reused for every row and column.
    int[][] cells = new int[cellPowerCount][4];

    int iterationRadius = radius + 1;
    int r, g, b, a;
    int pixelOffset = 0, pixelCell = 0;

    for (int imageCellOffset = 0; imageCellOffset < imageHeight; imageCellOffset++)
    {
      // Per row, a, r, g and b are the weighted window sums. The output sums cover the left half
      // including the centre, and the input sums cover the right half.
      r = g = b = a = 0;
      int redOutputSum = 0, greenOutputSum = 0, blueOutputSum = 0, alphaOutputSum = 0;
      int redInputSum = 0, greenInputSum = 0, blueInputSum = 0, alphaInputSum = 0;
      int step = -radius;
      for (; step <= radius; step++)
      {
        // Steps left of the row start read column 0, so the first pixel is repeated radius times;
        // min keeps rows narrower than the window in bounds.
        int pixel = pixels[pixelOffset + Math.min(imageWidthMinor, Math.max(step, 0))];
        int[] cell = cells[step + radius];
        cell[0] = (pixel >>> 24) & 0xff;
        cell[1] = (pixel >> 16) & 0xff;
        cell[2] = (pixel >> 8) & 0xff;
        cell[3] = pixel & 0xff;

        // Triangular weight: for radius 2, steps -2..2 get 1,2,3,2,1, which sum to 9, the divider.
        int rem = iterationRadius - Math.abs(step);
        a += cell[0] * rem;
        r += cell[1] * rem;
        g += cell[2] * rem;
        b += cell[3] * rem;

        if (step > 0) {
          alphaInputSum += cell[0];
          redInputSum += cell[1];
          greenInputSum += cell[2];
          blueInputSum += cell[3];
        } else {
          alphaOutputSum += cell[0];
          redOutputSum += cell[1];
          greenOutputSum += cell[2];
          blueOutputSum += cell[3];
        }
      }
      // The centre starts at slot radius, where the row's first pixel was stored.
      int cellOffset = radius;
      for (int imageWidthOffset = 0; imageWidthOffset < imageWidth; imageWidthOffset++)
      {
        pixels[pixelCell] = dividerResult[a] << 24 | dividerResult[r] << 16 | dividerResult[g] << 8 | dividerResult[b];
        // Subtracting the left-half sum lowers each left weight by one. Adding the right-half sum,
        // once the entering pixel joins it, raises each right weight by one. Together these shift
        // the triangle one pixel right.
        int rsum = a - alphaOutputSum, gsum = r - redOutputSum, bsum = g - greenOutputSum, asum = b - blueOutputSum;
        // The slot radius cells behind the centre holds the pixel leaving the window; it is
        // removed from the left half and refilled with the entering pixel.
        int[] cell = cells[(cellOffset - radius + cellPowerCount) % cellPowerCount];
        alphaOutputSum -= cell[0];
        redOutputSum -= cell[1];
        greenOutputSum -= cell[2];
        blueOutputSum -= cell[3];
        // Entering indices depend only on the column, so they are computed on the first row and
        // reused; min clamps them to the last column.
        if (imageCellOffset == 0) {
          imageCellHeightOffset[imageWidthOffset] = Math.min(imageWidthOffset + radius + 1, imageWidthMinor);
        }
        int p = pixels[pixelOffset + imageCellHeightOffset[imageWidthOffset]];
        cell[0] = (p >>> 24) & 0xff;
        cell[1] = (p >> 16) & 0xff;
        cell[2] = (p >> 8) & 0xff;
        cell[3] = p & 0xff;
        alphaInputSum += cell[0];
        redInputSum += cell[1];
        greenInputSum += cell[2];
        blueInputSum += cell[3];
        a = rsum + alphaInputSum;
        r = gsum + redInputSum;
        g = bsum + greenInputSum;
        b = asum + blueInputSum;
        // The centre advances one slot; that pixel leaves the right half and joins the left,
        // keeping both halves aligned to the new centre.
        cellOffset = (cellOffset + 1) % cellPowerCount;
        cell = cells[cellOffset % cellPowerCount];
        alphaOutputSum += cell[0];
        redOutputSum += cell[1];
        greenOutputSum += cell[2];
        blueOutputSum += cell[3];
        alphaInputSum -= cell[0];
        redInputSum -= cell[1];
        greenInputSum -= cell[2];
        blueInputSum -= cell[3];
        pixelCell++;
      }
      pixelOffset += imageWidth;
    }
    // Vertical pass over each column of the horizontally blurred pixels, with the same sliding
    // update using row strides.
    for (int imageWidthOffset = 0; imageWidthOffset < imageWidth; imageWidthOffset++)
    {
      int i = -radius;
      // ri is a row start index; it starts negative, and Math.max clamps it to row 0, so the top
      // row repeats above the image.
      int ri = i * imageWidth;
      r = g = b = a = 0;
      int redOutputSum = 0, greenOutputSum = 0, blueOutputSum = 0, alphaOutputSum = 0;
      int alphaInputSum = 0, redInputSum = 0, greenInputSum = 0, blueInputSum = 0;

      for (; i <= radius; i++)
      {
        int yi = Math.max(0, ri) + imageWidthOffset;
        int[] cell = cells[i + radius];
        int p = pixels[yi];
        cell[0] = (p >>> 24) & 0xff;
        cell[1] = (p >> 16) & 0xff;
        cell[2] = (p >> 8) & 0xff;
        cell[3] = p & 0xff;

        int rem = iterationRadius - Math.abs(i);
        a += (pixels[yi] >>> 24) * rem;
        r += ((p >> 16) & 0xff) * rem;
        g += ((p >> 8) & 0xff) * rem;
        b += (p & 0xff) * rem;

        if (i > 0) {
          alphaInputSum += cell[0];
          redInputSum += cell[1];
          greenInputSum += cell[2];
          blueInputSum += cell[3];
        } else {
          alphaOutputSum += cell[0];
          redOutputSum += cell[1];
          greenOutputSum += cell[2];
          blueOutputSum += cell[3];
        }

        // Once i reaches the last row index, ri stops advancing, so an image shorter than the
        // window repeats its bottom row.
        if (i < imageHeightMinor) {
          ri += imageWidth;
        }
      }
      int cellOffset = radius;
      pixelOffset = imageWidthOffset;
      for (int imageCellOffset = 0; imageCellOffset < imageHeight; imageCellOffset++)
      {
        // colour channels are read unpremultiplied, so their averages are stored as they are
        int alpha = dividerResult[a];
        // A zero blurred alpha gives a fully transparent black pixel.
        if (alpha > 0)
        {
          int red = dividerResult[r];
          int green = dividerResult[g];
          int blue = dividerResult[b];
          pixels[pixelOffset] = alpha << 24 | red << 16 | green << 8 | blue;
        }
        else
        {
          pixels[pixelOffset] = 0;
        }
        int rsum = a - alphaOutputSum, gsum = r - redOutputSum, bsum = g - greenOutputSum, asum = b - blueOutputSum;
        int[] cell = cells[(cellOffset - radius + cellPowerCount) % cellPowerCount];
        alphaOutputSum -= cell[0];
        redOutputSum -= cell[1];
        greenOutputSum -= cell[2];
        blueOutputSum -= cell[3];
        // Row offsets of entering pixels are filled on the first column and reused; they overwrite
        // the column indices left by the finished horizontal pass.
        if (imageWidthOffset == 0) {
          imageCellHeightOffset[imageCellOffset] = Math.min(imageCellOffset + iterationRadius, imageHeightMinor) * imageWidth;
        }
        int cellIndex = imageWidthOffset + imageCellHeightOffset[imageCellOffset];
        int p = pixels[cellIndex];
        cell[0] = (p >>> 24) & 0xff;
        cell[1] = (p >> 16) & 0xff;
        cell[2] = (p >> 8) & 0xff;
        cell[3] = p & 0xff;

        alphaInputSum += cell[0];
        redInputSum += cell[1];
        greenInputSum += cell[2];
        blueInputSum += cell[3];
        a = rsum + alphaInputSum;
        r = gsum + redInputSum;
        g = bsum + greenInputSum;
        b = asum + blueInputSum;
        cellOffset = (cellOffset + 1) % cellPowerCount;
        cell = cells[cellOffset];
        alphaOutputSum += cell[0];
        redOutputSum += cell[1];
        greenOutputSum += cell[2];
        blueOutputSum += cell[3];
        alphaInputSum -= cell[0];
        redInputSum -= cell[1];
        greenInputSum -= cell[2];
        blueInputSum -= cell[3];
        pixelOffset += imageWidth;
      }
    }
    // Writes every blurred pixel back; setPixels requires a mutable bitmap.
    image.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
  }


  /**
   * The same two sliding-sum passes as blurArgb, over red, green and blue only.
   */
  public static void blurRgb(Bitmap image, int radius)
  {
    if (radius < 1) {
      return;
    }

    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();

    int imagePixelSize = imageWidth * imageHeight;

    int imageWidthMinor = imageWidth - 1;
    int imageHeightMinor = imageHeight - 1;

    int pixels[] = new int[imagePixelSize];
    image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

    int cellPowerCount = 2 * radius + 1;
    // Horizontal results per channel. They keep pixels untouched until the end, so the final write
    // can reuse each pixel's original alpha.
    int[] redLightSum = new int[imagePixelSize];
    int[] greenLightSum = new int[imagePixelSize];
    int[] blueLightSum = new int[imagePixelSize];

    int[] imageCellHeightOffset = new int[Math.max(imageWidth, imageHeight)];
    int divider = ((cellPowerCount + 1) >> 1);
    divider *= divider;
    int[] dividerResult = new int[256 * divider];

    for (int i = 0; i < dividerResult.length; i++)
    {
      dividerResult[i] = (i / divider);
    }

    int[][] cells = new int[cellPowerCount][3];

    int iterationRadius = radius + 1;
    int r, g, b;
    int pixelOffset = 0, pixelCell = 0;

    for (int imageCellOffset = 0; imageCellOffset < imageHeight; imageCellOffset++)
    {
      r = g = b = 0;
      int redOutputSum = 0, greenOutputSum = 0, blueOutputSum = 0, redInputSum = 0, greenInputSum = 0, blueInputSum = 0;
      int step = -radius;
      for (; step <= radius; step++)
      {
        int p = pixels[pixelOffset + Math.min(imageWidthMinor, Math.max(step, 0))];
        int[] cell = cells[step + radius];
        cell[0] = (p & 0xff0000) >> 16;
        cell[1] = (p & 0xff00) >> 8;
        cell[2] = p & 0xff;

        int rem = iterationRadius - Math.abs(step);
        r += cell[0] * rem;
        g += cell[1] * rem;
        b += cell[2] * rem;

        if (step > 0) {
          redInputSum += cell[0];
          greenInputSum += cell[1];
          blueInputSum += cell[2];
        } else {
          redOutputSum += cell[0];
          greenOutputSum += cell[1];
          blueOutputSum += cell[2];
        }
      }
      int cellOffset = radius;
      for (int imageWidthOffset = 0; imageWidthOffset < imageWidth; imageWidthOffset++)
      {
        // Averages go to the channel arrays, not pixels, so later windows in this row still read
        // original colours.
        redLightSum[pixelCell] = dividerResult[r];
        greenLightSum[pixelCell] = dividerResult[g];
        blueLightSum[pixelCell] = dividerResult[b];

        int rsum = r - redOutputSum, gsum = g - greenOutputSum, bsum = b - blueOutputSum;
        int[] cell = cells[(cellOffset - radius + cellPowerCount) % cellPowerCount];

        redOutputSum -= cell[0];
        greenOutputSum -= cell[1];
        blueOutputSum -= cell[2];
        if (imageCellOffset == 0) {
          imageCellHeightOffset[imageWidthOffset] = Math.min(imageWidthOffset + radius + 1, imageWidthMinor);
        }
        int p = pixels[pixelOffset + imageCellHeightOffset[imageWidthOffset]];

        cell[0] = (p & 0xff0000) >> 16;
        cell[1] = (p & 0xff00) >> 8;
        cell[2] = p & 0xff;

        redInputSum += cell[0];
        greenInputSum += cell[1];
        blueInputSum += cell[2];

        r = rsum + redInputSum;
        g = gsum + greenInputSum;
        b = bsum + blueInputSum;

        cellOffset = (cellOffset + 1) % cellPowerCount;
        cell = cells[cellOffset % cellPowerCount];

        redOutputSum += cell[0];
        greenOutputSum += cell[1];
        blueOutputSum += cell[2];

        redInputSum -= cell[0];
        greenInputSum -= cell[1];
        blueInputSum -= cell[2];

        pixelCell++;
      }
      pixelOffset += imageWidth;
    }
    for (int imageWidthOffset = 0; imageWidthOffset < imageWidth; imageWidthOffset++)
    {
      int i = -radius;
      int ri = i * imageWidth;

      r = g = b = 0;
      int redOutputSum = 0, greenOutputSum = 0, blueOutputSum = 0;
      int redInputSum = 0, greenInputSum = 0, blueInputSum = 0;

      for (; i <= radius; i++)
      {
        int yi = Math.max(0, ri) + imageWidthOffset;
        int[] cell = cells[i + radius];

        // The vertical window loads the horizontal results, not pixels.
        cell[0] = redLightSum[yi];
        cell[1] = greenLightSum[yi];
        cell[2] = blueLightSum[yi];

        int rem = iterationRadius - Math.abs(i);
        r += redLightSum[yi] * rem;
        g += greenLightSum[yi] * rem;
        b += blueLightSum[yi] * rem;

        if (i > 0) {
          redInputSum += cell[0];
          greenInputSum += cell[1];
          blueInputSum += cell[2];
        } else {
          redOutputSum += cell[0];
          greenOutputSum += cell[1];
          blueOutputSum += cell[2];
        }

        if (i < imageHeightMinor) {
          ri += imageWidth;
        }
      }
      int cellOffset = radius;
      pixelOffset = imageWidthOffset;
      for (int imageCellOffset = 0; imageCellOffset < imageHeight; imageCellOffset++)
      {
        // the original alpha is kept
        pixels[pixelOffset] = (pixels[pixelOffset] & 0xff000000) | (dividerResult[r] << 16) | (dividerResult[g] << 8)
            | dividerResult[b];

        int rsum = r - redOutputSum, gsum = g - greenOutputSum, bsum = b - blueOutputSum;
        int[] cell = cells[(cellOffset - radius + cellPowerCount) % cellPowerCount];

        redOutputSum -= cell[0];
        greenOutputSum -= cell[1];
        blueOutputSum -= cell[2];

        if (imageWidthOffset == 0) {
          imageCellHeightOffset[imageCellOffset] = Math.min(imageCellOffset + iterationRadius, imageHeightMinor)
              * imageWidth;
        }
        int cellIndex = imageWidthOffset + imageCellHeightOffset[imageCellOffset];

        cell[0] = redLightSum[cellIndex];
        cell[1] = greenLightSum[cellIndex];
        cell[2] = blueLightSum[cellIndex];

        redInputSum += cell[0];
        greenInputSum += cell[1];
        blueInputSum += cell[2];

        r = rsum + redInputSum;
        g = gsum + greenInputSum;
        b = bsum + blueInputSum;

        cellOffset = (cellOffset + 1) % cellPowerCount;
        cell = cells[cellOffset];

        redOutputSum += cell[0];
        greenOutputSum += cell[1];
        blueOutputSum += cell[2];

        redInputSum -= cell[0];
        greenInputSum -= cell[1];
        blueInputSum -= cell[2];

        pixelOffset += imageWidth;
      }
    }

    // Only here do the blurred colours reach the bitmap.
    image.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
  }

}
