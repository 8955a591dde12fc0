package com.zenriria.ghr.gestureimage;

/**
 * 
 * Interface GestureImageViewListener
 */
public interface GestureImageViewListener
{

  /**
   * Calls onPosition
   *
   * @param x float
   * @param y float
   */
  void onPosition(float x, float y);

  /**
   * Calls onScale
   *
   * @param scale float
   */
  void onScale(float scale);

  /**
   * Calls onTouch
   *
   * @param x float
   * @param y float
   */
  void onTouch(float x, float y);
}
