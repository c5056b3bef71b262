/*
 * Holds one image folder's path, name, a single image entry and its image list; two folders are
 * equal when path and name match ignoring case.
 */
package com.galtenor.kxqp.ui.images.bean;

import java.util.ArrayList;

public class ImageFolder {
  public String path; // 当前文件夹的路径
  public String name; // 当前文件夹的名字
  public ImageInformation mImageInformation;
  public ArrayList<ImageInformation> images;

  @Override
  public boolean equals(Object o) {
    try {
      ImageFolder other = (ImageFolder) o;
      // A null argument, or a null path or name on this folder, falls back to identity; a
      // non-ImageFolder argument is caught below and also ends in the identity check of
      // Object.equals.
      if (other == null || this.path == null || this.name == null) {
        return other == this;
      }
      return this.path.equalsIgnoreCase(other.path)
              && this.name.equalsIgnoreCase(other.name);
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
    return super.equals(o);
  }
}
