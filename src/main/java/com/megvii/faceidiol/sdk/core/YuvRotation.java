/*
 * Rotates a YUV 4:2:0 frame made of a full Y plane followed by an interleaved chroma plane of
 * width*height/2 bytes. rotate dispatches on the angle, and each rotation returns a new
 * width*height*3/2 array with chroma byte pairs kept in their original order.
 */
package com.megvii.faceidiol.sdk.core;

public class YuvRotation {
  public static byte[] rotate(byte[] yuv, int width, int height, int rotation) {
    switch (rotation) {
      case 90:
        return rotate90(yuv, width, height);
      case 180:
        return rotate180(yuv, width, height);
      case 270:
        return rotate270(yuv, width, height);
      default:
        // Any other angle, including 0, returns the input array itself, not a copy.
        return yuv;
    }
  }

  /**
   * Clockwise rotation: each source column read bottom to top becomes an output row, so the result
   * is height wide and width tall. For width 2, height 2 and Y bytes a b / c d, the output Y is c
   * a / d b.
   */
  public static byte[] rotate90(byte[] yuv, int width, int height) {
    int length = width * height;
    int uvHeight = height >> 1;
    int n = 0;
    int uvIndex = length;
    int size = length * 3 / 2;
    byte[] newYuv = new byte[size];
    int w, h;
    for (w = 0; w < width; w++) {
      for (h = height - 1; h >= 0; h--) {
        newYuv[n++] = yuv[h * width + w];
      }
    }
    // the interleaved chroma plane is filled from the end of the buffer backwards
    n = size - 1;
    // Columns are taken right to left as pairs (w-1, w); writing yuv[w] before yuv[w-1] while n
    // decreases keeps each pair's byte order in the output.
    for (w = width - 1; w > 0; w -= 2) {
      for (h = 0; h < uvHeight; h++) {
        newYuv[n--] = yuv[uvIndex + h * width + w];
        newYuv[n--] = yuv[uvIndex + h * width + w - 1];
      }
    }
    return newYuv;
  }

  /**
   * Reverses the Y plane byte by byte, and reverses the chroma plane pair by pair. For chroma
   * bytes p q r s the output is r s p q, so the two bytes of each pair stay together.
   */
  public static byte[] rotate180(byte[] yuv, int width, int height) {
    int n = 0;
    int length = width * height;
    int size = length * 3 / 2;
    int uvIdx = size - 1;
    byte[] newYuv = new byte[size];
    for (int k = length - 1; k >= 0; k--) {
      newYuv[n++] = yuv[k];
    }
    for(int k =uvIdx; k>=length; k -= 2){
      newYuv[n++] = yuv[k-1];
      newYuv[n++] = yuv[k];
    }
    return newYuv;
  }

  /**
   * Counter-clockwise rotation: source columns from right to left, each read top to bottom, become
   * output rows. For Y bytes a b / c d the output Y is b d / a c.
   */
  public static byte[] rotate270(byte[] yuv, int width, int height) {
    int length = width * height;
    int uvHeight = height >> 1;
    int n = 0;
    int uvIndex = length;
    byte[] newYuv = new byte[length * 3 / 2];
    //Y
    for (int w = width - 1; w >= 0; w--) {
      int tmp = 0;
      for (int h = 0; h < height; h++) {
        newYuv[n++] = yuv[tmp + w];
        tmp += width;
      }
    }
    //U|V
    for (int w = width - 1; w > 0; w -= 2) {
      int tmp = uvIndex;
      for (int h = 0; h < uvHeight; h++) {
        newYuv[n++] = yuv[tmp + w - 1];
        newYuv[n++] = yuv[w + tmp];
        tmp += width;
      }
    }
    return newYuv;
  }
}
