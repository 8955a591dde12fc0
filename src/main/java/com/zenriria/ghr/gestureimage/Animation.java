package com.zenriria.ghr.gestureimage;

/**
 * Interface Animation
 */
public interface Animation
{
  /**
   * Update
   *
   * @param v GestureImageView
   * @param deltaMs long
   * @return boolean
   */
  boolean update(GestureImageView v, long deltaMs);
}
